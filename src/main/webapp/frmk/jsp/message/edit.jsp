<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>Message</title></head>
<body>
<h1>Message</h1>
<s:actionerror/>
<s:actionmessage/>
<s:fielderror/>
<s:form action="message" method="post">
<s:textfield name="message.messageId" label="messageId"/>
<s:textfield name="message.content" label="content"/>
<s:textfield name="message.expiration" label="expiration"/>
<s:hidden name="task" value="save"/>
<s:submit value="Save"/>
</s:form>
</body>
</html>
