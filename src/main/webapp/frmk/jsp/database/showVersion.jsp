<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>Version</title></head>
<body>
<h1>Version</h1>
<s:actionerror/>
<s:actionmessage/>
<s:fielderror/>
<s:property value="version"/>
</body>
</html>
