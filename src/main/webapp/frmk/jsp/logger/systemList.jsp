<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>System loggers</title></head>
<body>
<h1>System loggers</h1>
<s:actionerror/>
<s:actionmessage/>
<s:fielderror/>
<table>
<tr><th>logger.name</th><th>logger.level</th></tr>
<s:iterator value="orderedLoggerList">
<tr><td><s:property value="logger.name"/></td><td><s:property value="logger.level"/></td></tr>
</s:iterator>
</table>
</body>
</html>
