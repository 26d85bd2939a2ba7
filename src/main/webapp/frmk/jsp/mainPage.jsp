<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<%@ taglib prefix="fw" uri="/framework-tags" %>
<html>
<head><title>Framework</title></head>
<body>
<h1>Framework</h1>
<fw:messagesDisplay cacheTimeInMinutes="0"/>
<s:actionerror/>
<s:actionmessage/>
<s:fielderror/>
<ul>
<li><a href="<s:url action="lockManager"><s:param name="task">list</s:param></s:url>">lockManager</a></li>
<li><a href="<s:url action="scheduler"/>">scheduler</a></li>
<li><a href="<s:url action="jobNotification"><s:param name="task">list</s:param></s:url>">jobNotification</a></li>
<li><a href="<s:url action="exceptionLog"><s:param name="task">list</s:param></s:url>">exceptionLog</a></li>
<li><a href="<s:url action="message"><s:param name="task">list</s:param></s:url>">message</a></li>
<li><a href="<s:url action="logger"><s:param name="task">list</s:param></s:url>">logger</a></li>
<li><a href="<s:url action="admin"/>">admin</a></li>
<li><a href="<s:url action="memory"/>">memory</a></li>
<li><a href="<s:url action="thread"/>">thread</a></li>
<li><a href="<s:url action="database"/>">database</a></li>
</ul>
</body>
</html>
