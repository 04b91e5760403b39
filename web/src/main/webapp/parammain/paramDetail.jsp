<%@ page contentType="text/html; charset=GBK" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<% String ctx = request.getContextPath(); %>
<html>
<head><title>Param</title></head>
<body>
<h2>Param</h2>
<div id="message"><html:errors property="message"/></div>
<div id="processError"><html:errors property="processError"/></div>
<%-- Multipart: the save reads the extension values (extfieldId, value) from the multipart handler. --%>
<html:form action="/parammain/paramPersistent" enctype="multipart/form-data">
<html:hidden property="param.id"/>
<html:hidden property="param.parentId"/>
<html:hidden property="param.classId"/>
<html:hidden property="param.userId"/>
<html:hidden property="hasExtfields"/>
<table>
<tr><td>Id</td><td><span id="paramId"><bean:write name="paramDetailForm" property="param.id"/></span></td></tr>
<tr><td>Group</td><td><html:text property="param.groupId"/></td></tr>
<tr><td>Code</td><td><html:text property="param.code"/></td></tr>
<tr><td>Name</td><td><html:text property="param.name"/></td></tr>
<tr><td>Brief name</td><td><html:text property="param.briefName"/></td></tr>
<tr><td>Display order</td><td><html:text property="param.displayOrder"/></td></tr>
<tr><td>Valid</td><td><html:select property="param.valid"><html:option value="true">yes</html:option><html:option value="false">no</html:option></html:select></td></tr>
<tr><td>Description</td><td><html:text property="param.description"/></td></tr>
<logic:present name="paramDetailForm" property="paramExtvalues">
<logic:iterate id="v" name="paramDetailForm" property="paramExtvalues">
<tr><td><bean:write name="v" property="paramExtfield.display"/></td>
<td><input type="hidden" name="extfieldId" value="<bean:write name="v" property="extfieldId"/>"/><input type="text" name="value" value="<bean:write name="v" property="value"/>"/></td></tr>
</logic:iterate>
</logic:present>
<tr><td></td><td><html:submit value="Save"/></td></tr>
</table>
</html:form>
<p><a href="<%= ctx %>/parammain/paramList.do?paramClassId=<bean:write name="paramDetailForm" property="param.classId"/>">Params</a>
 <a href="<%= ctx %>/parammain/paramClassList.do">Parameter classes</a></p>
</body>
</html>
