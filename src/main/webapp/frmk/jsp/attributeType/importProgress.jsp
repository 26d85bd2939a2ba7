<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %><%@ taglib prefix="fw" uri="/framework-tags" %>
<html><head><meta http-equiv="refresh" content="2;url=attributeType.action?task=progress"/></head><body>
<p>Import of <s:property value="fileFileName"/> running. <a href="attributeType.action?task=progress">Progress</a>
| <a href="attributeType.action?task=endImportXml">Close</a></p>
</body></html>
