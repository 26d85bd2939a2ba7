<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %><%@ taglib prefix="fw" uri="/framework-tags" %>
<html><body><script>window.close();</script><p>Saved. <a href="attribute.action?task=list">Back to the list</a></p></body></html>
