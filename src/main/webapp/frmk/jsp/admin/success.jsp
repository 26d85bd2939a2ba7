<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>Administration</title></head>
<body>
<h1>Administration</h1>
<s:actionerror/>
<s:actionmessage/>
<s:fielderror/>
<p><a href="<s:url action="admin"><s:param name="task">showVersion</s:param></s:url>">Version</a></p>
<a href="<s:url action="admin"><s:param name="task">logFileList</s:param></s:url>">Log files</a>
</body>
</html>
