<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %><%@ taglib prefix="fw" uri="/framework-tags" %>
<html><body>
<fw:messageGlobalError/>
<s:if test="importThread != null"><p><s:property value="importThread.importStatus"/></p></s:if>
<p>Done. <a href="attributeType.action?task=list">Back to the list</a></p>
</body></html>
