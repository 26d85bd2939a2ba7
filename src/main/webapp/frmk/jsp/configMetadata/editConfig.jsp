<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %><%@ taglib prefix="fw" uri="/framework-tags" %>
<html><body>
<h1><s:property value="configMetadata.application"/> / <s:property value="configMetadata.code"/></h1>
<table border="1">
	<tr><th>Company</th><th>Node</th><th>Key</th><th>Position</th><th>Value</th></tr>
	<s:iterator value="configList"><tr><td><s:property value="company"/></td><td><s:property value="nodeName"/></td><td><s:property value="mapKey"/></td><td><s:property value="position"/></td><td><s:property value="value"/></td></tr></s:iterator>
</table>
<a href="configMetadata.action?task=editValues&amp;reset=true&amp;applicationName=<s:property value="configMetadata.application"/>&amp;codeConfigMetadata=<s:property value="configMetadata.code"/>">Edit values</a>
| <a href="configMetadata.action?task=list">Back</a>
</body></html>
