<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<%@ taglib prefix="fw" uri="/framework-tags" %>
<html>
<head><title>Messages</title></head>
<body>
<h1>Messages</h1>
<s:actionerror/>
<s:actionmessage/>
<s:fielderror/>
<table>
<tr><th>messageId</th><th>content</th><th>expiration</th></tr>
<s:iterator value="messageList">
<tr><td><s:property value="messageId"/></td><td><s:property value="content"/></td><td><s:property value="expiration"/></td></tr>
</s:iterator>
</table>
<script>function goToPage(page) { document.location.href = "message.action?task=listPage&page=" + page; }</script>
<s:if test="!hasFieldErrors()"><fw:ajaxPager value="pager" functionName="goToPage"/></s:if>
</body>
</html>
