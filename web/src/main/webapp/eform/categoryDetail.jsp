<%@ page contentType="text/html; charset=GBK" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<% String ctx = request.getContextPath(); %>
<%-- A category (new: under parentId) with its free attributes; a row with an empty name is left out. --%>
<html>
<head><title>Form category</title></head>
<body>
<h2>Form category</h2>
<div id="message"><html:errors/></div>
<html:form action="/eform/categoryPersistent">
<html:hidden property="eformCategory.id"/>
<html:hidden property="eformCategory.parentId"/>
<html:hidden property="eformCategory.modifyUserId"/>
Name <html:text property="eformCategory.name" size="30"/>
<table border="1" id="attributes">
<tr><th>Attribute</th><th>Value</th></tr>
<logic:present name="eformCategoryDetailForm" property="attributeEntryIterator">
<logic:iterate id="a" name="eformCategoryDetailForm" property="attributeEntryIterator">
<tr><td><input name="attributeKeys" value="<bean:write name="a" property="key"/>"/></td>
<td><input name="attributeValues" value="<bean:write name="a" property="value"/>" size="40"/></td></tr>
</logic:iterate>
</logic:present>
<% for (int i = 0; i < 2; i++) { %><tr><td><input name="attributeKeys"/></td><td><input name="attributeValues" size="40"/></td></tr><% } %>
</table>
<input type="submit" value="Save"/>
</html:form>
<p><a href="<%= ctx %>/eform/categoryList.do?parentId=<bean:write name="eformCategoryDetailForm" property="eformCategory.parentId"/>">Categories</a>
 <a href="<%= ctx %>/desktop.jsp">Desktop</a></p>
</body>
</html>
