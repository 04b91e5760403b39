<%@ page contentType="text/html; charset=GBK" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<% String ctx = request.getContextPath(); %>
<html>
<head><title>Permission</title></head>
<body>
<h2>Permission of the resource <bean:write name="permissionDetailForm" property="resourceName"/></h2>
<html:errors property="processError"/>
<html:errors property="processSuccess"/>
<html:form action="/rbac/permissionPersistent">
<html:hidden property="resourceId"/>
<html:hidden property="resourceName"/>
<html:hidden property="permission.resourceId"/>
<table>
<tr><td>Id</td><td><span id="permissionId"><bean:write name="permissionDetailForm" property="permission.id"/></span><html:hidden property="permission.id"/></td></tr>
<tr><td>Name</td><td><html:text property="permission.name"/></td></tr>
<tr><td>URL (URIs separated by ;)</td><td><html:text property="permission.URL" size="60"/></td></tr>
<tr><td>Type</td><td><html:select property="permission.type">
  <html:option value="entry">entry</html:option>
  <html:option value="process">process</html:option>
</html:select></td></tr>
<tr><td>Authentication</td><td><html:select property="permission.authenticateType">
  <html:option value="0">password</html:option>
  <html:option value="1">anonymous</html:option>
  <html:option value="2">certificate</html:option>
</html:select></td></tr>
<tr><td>Audit</td><td><html:select property="permission.audit">
  <html:option value="true">yes</html:option>
  <html:option value="false">no</html:option>
</html:select></td></tr>
<tr><td>Valid</td><td><html:select property="permission.valid">
  <html:option value="true">yes</html:option>
  <html:option value="false">no</html:option>
</html:select></td></tr>
<tr><td>Scope access controller class</td><td><html:text property="permission.scopeClassURI" size="60"/></td></tr>
<tr><td>Description</td><td><html:text property="permission.description"/></td></tr>
<tr><td></td><td><html:submit value="Save"/></td></tr>
</table>
</html:form>
<p><a href="<%= ctx %>/rbac/permissionList.do?resourceId=<bean:write name="permissionDetailForm" property="resourceId"/>">Permissions</a>
 <a href="<%= ctx %>/desktop.jsp">Desktop</a></p>
</body>
</html>
