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
<tr><th>jobName</th><th>context</th><th>startDate</th><th>endDate</th><th>result</th></tr>
<s:iterator value="listJobHistory">
<tr><td><s:property value="jobName"/></td><td><s:property value="context"/></td><td><s:property value="startDate"/></td><td><s:property value="endDate"/></td><td><s:property value="result"/></td></tr>
</s:iterator>
</table>
</body>
</html>
