<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<%@ taglib prefix="fw" uri="/framework-tags" %>
<html>
<head><title>Job notifications</title></head>
<body>
<h1>Job notifications</h1>
<s:actionerror/>
<s:actionmessage/>
<s:fielderror/>
<table>
<tr><th>id</th><th>name</th><th>execOrder</th><th>description</th><th>enableYN</th></tr>
<s:iterator value="jobNotificationList">
<tr><td><s:property value="id"/></td><td><s:property value="name"/></td><td><s:property value="execOrder"/></td><td><s:property value="description"/></td><td><s:property value="enableYN"/></td></tr>
</s:iterator>
</table>
<s:if test="!hasFieldErrors()"><fw:pager value="pager"/></s:if>
</body>
</html>
