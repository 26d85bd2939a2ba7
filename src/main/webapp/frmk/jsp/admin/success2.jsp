<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<%@ include file="success.jsp" %>
<a href="<s:property value="#session.returnurl"/>"><s:property value="#session.returnbuttonname"/></a>
