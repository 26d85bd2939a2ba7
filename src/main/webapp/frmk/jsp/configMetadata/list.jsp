<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %><%@ taglib prefix="fw" uri="/framework-tags" %>
<html><body>
<h1>Configuration</h1>
<fw:messageGlobalError/>
<form action="configMetadata.action" method="post">
	<input type="hidden" name="task" value="changeApplication"/>
	Application <select name="configMetadataSearch.application"><s:iterator value="applicationAttributeList"><option value="<s:property value="code"/>" <s:if test="code == configMetadataSearch.application">selected</s:if>><s:property value="description"/></option></s:iterator></select>
	<button type="submit">Change</button>
</form>
<form action="configMetadata.action" method="post">
	<input type="hidden" name="task" value="list2"/>
	Section <select name="configMetadataSearch.section"><option value="">all</option><s:iterator value="sectionAttributeList"><option value="<s:property value="code"/>" <s:if test="code == configMetadataSearch.section">selected</s:if>><s:property value="description"/></option></s:iterator></select>
	Code <input name="configMetadataSearch.code" value="<s:property value="configMetadataSearch.code"/>"/>
	Value <input name="configMetadataSearch.keyValue" value="<s:property value="configMetadataSearch.keyValue"/>"/>
	<button type="submit">Search</button> <a href="configMetadata.action?task=resetSearch">Reset</a>
</form>
<s:iterator value="fieldsetConfigMetadataTreeMap.keySet()" var="fs">
<h2><s:property value="#fs"/></h2>
<table border="1">
	<tr><th>Code</th><th>Label</th><th>Type</th><th>Values</th><th></th></tr>
	<s:iterator value="fieldsetConfigMetadataTreeMap[#fs]">
	<tr><td><s:property value="code"/></td><td><s:property value="label"/></td><td><s:property value="type"/></td>
		<td><s:iterator value="configList"><s:property value="company"/> <s:property value="nodeName"/> <s:property value="mapKey"/>=<s:property value="value"/><br/></s:iterator></td>
		<td><a href="configMetadata.action?task=editValues&amp;reset=true&amp;applicationName=<s:property value="application"/>&amp;codeConfigMetadata=<s:property value="code"/>">values</a>
			<a href="configMetadata.action?task=edit&amp;applicationName=<s:property value="application"/>&amp;codeConfigMetadata=<s:property value="code"/>">edit</a>
			<a href="configMetadata.action?task=delete&amp;configMetadataId=<s:property value="configMetadataId"/>">delete</a></td></tr>
	</s:iterator>
</table>
</s:iterator>
<p><a href="configMetadata.action?task=edit&amp;reset=true">New key</a>
| <a href="configMetadata.action?task=errorList">Keys to update</a>
| <a href="configMetadata.action?task=createExcel">Excel export</a>
| <a href="configMetadata.action?task=exportToXml">XML export</a>
| <a href="configMetadata.action?task=configMetadataXmlImportPopup">XML import</a>
| <a href="configMetadata.action?task=emptyCache">Empty cache</a></p>
</body></html>
