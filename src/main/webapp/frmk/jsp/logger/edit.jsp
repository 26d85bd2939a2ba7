<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>Logger</title></head>
<body>
<h1>Logger</h1>
<s:actionerror/>
<s:actionmessage/>
<s:fielderror/>
<s:form action="logger" method="post">
<s:textfield name="loggerName" label="loggerName"/>
<s:textfield name="level" label="level"/>
<s:hidden name="task" value="newLog"/>
<s:submit value="Save"/>
</s:form>
</body>
</html>
