<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>Error</title></head>
<body>
<h1>Error</h1>
<s:actionerror/>
<s:actionmessage/>
<s:fielderror/>
<p>The request could not be completed.</p>
<s:property value="exception"/>
</body>
</html>
