<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %><%@ taglib prefix="fw" uri="/framework-tags" %>
<html><body>
<p>Value <s:property value="attribute.code"/> of <s:property value="attributeType.tipo"/> saved.</p>
<a href="attribute.action?task=list">Back to the list</a>
</body></html>
