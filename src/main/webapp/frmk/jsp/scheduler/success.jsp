<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>Scheduler</title></head>
<body>
<h1>Scheduler</h1>
<s:actionerror/>
<s:actionmessage/>
<s:fielderror/>
<a href="<s:url action="scheduler"><s:param name="task">listJob</s:param></s:url>">Jobs</a>
<a href="<s:url action="scheduler"><s:param name="task">listJobExcecution</s:param></s:url>">Executions</a>
<a href="<s:url action="scheduler"><s:param name="task">listJobContext</s:param></s:url>">Contexts</a>
</body>
</html>
