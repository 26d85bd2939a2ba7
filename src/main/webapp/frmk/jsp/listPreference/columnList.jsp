<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>Columns</title></head>
<body>
<h1>Columns</h1>
<s:actionerror/>
<s:actionmessage/>
<s:fielderror/>
<table>
<tr><th>column</th><th>position</th><th>visible</th><th>width</th><th></th></tr>
<s:iterator value="listPreference.columns">
<tr><td><s:property value="columnName"/></td><td><s:property value="position"/></td><td><s:property value="visible"/></td><td><s:property value="width"/></td><td><a href="<s:url action="listPreference"><s:param name="task">toggleVisibility</s:param><s:param name="tableName" value="tableName"/><s:param name="columnId" value="id"/></s:url>">show/hide</a> <a href="<s:url action="listPreference"><s:param name="task">togglePositionUp</s:param><s:param name="tableName" value="tableName"/><s:param name="columnId" value="id"/></s:url>">up</a> <a href="<s:url action="listPreference"><s:param name="task">togglePositionDown</s:param><s:param name="tableName" value="tableName"/><s:param name="columnId" value="id"/></s:url>">down</a></td></tr>
</s:iterator>
</table>
</body>
</html>
