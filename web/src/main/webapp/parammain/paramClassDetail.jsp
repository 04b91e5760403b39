<%@ page contentType="text/html; charset=GBK" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<% String ctx = request.getContextPath(); %>
<html>
<head><title>Parameter class</title></head>
<body>
<h2>Parameter class</h2>
<div id="message"><html:errors property="message"/></div>
<div id="processError"><html:errors property="processError"/></div>
<html:form action="/parammain/paramClassPersistent">
<table>
<tr><td>Id</td><td><span id="classId"><bean:write name="paramClassDetailForm" property="paramClass.id"/></span><html:hidden property="paramClass.id"/></td></tr>
<tr><td>Name</td><td><html:text property="paramClass.name"/></td></tr>
<tr><td>Display</td><td><html:text property="paramClass.display"/></td></tr>
<tr><td>Auth type</td><td><html:text property="paramClass.type"/></td></tr>
<tr><td>Tree</td><td><html:select property="paramClass.tree"><html:option value="true">yes</html:option><html:option value="false">no</html:option></html:select></td></tr>
<tr><td>Scoped by group</td><td><html:select property="paramClass.scope"><html:option value="false">no</html:option><html:option value="true">yes</html:option></html:select></td></tr>
<tr><td>Code generator</td><td><html:text property="paramClass.codeGenerator" size="50"/></td></tr>
<tr><td>Code length</td><td><html:text property="paramClass.codeLength"/></td></tr>
<tr><td>Generate codes</td><td><html:select property="paramClass.codeAutoGenerate"><html:option value="false">no</html:option><html:option value="true">yes</html:option></html:select></td></tr>
<tr><td>Name caption</td><td><html:text property="paramClass.nameCaption"/></td></tr>
<tr><td>Code caption</td><td><html:text property="paramClass.codeCaption"/></td></tr>
<tr><td>Brief name caption</td><td><html:text property="paramClass.briefNameCaption"/></td></tr>
<tr><td>Extension class</td><td><html:text property="paramClass.classUri" size="50"/></td></tr>
<tr><td>Description</td><td><html:text property="paramClass.description"/></td></tr>
<tr><td></td><td><html:submit value="Save"/></td></tr>
</table>
</html:form>
<p><a href="<%= ctx %>/parammain/paramClassList.do">Parameter classes</a>
 <a href="<%= ctx %>/parammain/paramList.do?paramClassId=<bean:write name="paramClassDetailForm" property="paramClass.id"/>">Params</a>
 <a href="<%= ctx %>/parammain/paramExtfieldList.do?paramClassId=<bean:write name="paramClassDetailForm" property="paramClass.id"/>">Extension fields</a></p>
</body>
</html>
