<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %><%@ taglib prefix="fw" uri="/framework-tags" %>
<html><body>
<h1>Keys whose values must be updated</h1>
<table border="1">
	<tr><th>Application</th><th>Code</th><th>Versions</th><th></th></tr>
	<s:iterator value="errorConfigMetadataList">
	<tr><td><s:property value="application"/></td><td><s:property value="code"/></td><td><s:property value="metadataVersion"/> / <s:property value="valuesVersion"/></td>
		<td><a href="configMetadata.action?task=editValues&amp;reset=true&amp;errorListMode=true&amp;applicationName=<s:property value="application"/>&amp;codeConfigMetadata=<s:property value="code"/>">values</a></td></tr>
	</s:iterator>
</table>
<a href="configMetadata.action?task=list">Back</a>
</body></html>
