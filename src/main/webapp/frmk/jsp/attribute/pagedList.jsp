<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %><%@ taglib prefix="fw" uri="/framework-tags" %>
<table border="1">
	<tr><th>Code</th><th>Description</th><th>Language</th><th>Company</th><th>Order</th><th>Active</th><th></th></tr>
	<s:iterator value="attributeList">
	<tr>
		<td><s:property value="code"/></td><td><s:property value="description"/></td><td><s:property value="language"/></td>
		<td><s:property value="organization"/></td><td><s:property value="ordinamento"/></td><td><s:property value="activeFlag"/></td>
		<td><a href="attribute.action?task=edit&amp;attribute.id=<s:property value="id"/>">edit</a>
			<a href="attribute.action?task=detail&amp;attribute=<s:property value="id"/>">detail</a>
			<s:if test="activeFlag"><a href="attribute.action?task=delete&amp;attribute.id=<s:property value="id"/>&amp;attribute.type=<s:property value="type"/>&amp;attribute.code=<s:property value="code"/>">delete</a></s:if>
			<s:else><a href="attribute.action?task=restore&amp;attribute.id=<s:property value="id"/>&amp;attribute.type=<s:property value="type"/>&amp;attribute.code=<s:property value="code"/>">restore</a></s:else>
			<a href="attribute.action?task=deletePhysically&amp;attribute.type=<s:property value="type"/>&amp;attribute.code=<s:property value="code"/>">remove</a></td>
	</tr>
	</s:iterator>
</table>
<s:if test="!hasFieldErrors()"><fw:pager value="pager"/></s:if>
