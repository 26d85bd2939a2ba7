<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>Job contexts</title></head>
<body>
<h1>Job contexts</h1>
<s:actionerror/>
<s:actionmessage/>
<s:fielderror/>
<table>
<tr><th>name</th><th>url</th></tr>
<s:iterator value="listJobContext">
<tr><td><s:property value="name"/></td><td><s:property value="url"/></td></tr>
</s:iterator>
</table>
</body>
</html>
