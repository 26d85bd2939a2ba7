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
<s:textfield name="jobNotification.description" label="description"/>
<s:textfield name="jobNotification.querySql" label="querySql"/>
<s:textfield name="jobNotification.notifyTo" label="notifyTo"/>
<s:hidden name="task" value="save"/>
<s:submit value="Save"/>
</s:form>
</body>
</html>
