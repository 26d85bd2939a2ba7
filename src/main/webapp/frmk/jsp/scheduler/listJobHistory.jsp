<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>Job history</title></head>
<body>
<h1>Job history</h1>
<s:actionerror/>
<s:actionmessage/>
<s:fielderror/>
<table>
<tr><th>name</th><th>context</th><th>nodeName</th><th>dateStart</th><th>dateEnd</th><th>result</th></tr>
<s:iterator value="listJobHistory">
<tr><td><s:property value="name"/></td><td><s:property value="context"/></td><td><s:property value="nodeName"/></td><td><s:property value="dateStart"/></td><td><s:property value="dateEnd"/></td><td><s:property value="result"/></td></tr>
</s:iterator>
</table>
</body>
</html>
