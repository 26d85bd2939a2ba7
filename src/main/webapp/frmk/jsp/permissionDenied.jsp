<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>Permission denied</title></head>
<body>
<h1>Permission denied</h1>
<s:actionerror/>
<s:actionmessage/>
<s:fielderror/>
<p>You are not allowed to use this page.</p>
</body>
</html>
