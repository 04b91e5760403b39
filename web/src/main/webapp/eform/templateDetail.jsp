<%@ page contentType="text/html; charset=GBK" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<% String ctx = request.getContextPath(); %>
<%-- A registered template; its display name is changed here. --%>
<html>
<head><title>Form template</title></head>
<body>
<h2>Form template</h2>
<div id="message"><html:errors/><% if (request.getAttribute("Message") != null) { %><%= request.getAttribute("Message") %><% } %></div>
<html:form action="/eform/templateDetail">
<html:hidden property="operFlag" value="update"/>
<html:hidden property="templateRegInfo.id"/>
<table>
<tr><td>File</td><td id="file"><bean:write name="templateRegInfoDetailForm" property="templateRegInfo.templateFileName"/></td></tr>
<tr><td>Name</td><td><html:text property="templateRegInfo.displayName" size="40"/></td></tr>
<tr><td>Category</td><td><bean:write name="templateRegInfoDetailForm" property="templateRegInfo.categoryId"/></td></tr>
<tr><td>Files</td><td><bean:write name="templateRegInfoDetailForm" property="templateRegInfo.templateFileURI"/></td></tr>
</table>
<input type="submit" value="Save"/>
</html:form>
<p><a href="<%= ctx %>/eform/templateList.do">Templates</a> <a href="<%= ctx %>/desktop.jsp">Desktop</a></p>
</body>
</html>
