<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %><%@ taglib prefix="fw" uri="/framework-tags" %>
<s:set var="i" value="attributeStatus.index"/>
<tr>
	<td><s:property value="attributeTypeAttributes[#i].code"/><input type="hidden" name="attributeTypeAttributes[<s:property value="#i"/>].code" value="<s:property value="attributeTypeAttributes[#i].code"/>"/></td>
	<td><input type="checkbox" name="attributeTypeAttributes[<s:property value="#i"/>].visibileYN" value="true"/></td>
	<td><input name="attributeTypeAttributes[<s:property value="#i"/>].tipo"/></td>
	<td><input type="checkbox" name="attributeTypeAttributes[<s:property value="#i"/>].obbligatorioYN" value="true"/></td>
	<td><input name="attributeTypeAttributes[<s:property value="#i"/>].posizioneInLista" value="<s:property value="attributeStatus.count"/>"/></td>
	<td><input name="attributeTypeAttributes[<s:property value="#i"/>].defaultValue"/></td>
	<td><input name="attributesLabelsMap['_<s:property value="attributeStatus.count"/>']"/></td>
</tr>
