<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>Job parameters</title></head>
<body>
<h1>Job parameters</h1>
<s:actionerror/>
<s:actionmessage/>
<s:fielderror/>
<table>
<tr><th>code</th><th>type</th><th>label</th></tr>
<s:iterator value="jobConfigMetadataList">
<tr><td><s:property value="code"/></td><td><s:property value="type"/></td><td><s:property value="label"/></td></tr>
</s:iterator>
</table>
</body>
</html>
