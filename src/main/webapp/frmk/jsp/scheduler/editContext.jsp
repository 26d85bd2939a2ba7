<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>Job context</title></head>
<body>
<h1>Job context</h1>
<s:actionerror/>
<s:actionmessage/>
<s:fielderror/>
<s:form action="scheduler" method="post">
<s:textfield name="jobContext.name" label="name"/>
<s:textfield name="jobContext.url" label="url"/>
<s:hidden name="task" value="saveContext"/>
<s:submit value="Save"/>
</s:form>
</body>
</html>
