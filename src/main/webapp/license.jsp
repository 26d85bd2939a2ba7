<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>Licence</title></head>
<body><h1>Licence expiring</h1><p>The licence of this application expires within 15 days.</p>
<p><a href="<%= request.getContextPath() %>/">Continue</a></p></body></html>
