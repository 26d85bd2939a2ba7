<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<%@ taglib prefix="fw" uri="/framework-tags" %>
<html>
<head><title>Locks</title></head>
<body>
<h1>Locks</h1>
<s:actionerror/>
<s:actionmessage/>
<s:fielderror/>
<table>
<tr><th>id</th><th>numLock</th><th>lockUser</th><th>lockTime</th><th>machineName</th><th>system</th><th></th></tr>
<s:iterator value="lockGroupList">
<tr><td><s:property value="id"/></td><td><s:property value="numLock"/></td><td><s:property value="lockUser"/></td><td><s:property value="lockTime"/></td><td><s:property value="machineName"/></td><td><s:property value="system"/></td><td><a href="<s:url action="lockManager"><s:param name="task">unlock</s:param><s:param name="lockGroupId" value="id"/></s:url>">unlock</a></td></tr>
</s:iterator>
</table>
<s:if test="!hasFieldErrors()"><fw:pager value="pager"/></s:if>
</body>
</html>
