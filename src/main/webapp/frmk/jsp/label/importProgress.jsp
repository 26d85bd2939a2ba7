<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %><%@ taglib prefix="fw" uri="/framework-tags" %>
<html><head><meta http-equiv="refresh" content="2;url=label.action?task=statusMessage"/></head><body>
<p>Import of <s:property value="fileFileName"/> running. <a href="label.action?task=progress">Progress</a></p>
</body></html>
