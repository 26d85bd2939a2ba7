<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>Lock items</title></head>
<body>
<h1>Lock items</h1>
<s:actionerror/>
<s:actionmessage/>
<s:fielderror/>
<s:iterator value="lockGroupItemsMap[lockGroupId]"><s:property value="id"/><br/></s:iterator>
</body>
</html>
