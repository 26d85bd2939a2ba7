<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>Memory</title></head>
<body>
<h1>Memory</h1>
<s:actionerror/>
<s:actionmessage/>
<s:fielderror/>
<p><a href="<s:url action="memory"><s:param name="task">showVersion</s:param></s:url>">Version</a></p>
</body>
</html>
