<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>Job notification</title></head>
<body>
<h1>Job notification</h1>
<s:actionerror/>
<s:actionmessage/>
<s:fielderror/>
<s:form action="jobNotification" method="post">
<s:textfield name="jobNotification.id" label="id"/>
<s:textfield name="jobNotification.name" label="name"/>
<s:textfield name="jobNotification.execOrder" label="execOrder"/>
<s:textfield name="jobNotification.description" label="description"/>
<s:textfield name="jobNotification.datasource" label="datasource"/>
<s:textfield name="jobNotification.querySql" label="querySql"/>
<s:textfield name="jobNotification.postQuerySql" label="postQuerySql"/>
<s:textfield name="jobNotification.querySqlAsRSYN" label="querySqlAsRSYN"/>
<s:textfield name="jobNotification.notifyYN" label="notifyYN"/>
<s:textfield name="jobNotification.notifyFromRSYN" label="notifyFromRSYN"/>
<s:textfield name="jobNotification.notifyTo" label="notifyTo"/>
<s:textfield name="jobNotification.notifyCc" label="notifyCc"/>
<s:textfield name="jobNotification.notifyBcc" label="notifyBcc"/>
<s:textfield name="jobNotification.notifySubject" label="notifySubject"/>
<s:textfield name="jobNotification.notifyReplyTo" label="notifyReplyTo"/>
<s:textfield name="jobNotification.templateFtl" label="templateFtl"/>
<s:textfield name="jobNotification.enableYN" label="enableYN"/>
<s:textfield name="jobNotification.schedType" label="schedType"/>
<s:textfield name="jobNotification.frequenza" label="frequenza"/>
<s:textfield name="jobNotification.startTime" label="startTime"/>
<s:textfield name="jobNotification.endTime" label="endTime"/>
<s:textfield name="jobNotification.startDay" label="startDay"/>
<s:hidden name="task" value="save"/>
<s:submit value="Save"/>
</s:form>
</body>
</html>
