<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %><%@ taglib prefix="fw" uri="/framework-tags" %>
<table border="1">
	<tr><th>Application</th><th>Section</th><th>Code</th><th>Label</th><th>Type</th><th></th></tr>
	<s:iterator value="configMetadataList">
	<tr><td><s:property value="application"/></td><td><s:property value="section"/></td><td><s:property value="code"/></td><td><s:property value="label"/></td><td><s:property value="type"/></td>
		<td><a href="configMetadata.action?task=editValues&amp;reset=true&amp;applicationName=<s:property value="application"/>&amp;codeConfigMetadata=<s:property value="code"/>">values</a></td></tr>
	</s:iterator>
</table>
<fw:messageError property="configMetadataSearch.rowPerPage"/>
<s:if test="!hasFieldErrors()"><fw:pager value="pager"/></s:if>
