<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<%@ taglib prefix="fw" uri="/framework-tags" %>
<html>
<head><title>Exception log</title></head>
<body>
<h1>Exception log</h1>
<s:actionerror/>
<s:actionmessage/>
<s:fielderror/>
<table>
<tr><th>progressive</th><th>dateAndTime</th><th>contextName</th><th>applicationUser</th><th>message</th></tr>
<s:iterator value="exceptionLogList">
<tr><td><s:property value="progressive"/></td><td><s:property value="dateAndTime"/></td><td><s:property value="contextName"/></td><td><s:property value="applicationUser"/></td><td><s:property value="message"/></td></tr>
</s:iterator>
</table>
<s:if test="!hasFieldErrors()"><fw:pager value="pager"/></s:if>
</body>
</html>
