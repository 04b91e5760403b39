<%@ page contentType="text/html; charset=GBK" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<% String ctx = request.getContextPath(); %>
<html>
<head><title>Extension field</title></head>
<body>
<h2>Extension field</h2>
<div id="message"><html:errors property="message"/></div>
<div id="processError"><html:errors property="processError"/></div>
<html:form action="/parammain/paramExtfieldPersistent">
<html:hidden property="paramExtfield.id"/>
<html:hidden property="paramExtfield.classId"/>
<table>
<tr><td>Id</td><td><span id="fieldId"><bean:write name="paramExtfieldDetailForm" property="paramExtfield.id"/></span></td></tr>
<tr><td>Name</td><td><html:text property="paramExtfield.name"/></td></tr>
<tr><td>Display</td><td><html:text property="paramExtfield.display"/></td></tr>
<tr><td>Type</td><td><html:text property="paramExtfield.type"/></td></tr>
<tr><td>Length</td><td><html:text property="paramExtfield.length"/></td></tr>
<tr><td>May be empty</td><td><html:select property="paramExtfield.empty"><html:option value="true">yes</html:option><html:option value="false">no</html:option></html:select></td></tr>
<tr><td>Input tag</td><td><html:text property="paramExtfield.inputTag"/></td></tr>
<tr><td></td><td><html:submit value="Save"/></td></tr>
</table>
</html:form>
<p><a href="<%= ctx %>/parammain/paramExtfieldList.do?paramClassId=<bean:write name="paramExtfieldDetailForm" property="paramExtfield.classId"/>">Extension fields</a></p>
</body>
</html>
