<%@ page contentType="text/html; charset=GBK" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<% String ctx = request.getContextPath(); %>
<%-- A category and the ones under it (from the root): open, edit, add, delete the checked ones (with the ones
     under them, their attributes and templates). --%>
<html>
<head><title>Form categories</title></head>
<body>
<h2>Form categories</h2>
<div id="message"><html:errors/></div>
<bean:define id="current" name="eformCategoryListForm" property="eformCategory"/>
<p id="current">Category <b><bean:write name="current" property="name"/></b> (<bean:write name="current" property="id"/>)
<logic:notEmpty name="current" property="parentId"> <a href="<%= ctx %>/eform/categoryList.do?parentId=<bean:write name="current" property="parentId"/>">Up</a></logic:notEmpty>
 <a href="<%= ctx %>/eform/categoryDetail.do?operFlag=update&id=<bean:write name="current" property="id"/>">Edit</a>
 <a href="<%= ctx %>/eform/categoryDetail.do?operFlag=add&id=<bean:write name="current" property="id"/>">Add a category here</a>
 <a href="<%= ctx %>/eform/templateList.do?operFlag=query&eformCategoryId=<bean:write name="current" property="id"/>">Its templates</a></p>
<form action="<%= ctx %>/eform/categoryDelete.do" method="post" onsubmit="return confirm('Delete the checked categories, the ones under them and their templates?')">
<table border="1" id="categories">
<tr><th></th><th>Id</th><th>Name</th><th></th></tr>
<logic:iterate id="c" name="eformCategoryListForm" property="categories">
<tr><td><input type="checkbox" name="deleteIds" value="<bean:write name="c" property="id"/>"/></td>
<td><bean:write name="c" property="id"/></td><td><bean:write name="c" property="name"/></td>
<td><a href="<%= ctx %>/eform/categoryList.do?parentId=<bean:write name="c" property="id"/>">Open</a>
 <a href="<%= ctx %>/eform/categoryDetail.do?operFlag=update&id=<bean:write name="c" property="id"/>">Edit</a></td></tr>
</logic:iterate>
</table>
<input type="submit" value="Delete checked"/>
</form>
<p><a href="<%= ctx %>/eform/categoryTree.jsp">Category tree</a> <a href="<%= ctx %>/eform/templateList.do">Templates</a>
 <a href="<%= ctx %>/desktop.jsp">Desktop</a></p>
</body>
</html>
