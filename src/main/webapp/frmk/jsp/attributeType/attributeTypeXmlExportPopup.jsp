<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %><%@ taglib prefix="fw" uri="/framework-tags" %>
<html><body>
<h1>XML export</h1>
<form action="attributeType.action" method="post">
	<input type="hidden" name="task" value="exportToXml"/>
	<label><input type="checkbox" name="exportAttributes" value="true"/> with values</label>
	<p>Selected types: <s:property value="selectedAttributeTypes.size"/> (none selected: the file holds no type)</p>
	<button type="submit">Export</button>
</form>
</body></html>
