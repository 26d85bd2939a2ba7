<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>Framework</title></head>
<body>
<h1>Framework</h1>
<s:actionerror/>
<s:actionmessage/>
<s:fielderror/>
<ul>
<li><a href="<s:url action="lockManager_list?task=list"/>">lockManager_list?task=list</a></li>
<li><a href="<s:url action="scheduler"/>">scheduler</a></li>
<li><a href="<s:url action="jobNotification_list?task=list"/>">jobNotification_list?task=list</a></li>
<li><a href="<s:url action="exceptionLog_list?task=list"/>">exceptionLog_list?task=list</a></li>
<li><a href="<s:url action="message_list?task=list"/>">message_list?task=list</a></li>
<li><a href="<s:url action="logger_list?task=list"/>">logger_list?task=list</a></li>
<li><a href="<s:url action="admin"/>">admin</a></li>
<li><a href="<s:url action="memory"/>">memory</a></li>
<li><a href="<s:url action="thread"/>">thread</a></li>
<li><a href="<s:url action="database"/>">database</a></li>
</ul>
</body>
</html>
