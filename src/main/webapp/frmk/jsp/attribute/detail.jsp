<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %><%@ taglib prefix="fw" uri="/framework-tags" %>
<html><body>
<s:fielderror/>
<h1>Value <s:property value="attribute.code"/> of <s:property value="attributeType.tipo"/></h1>
<table>
	<tr><td>Description</td><td><s:property value="attribute.description"/></td></tr>
	<tr><td>Language</td><td><s:property value="attribute.language"/></td></tr>
	<tr><td>Company</td><td><s:property value="attribute.organization"/></td></tr>
	<tr><td>Order</td><td><s:property value="attribute.ordinamento"/></td></tr>
	<tr><td>Active</td><td><s:property value="attribute.activeFlag"/></td></tr>
	<tr><td>Attributes</td><td><s:property value="attribute.attribute1"/> <s:property value="attribute.attribute2"/> <s:property value="attribute.attribute3"/> <s:property value="attribute.attribute4"/> <s:property value="attribute.attribute5"/></td></tr>
</table>
<a href="attribute.action?task=list">Back</a>
</body></html>
