<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %><%@ taglib prefix="fw" uri="/framework-tags" %>
<html><body>
<h1>XML import</h1>
<fw:messageGlobalError/>
<form action="attributeType.action" method="post" enctype="multipart/form-data">
	<input type="hidden" name="task" value="importFromXml"/>
	<input type="file" name="file"/><fw:messageError property="file"/>
	<button type="submit">Import</button>
</form>
</body></html>
