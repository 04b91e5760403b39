<%@ page contentType="text/html; charset=GBK" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<% String ctx = request.getContextPath(); %>
<%-- Form data from an XML file, handed to the application's data source (eformXmlDataSourceClass). --%>
<html>
<head><title>Import form data</title></head>
<body>
<h2>Import form data</h2>
<div id="message"><html:errors/></div>
<form action="<%= ctx %>/eform/templateDataImport.do" method="post" enctype="multipart/form-data">
<input type="hidden" name="operFlag" value="upload"/>
XML file <input type="file" name="file"/> <input type="submit" value="Import"/>
</form>
<p><a href="<%= ctx %>/eform/templateList.do">Templates</a> <a href="<%= ctx %>/desktop.jsp">Desktop</a></p>
</body>
</html>
