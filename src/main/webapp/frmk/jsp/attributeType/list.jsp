<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %><%@ taglib prefix="fw" uri="/framework-tags" %>
<html><body>
<h1>Attribute types</h1>
<fw:messageGlobalError/>
<form action="attributeType.action" method="post">
	<input type="hidden" name="task" value="list"/>
	Type <input name="attributeTypeSearch.tipo" value="<s:property value="attributeTypeSearch.tipo"/>"/>
	Description <input name="attributeTypeSearch.tipo_descrizione" value="<s:property value="attributeTypeSearch.tipo_descrizione"/>"/>
	Rows per page <input name="attributeTypeSearch.rowPerPage" value="<s:property value="attributeTypeSearch.rowPerPage"/>"/>
	<fw:messageError property="attributeTypeSearch.rowPerPage"/>
	<input type="hidden" name="attributeTypeSearch.total" value="0"/>
	<button type="submit">Search</button> <a href="attributeType.action?task=list&amp;reset=true">Reset</a>
</form>
<jsp:include page="pagedList.jsp"/>
<p><a href="attributeType.action?task=edit&amp;reset=true">New type</a>
| <a href="attributeType.action?task=createExcel">Excel export</a>
| <a href="attributeType.action?task=attributeTypeXmlExportPopup">XML export</a>
| <a href="attributeType.action?task=attributeTypeXmlImportPopup">XML import</a>
| <a href="attributeType.action?task=emptyCache">Empty cache</a></p>
</body></html>
