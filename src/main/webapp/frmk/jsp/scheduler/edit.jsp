<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>Job</title></head>
<body>
<h1>Job</h1>
<s:actionerror/>
<s:actionmessage/>
<s:fielderror/>
<s:form action="scheduler" method="post">
<s:textfield name="job.name" label="name"/>
<s:textfield name="job.context" label="context"/>
<s:textfield name="job.cronExpression" label="cronExpression"/>
<s:textfield name="job.className" label="className"/>
<s:textfield name="job.nextJob" label="nextJob"/>
<s:hidden name="task" value="save"/>
<s:submit value="Save"/>
</s:form>
</body>
</html>
