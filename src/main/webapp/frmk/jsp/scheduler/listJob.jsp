<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<%@ taglib prefix="fw" uri="/framework-tags" %>
<html>
<head><title>Jobs</title></head>
<body>
<h1>Jobs</h1>
<s:actionerror/>
<s:actionmessage/>
<s:fielderror/>
<table>
<tr><th>name</th><th>context.name</th><th>cronExpression</th><th>className</th><th>nextJob</th><th></th></tr>
<s:iterator value="listJob">
<tr><td><s:property value="name"/></td><td><s:property value="context.name"/></td><td><s:property value="cronExpression"/></td><td><s:property value="className"/></td><td><s:property value="nextJob"/></td><td><a href="<s:url action="scheduler"><s:param name="task">edit</s:param><s:param name="job" value="name"/></s:url>">edit</a> <a href="<s:url action="scheduler"><s:param name="task">playJob</s:param><s:param name="jobName" value="name"/></s:url>">start</a> <a href="<s:url action="scheduler"><s:param name="task">stopJobRunning</s:param><s:param name="jobName" value="name"/><s:param name="jobRunningContext" value="context.name"/></s:url>">stop</a></td></tr>
</s:iterator>
</table>
<s:if test="!hasFieldErrors()"><fw:pager value="pagerJob"/></s:if>
</body>
</html>
