<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<%@ taglib prefix="fw" uri="/framework-tags" %>
<html>
<head><title>Loggers</title></head>
<body>
<h1>Loggers</h1>
<s:actionerror/>
<s:actionmessage/>
<s:fielderror/>
<table>
<tr><th>logger.name</th><th>logger.level</th></tr>
<s:iterator value="listResult">
<tr><td><s:property value="logger.name"/></td><td><s:property value="logger.level"/></td></tr>
</s:iterator>
</table>
<script>function goToPage(page) { document.location.href = "logger.action?task=listPage&page=" + page; }</script>
<s:if test="!hasFieldErrors()"><fw:ajaxPager value="pager" functionName="goToPage"/></s:if>
</body>
</html>
