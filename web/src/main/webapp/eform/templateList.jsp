<%@ page contentType="text/html; charset=GBK" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<% String ctx = request.getContextPath(); %>
<%-- The registered templates: search by file name and category, delete the checked ones, export one (.xsn) or the
     checked ones (a zip). The footer (the form's own) pages through the list; a search starts from the first page. --%>
<html>
<head><title>Form templates</title>
<script type="text/javascript">
function checkedTemplates(attr) {
  var boxes = document.getElementsByName("deleteIds"), picked = [];
  for (var i = 0; i < boxes.length; i++) if (boxes[i].checked) picked.push(boxes[i].getAttribute(attr));
  return picked;
}
function removeChecked() {
  if (checkedTemplates("value").length == 0) { alert("Check the templates to delete."); return; }
  if (!confirm("Delete the checked templates and their files?")) return;
  var form = document.forms[0];
  form.operFlag.value = "remove";
  form.submit();
}
function exportChecked() {
  var names = checkedTemplates("data-file");
  if (names.length == 0) { alert("Check the templates to export."); return; }
  location.href = "<%= ctx %>/eform/templateBatchExport.do?templateFileName=" + encodeURIComponent(names.join(";"));
}
</script>
</head>
<body>
<h2>Form templates</h2>
<div id="message"><html:errors/></div>
<html:form action="/eform/templateList">
<html:hidden property="operFlag" value="query"/>
File name <html:text property="templateFileName" size="16"/> Category id <html:text property="eformCategoryId" size="18"/>
<input type="submit" value="Search" onclick="this.form.order.value = 'FIRST'; this.form.startId.value = '0';"/>
<table border="1" id="templates">
<tr><th></th><th>File</th><th>Name</th><th>Category</th><th>Registered</th><th></th></tr>
<logic:present name="templateRegInfoListForm" property="data">
<logic:iterate id="t" name="templateRegInfoListForm" property="data">
<tr><td><input type="checkbox" name="deleteIds" value="<bean:write name="t" property="id"/>" data-file="<bean:write name="t" property="templateFileName"/>"/></td>
<td><bean:write name="t" property="templateFileName"/></td><td><bean:write name="t" property="displayName"/></td>
<td><bean:write name="t" property="categoryId"/></td><td><bean:write name="t" property="createTime" format="yyyy-MM-dd HH:mm"/></td>
<td><a href="<%= ctx %>/eform/templateDetail.do?templateRegInfo.id=<bean:write name="t" property="id"/>">Show</a>
 <a href="<%= ctx %>/xdoc.jsp?xdoc_param_xsn_uri=<bean:write name="t" property="templateFileName"/>">Form</a>
 <a href="<%= ctx %>/eform/templateExport.jsp?templateFileName=<bean:write name="t" property="templateFileName"/>">Export</a></td></tr>
</logic:iterate>
</logic:present>
</table>
<p id="pageFooter"><bean:write name="templateRegInfoListForm" property="paginationFooter" filter="false"/></p>
<input type="button" value="Delete checked" onclick="removeChecked()"/> <input type="button" value="Export checked" onclick="exportChecked()"/>
</html:form>
<p><a href="<%= ctx %>/eform/categoryList.do">Categories</a> <a href="<%= ctx %>/eform/templateDataImport.jsp">Import form data</a>
 <a href="<%= ctx %>/desktop.jsp">Desktop</a></p>
</body>
</html>
