<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>Licence</title></head>
<body><h1>No valid licence</h1><p>This application has no valid licence for this installation.</p></body></html>
