<%@ page contentType="text/html; charset=GBK" %>
<%@ taglib uri="/WEB-INF/pelletia-commons.tld" prefix="pc" %>
<% String ctx = request.getContextPath(); %>
<%-- The tables and views of the schemas in the code list eform.schemaName (trees: eformDatabaseTable). The checked
     ones are exported, each as XML, in a zip; a clicked one fills the code table form, whose XML (the data object
     of a template's select) is shown. --%>
<html>
<head><title>Database tables</title>
<pc:theme/>
<script type="text/javascript">
var picked = [];
function pickTable(node, checked) {
    var code = node.getParam('CODE'), at = picked.indexOf(code);
    if (code.indexOf(':') < 0) return;
    if (checked && at < 0) picked.push(code);
    if (!checked && at >= 0) picked.splice(at, 1);
    document.getElementById('tables').value = picked.join(',');
}
function fillTable(node) {
    var code = node.getParam('CODE').split(':');
    if (code.length < 2) return;
    document.getElementById('schema').value = code[0];
    document.getElementById('table').value = code[1];
}
</script>
</head>
<body>
<h2>Database tables</h2>
<pc:ajaxTree type="eformDatabaseTable" styleId="tableTree" showCheck="true" checkType="0" onCheck="pickTable" onClick="fillTable"/>
<form action="<%= ctx %>/eform/tableExport.jsp" method="post">
Tables (SCHEMA:TABLE,...) <input id="tables" name="tables" size="60"/> <input type="submit" value="Export as XML (zip)"/>
</form>
<form action="<%= ctx %>/eform/paramXml.jsp" method="post">
Code table: schema <input id="schema" name="schema" size="8"/> table <input id="table" name="table" size="20"/>
 name column <input name="nameColumn" size="10"/> value column <input name="valueColumn" size="10"/>
 type <input name="type" size="10"/> <input type="submit" value="As XML"/>
</form>
<p><a href="<%= ctx %>/desktop.jsp">Desktop</a></p>
</body>
</html>
