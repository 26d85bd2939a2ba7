<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %><%@ taglib prefix="fw" uri="/framework-tags" %>
<html><body>
<h1>Value of <s:property value="attributeType.tipo"/></h1>
<fw:messageGlobalError/><fw:messageError property="attributeType"/>
<form action="attribute.action" method="post">
	<input type="hidden" name="task" value="save"/>
	<table>
		<tr><td>Code</td><td><input name="attribute.code" value="<s:property value="attribute.code"/>"/><fw:messageError property="attribute.code"/><fw:messageError property="attribute.type"/></td></tr>
		<s:if test="attributeType.multilinguaYN">
		<s:iterator value="languages" var="lang">
		<tr><td>Description (<s:property value="#lang"/>)</td><td><input name="descriptionInLanguage['<s:property value="#lang"/>']" value="<s:property value="descriptionInLanguage[#lang]"/>"/></td></tr>
		</s:iterator>
		</s:if>
		<s:else>
		<tr><td>Description</td><td><input name="attribute.description" value="<s:property value="attribute.description"/>"/><fw:messageError property="attribute.description"/></td></tr>
		</s:else>
		<tr><td>Company</td><td><fw:organizationInput htmlName="attribute.organization" value="%{attribute.organization}"/></td></tr>
		<tr><td>Order</td><td><input name="attribute.ordinamento" value="<s:property value="attribute.ordinamento"/>"/><fw:messageError property="attribute.ordinamento"/></td></tr>
		<s:iterator value="attributeTypeAttributes" var="ata">
		<s:if test="#ata.visibileYN">
		<s:set var="n" value="#ata.code.substring(7)"/><s:set var="slot" value="'attribute' + #n"/>
		<tr><td><s:property value="labelsAndHelpersAttributesForEditMap['ATT' + #n + '_LABEL']"/></td>
			<td><input name="attribute.<s:property value="#slot"/>" value="<s:property value="attribute[#slot]"/>"/><fw:messageError property="%{'attribute.' + #slot}"/></td></tr>
		</s:if>
		</s:iterator>
	</table>
	<p><button type="submit">Save</button> <a href="attribute.action?task=list">Back</a></p>
</form>
</body></html>
