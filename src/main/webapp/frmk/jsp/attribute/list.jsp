<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %><%@ taglib prefix="fw" uri="/framework-tags" %>
<html><body>
<h1>Values of <s:property value="attributeType.tipo"/></h1>
<fw:messageGlobalError/>
<form action="attribute.action" method="post">
	<input type="hidden" name="task" value="list"/>
	<input type="hidden" name="attributeSearch.type" value="<s:property value="attributeSearch.type"/>"/>
	Code <input name="attributeSearch.code" value="<s:property value="attributeSearch.code"/>"/>
	Description <input name="attributeSearch.description" value="<s:property value="attributeSearch.description"/>"/>
	Language <input name="attributeSearch.language" value="<s:property value="attributeSearch.language"/>"/>
	Company <input name="attributeSearch.organization" value="<s:property value="attributeSearch.organization"/>"/>
	Active <select name="attributeSearch.activeFlag"><option value="">all</option><option value="true">yes</option><option value="false">no</option></select>
	Rows per page <input name="attributeSearch.rowPerPage" value="<s:property value="attributeSearch.rowPerPage"/>"/>
	<fw:messageError property="attributeSearch.rowPerPage"/>
	<input type="hidden" name="attributeSearch.total" value="0"/>
	<button type="submit">Search</button>
</form>
<jsp:include page="pagedList.jsp"/>
<p><a href="attribute.action?task=edit&amp;reset=true">New value</a>
| <a href="attribute.action?task=downloadExcelTemplate">Excel template</a>
| <a href="attribute.action?task=backToAttributeTypeList">Back to the types</a></p>
</body></html>
