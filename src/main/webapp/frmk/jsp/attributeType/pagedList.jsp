<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %><%@ taglib prefix="fw" uri="/framework-tags" %>
<table border="1">
	<tr><th>Type</th><th>Description</th><th>Category</th><th>Values</th><th></th></tr>
	<s:iterator value="attributeTypeList">
	<tr>
		<td><s:property value="tipo"/></td><td><s:property value="tipo_descrizione"/></td><td><s:property value="categoria"/></td>
		<td><a href="attribute.action?task=list&amp;attributeSearch.type=<s:property value="tipo"/>">values</a></td>
		<td><a href="attributeType.action?task=edit&amp;attributeType.id=<s:property value="id"/>">edit</a>
			<a href="attributeType.action?task=detail&amp;attributeType=<s:property value="id"/>">detail</a>
			<a href="attributeType.action?task=delete&amp;attributeType.id=<s:property value="id"/>&amp;attributeType.tipo=<s:property value="tipo"/>">delete</a></td>
	</tr>
	</s:iterator>
</table>
<s:if test="!hasFieldErrors()"><fw:pager value="pager"/></s:if>
