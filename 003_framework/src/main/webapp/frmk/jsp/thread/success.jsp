<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>Thread</title></head>
<body>
<h1>Thread</h1>
<s:actionerror/>
<s:actionmessage/>
<s:fielderror/>
<p>Version <s:property value="version"/></p>
</body>
</html>
