<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %><%@ taglib prefix="fw" uri="/framework-tags" %>
<html><body>
<fw:messageGlobalError/>
<p>Done. <a href="configMetadata.action?task=list">Back to the list</a></p>
</body></html>
