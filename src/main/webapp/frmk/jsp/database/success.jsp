<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>Database</title></head>
<body>
<h1>Database</h1>
<s:actionerror/>
<s:actionmessage/>
<s:fielderror/>
<p><a href="<s:url action="database"><s:param name="task">showVersion</s:param></s:url>">Version</a></p>
</body>
</html>
