<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %><%@ taglib prefix="fw" uri="/framework-tags" %>
<html><body>
<h1>Configuration key</h1>
<fw:messageGlobalError/>
<form action="configMetadata.action" method="post">
	<input type="hidden" name="task" value="save"/>
	<table>
		<tr><td>Application</td><td><input name="configMetadata.application" value="<s:property value="configMetadata.application"/>"/><fw:messageError property="configMetadata.application"/></td></tr>
		<tr><td>Section</td><td><input name="configMetadata.section" value="<s:property value="configMetadata.section"/>"/><fw:messageError property="configMetadata.section"/></td></tr>
		<tr><td>Fieldset</td><td><input name="configMetadata.fieldset" value="<s:property value="configMetadata.fieldset"/>"/></td></tr>
		<tr><td>Code</td><td><input name="configMetadata.code" value="<s:property value="configMetadata.code"/>"/><fw:messageError property="configMetadata.code"/></td></tr>
		<tr><td>Label</td><td><input name="configMetadata.label" value="<s:property value="configMetadata.label"/>"/></td></tr>
		<tr><td>Helper</td><td><input name="configMetadata.helper" value="<s:property value="configMetadata.helper"/>"/></td></tr>
		<tr><td>Type</td><td><select name="configMetadata.type"><option value=""></option><s:iterator value="@it.norvitra.framework.core.model.enumeration.ConfigTypeEnum@values()"><option <s:if test="name() == configMetadata.type">selected</s:if>><s:property/></option></s:iterator></select><fw:messageError property="configMetadata.type"/></td></tr>
		<tr><td>Type domain</td><td><input name="configMetadata.typeDomain" value="<s:property value="configMetadata.typeDomain"/>"/><fw:messageError property="configMetadata.typeDomain"/></td></tr>
		<tr><td>Position</td><td><input name="configMetadata.position" value="<s:property value="configMetadata.position"/>"/></td></tr>
		<tr><td>Default value</td><td><input name="configMetadata.defaultValue" value="<s:property value="configMetadata.defaultValue"/>"/></td></tr>
		<tr><td>Leader key</td><td><input name="configMetadata.mandatoryConfigCodeLeader" value="<s:property value="configMetadata.mandatoryConfigCodeLeader"/>"/><fw:messageError property="configMetadata.mandatoryConfigCodeLeader"/></td></tr>
		<s:iterator value="{'multipleYN','mapYN','companyYN','clusterYN','systemYN','mandatoryYN','configurableValuesYN'}" var="flag">
		<tr><td><s:property value="#flag"/></td><td><input type="checkbox" name="configMetadata.<s:property value="#flag"/>" value="true" <s:if test="configMetadata[#flag]">checked</s:if>/><input type="hidden" name="__checkbox_configMetadata.<s:property value="#flag"/>" value="true"/><fw:messageError property="%{'configMetadata.' + #flag}"/></td></tr>
		</s:iterator>
	</table>
	<p><button type="submit">Save</button> <a href="configMetadata.action?task=list">Back</a></p>
</form>
</body></html>
