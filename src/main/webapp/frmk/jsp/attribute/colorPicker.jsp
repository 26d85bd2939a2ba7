<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %><%@ taglib prefix="fw" uri="/framework-tags" %>
<html><body>
<form action="attribute.action" method="post">
	<input type="hidden" name="task" value="populateColorPickerMap"/>
	Color <input type="color" name="colorPickerMap[<s:property value="colorPickerIndex"/>]" value="<s:property value="colorPickerColor"/>"/>
	<button type="submit">OK</button>
</form>
</body></html>
