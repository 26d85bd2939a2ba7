<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %><%@ taglib prefix="fw" uri="/framework-tags" %>
<html><body>
<s:fielderror/>
<h1>Attribute type <s:property value="attributeType.tipo"/></h1>
<table>
	<tr><td>Description</td><td><s:property value="attributeType.tipo_descrizione"/></td></tr>
	<tr><td>Category</td><td><s:property value="attributeType.categoria"/></td></tr>
	<tr><td>Multilingual</td><td><s:property value="attributeType.multilinguaYN"/></td></tr>
	<tr><td>Default language</td><td><s:property value="attributeType.linguaDefault"/></td></tr>
	<tr><td>Versions</td><td><s:property value="attributeType.typeVersion"/> / <s:property value="attributeType.valuesVersion"/></td></tr>
</table>
<table border="1">
	<tr><th>Code</th><th>Visible</th><th>Kind</th><th>Required</th><th>Position</th></tr>
	<s:iterator value="attributeTypeAttributes"><tr><td><s:property value="code"/></td><td><s:property value="visibileYN"/></td><td><s:property value="tipo"/></td><td><s:property value="obbligatorioYN"/></td><td><s:property value="posizioneInLista"/></td></tr></s:iterator>
</table>
<a href="attributeType.action?task=list">Back</a>
</body></html>
