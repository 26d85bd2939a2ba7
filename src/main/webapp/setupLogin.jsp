<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>Setup</title></head>
<body><form method="post" action="setup.action">
<input type="text" name="username"/> <input type="password" name="password"/> <input type="submit" value="Login"/>
</form></body></html>
