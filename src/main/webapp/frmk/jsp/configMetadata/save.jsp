<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %><%@ taglib prefix="fw" uri="/framework-tags" %>
<html><body>
<p>Configuration <s:property value="configMetadata.application"/> / <s:property value="configMetadata.code"/> saved.</p>
<a href="configMetadata.action?task=list">Back to the list</a>
</body></html>
