<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %><%@ taglib prefix="fw" uri="/framework-tags" %>
<html><body>
<h1>Attribute type</h1>
<fw:messageGlobalError/>
<form action="attributeType.action" method="post">
	<input type="hidden" name="task" value="save"/>
	<table>
		<tr><td>Type</td><td><input name="attributeType.tipo" value="<s:property value="attributeType.tipo"/>"/><fw:messageError property="attributeType.tipo"/></td></tr>
		<tr><td>Description</td><td><input name="attributeType.tipo_descrizione" value="<s:property value="attributeType.tipo_descrizione"/>"/><fw:messageError property="attributeType.tipo_descrizione"/></td></tr>
		<tr><td>Category</td><td><input name="attributeType.categoria" value="<s:property value="attributeType.categoria"/>"/></td></tr>
		<tr><td>Multilingual</td><td><input type="checkbox" name="attributeType.multilinguaYN" value="true" <s:if test="attributeType.multilinguaYN">checked</s:if>/><input type="hidden" name="__checkbox_attributeType.multilinguaYN" value="true"/></td></tr>
		<tr><td>Default language</td><td><input name="attributeType.linguaDefault" value="<s:property value="attributeType.linguaDefault"/>"/><fw:messageError property="attributeType.linguaDefault"/></td></tr>
		<tr><td>Per company</td><td><input type="checkbox" name="attributeType.multisocietaYN" value="true" <s:if test="attributeType.multisocietaYN">checked</s:if>/><input type="hidden" name="__checkbox_attributeType.multisocietaYN" value="true"/></td></tr>
		<tr><td>Sortable</td><td><input type="checkbox" name="attributeType.ordinabileYN" value="true" <s:if test="attributeType.ordinabileYN">checked</s:if>/><input type="hidden" name="__checkbox_attributeType.ordinabileYN" value="true"/></td></tr>
		<tr><td>Cached</td><td><input type="checkbox" name="attributeType.cachebleYN" value="true" <s:if test="attributeType.cachebleYN">checked</s:if>/><input type="hidden" name="__checkbox_attributeType.cachebleYN" value="true"/></td></tr>
		<tr><td>Validator bean</td><td><input name="attributeType.validatorBeanName" value="<s:property value="attributeType.validatorBeanName"/>"/></td></tr>
		<tr><td>Code kind</td><td><select name="attributeTypeCode.tipo"><s:iterator value="@it.norvitra.framework.core.model.enumeration.AttributeTypeEnumTipo@values()"><option <s:if test="name() == attributeTypeCode.tipo">selected</s:if>><s:property/></option></s:iterator></select>
			length <input name="attributeTypeCode.precisionInt" value="<s:property value="attributeTypeCode.precisionInt"/>"/></td></tr>
		<s:if test="attributeType.multilinguaYN">
		<s:iterator value="languages" var="lang">
		<tr><td>Code label (<s:property value="#lang"/>)</td><td><input name="codesLabelsAndHelpersMap['<s:property value="#lang"/>_label']" value="<s:property value="codesLabelsAndHelpersMap[#lang + '_label']"/>"/><fw:messageError property="%{'attributeType.' + #lang + '_code_label'}"/>
			helper <input name="codesLabelsAndHelpersMap['<s:property value="#lang"/>_helper']" value="<s:property value="codesLabelsAndHelpersMap[#lang + '_helper']"/>"/></td></tr>
		<tr><td>Description label (<s:property value="#lang"/>)</td><td><input name="descrsLabelsAndHelpersMap['<s:property value="#lang"/>_label']" value="<s:property value="descrsLabelsAndHelpersMap[#lang + '_label']"/>"/><fw:messageError property="%{'attributeType.' + #lang + '_descr_label'}"/>
			helper <input name="descrsLabelsAndHelpersMap['<s:property value="#lang"/>_helper']" value="<s:property value="descrsLabelsAndHelpersMap[#lang + '_helper']"/>"/></td></tr>
		</s:iterator>
		</s:if>
		<s:else>
		<tr><td>Code label</td><td><input name="codesLabelsAndHelpersMap['_label']" value="<s:property value="codesLabelsAndHelpersMap['_label']"/>"/><fw:messageError property="attributeType.code_label"/>
			helper <input name="codesLabelsAndHelpersMap['_helper']" value="<s:property value="codesLabelsAndHelpersMap['_helper']"/>"/></td></tr>
		<tr><td>Description label</td><td><input name="descrsLabelsAndHelpersMap['_label']" value="<s:property value="descrsLabelsAndHelpersMap['_label']"/>"/><fw:messageError property="attributeType.descr_label"/>
			helper <input name="descrsLabelsAndHelpersMap['_helper']" value="<s:property value="descrsLabelsAndHelpersMap['_helper']"/>"/></td></tr>
		</s:else>
	</table>
	<h2>Attributes</h2>
	<table border="1">
		<tr><th>Code</th><th>Visible</th><th>Kind</th><th>Required</th><th>Position</th><th>Default</th><th>Label</th></tr>
		<s:iterator value="attributeTypeAttributes" status="st">
		<tr>
			<td><s:property value="code"/><input type="hidden" name="attributeTypeAttributes[<s:property value="#st.index"/>].code" value="<s:property value="code"/>"/></td>
			<td><input type="checkbox" name="attributeTypeAttributes[<s:property value="#st.index"/>].visibileYN" value="true" <s:if test="visibileYN">checked</s:if>/><input type="hidden" name="__checkbox_attributeTypeAttributes[<s:property value="#st.index"/>].visibileYN" value="true"/></td>
			<td><input name="attributeTypeAttributes[<s:property value="#st.index"/>].tipo" value="<s:property value="tipo"/>"/></td>
			<td><input type="checkbox" name="attributeTypeAttributes[<s:property value="#st.index"/>].obbligatorioYN" value="true" <s:if test="obbligatorioYN">checked</s:if>/><input type="hidden" name="__checkbox_attributeTypeAttributes[<s:property value="#st.index"/>].obbligatorioYN" value="true"/></td>
			<td><input name="attributeTypeAttributes[<s:property value="#st.index"/>].posizioneInLista" value="<s:property value="posizioneInLista"/>"/></td>
			<td><input name="attributeTypeAttributes[<s:property value="#st.index"/>].defaultValue" value="<s:property value="defaultValue"/>"/></td>
			<td><s:if test="attributeType.multilinguaYN"><s:iterator value="languages" var="lang"><s:property value="#lang"/> <input name="attributesLabelsMap['<s:property value="#lang"/>_<s:property value="#st.count"/>']" value="<s:property value="attributesLabelsMap[#lang + '_' + #st.count]"/>"/><fw:messageError property="%{'attributeType.' + #lang + '_att' + #st.count + '_label'}"/></s:iterator></s:if>
				<s:else><input name="attributesLabelsMap['_<s:property value="#st.count"/>']" value="<s:property value="attributesLabelsMap['_' + #st.count]"/>"/><fw:messageError property="%{'attributeType.att_' + #st.count + '_label'}"/></s:else></td>
		</tr>
		</s:iterator>
	</table>
	<a href="attributeType.action?task=addFieldSetInEdit">Add attribute</a>
	<p><button type="submit">Save</button> <a href="attributeType.action?task=list">Back</a></p>
</form>
</body></html>
