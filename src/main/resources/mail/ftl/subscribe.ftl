<html><body>
<p>Hello ${user},</p>
<p>to activate your account open <a href="http://localhost:8180/framework/framework-rest/login.action?task=activate&amp;token=${token}">this link</a> within 30 minutes.</p>
</body></html>
