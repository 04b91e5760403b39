<%@ page contentType="text/html; charset=GBK" %>
<% String ctx = request.getContextPath(); %>
<%-- Files and folders are paths on the server. Modules are auth types (PARAM_CLASS.TYPE), comma separated. --%>
<html>
<head><title>Import and export</title></head>
<body>
<h2>Code tables: import and export</h2>
<form id="export" method="post" action="<%= ctx %>/parammain/paramExport.do">
Export the params of the modules <input type="text" name="modules"/> to the file <input type="text" name="path" size="40"/>
<input type="submit" value="Export"/></form>
<form id="import" method="post" action="<%= ctx %>/parammain/paramImport.do">
Import params from the file <input type="text" name="path" size="40"/> <input type="submit" value="Import"/></form>
<form id="tagConfigImport" method="post" action="<%= ctx %>/parammain/paramTagConfigImport.do">
Import the code lists of the modules <input type="text" name="modules"/> (beans parameters.&lt;module&gt;)
<input type="submit" value="Import"/></form>
<form id="tagConfigExport" method="post" action="<%= ctx %>/parammain/paramTagConfigExport.do">
Write code-list settings of the modules <input type="text" name="modules"/> into the folder <input type="text" name="path" size="40"/>
<input type="submit" value="Export"/></form>
<p><a href="<%= ctx %>/parammain/paramClassList.do">Parameter classes</a></p>
</body>
</html>
