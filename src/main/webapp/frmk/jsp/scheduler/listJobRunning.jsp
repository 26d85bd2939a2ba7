<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>Running jobs</title></head>
<body>
<h1>Running jobs</h1>
<s:actionerror/>
<s:actionmessage/>
<s:fielderror/>
<table>
<tr><th>name</th><th>context</th><th>nodeName</th><th>startDate</th></tr>
<s:iterator value="listJobRunning">
<tr><td><s:property value="name"/></td><td><s:property value="context"/></td><td><s:property value="nodeName"/></td><td><s:property value="startDate"/></td></tr>
</s:iterator>
</table>
</body>
</html>
