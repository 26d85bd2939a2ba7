<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>Log files</title></head>
<body>
<h1>Log files</h1>
<s:actionerror/>
<s:actionmessage/>
<s:fielderror/>
<s:iterator value="nodeErrors"><p><s:property/></p></s:iterator>
<s:iterator value="clusterMap.keySet()" var="node">
<h2><s:property value="#node"/></h2>
<s:iterator value="clusterMap[#node].keySet()" var="dir">
<h3><s:property value="#dir"/></h3>
<s:iterator value="clusterMap[#node][#dir]"><a href="<s:url action="admin"><s:param name="task">getLog</s:param><s:param name="downloadNode" value="#node"/><s:param name="downloadDir" value="#dir"/><s:param name="downloadLog" value="top"/></s:url>"><s:property/></a><br/></s:iterator>
</s:iterator>
</s:iterator>
</body>
</html>
