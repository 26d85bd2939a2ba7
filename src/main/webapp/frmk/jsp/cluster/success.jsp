<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>Cluster node</title></head>
<body>
<h1>Cluster node</h1>
<s:actionerror/>
<s:actionmessage/>
<s:fielderror/>
<p>Node log service.</p>
</body>
</html>
