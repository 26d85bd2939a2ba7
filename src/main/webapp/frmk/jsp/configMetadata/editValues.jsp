<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %><%@ taglib prefix="fw" uri="/framework-tags" %>
<html><body>
<h1><s:property value="configMetadata.application"/> / <s:property value="configMetadata.code"/> (<s:property value="configMetadata.type"/>)</h1>
<p><s:property value="configMetadata.label"/> <s:property value="configMetadata.helper"/></p>
<fw:messageGlobalError/>
<fw:messageError property="configNumber"/>
<form action="configMetadata.action" method="post">
	<input type="hidden" name="task" value="saveValues"/>
	<s:if test="errorListMode"><input type="hidden" name="errorListMode" value="true"/></s:if>
	<table border="1">
		<tr><th>Company</th><th>Node</th><th>Key</th><th>Position</th><th>Value</th></tr>
		<s:iterator value="configList" status="st">
		<s:set var="p" value="'configList[' + #st.index + ']'"/>
		<tr>
			<td><input name="<s:property value="#p"/>.company" value="<s:property value="company"/>"/></td>
			<td><input name="<s:property value="#p"/>.nodeName" value="<s:property value="nodeName"/>"/></td>
			<td><input name="<s:property value="#p"/>.mapKey" value="<s:property value="mapKey"/>"/><fw:messageError property="%{'configMetadata.mapKey' + #st.index}"/></td>
			<td><input name="<s:property value="#p"/>.position" value="<s:property value="position"/>"/><fw:messageError property="%{#p + '.position'}"/><fw:messageError property="%{'configMetadata.position' + #st.index}"/></td>
			<td><input name="<s:property value="#p"/>.value" value="<s:property value="value"/>"/><fw:messageError property="%{'configMetadata.value' + #st.index}"/></td>
			<td><a href="configMetadata.action?task=deleteConfig&amp;configNumber=<s:property value="#st.index"/>">remove</a></td>
		</tr>
		</s:iterator>
	</table>
	<a href="configMetadata.action?task=addConfig">Add value</a>
	<p><button type="submit">Save</button> <a href="configMetadata.action?task=list">Back</a></p>
</form>
</body></html>
