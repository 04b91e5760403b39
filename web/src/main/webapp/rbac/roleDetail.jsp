<%@ page contentType="text/html; charset=GBK" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<% String ctx = request.getContextPath(); %>
<html>
<head><title>Role</title></head>
<body>
<h2>Role of the group <bean:write name="roleDetailForm" property="groupName"/></h2>
<html:errors property="processError"/>
<html:errors property="processSuccess"/>
<html:form action="/rbac/rolePersistent">
<html:hidden property="groupId"/>
<html:hidden property="groupName"/>
<html:hidden property="role.groupId"/>
<html:hidden property="role.parentId"/>
<html:hidden property="role.type"/>
<table>
<tr><td>Id</td><td><span id="roleId"><bean:write name="roleDetailForm" property="role.id"/></span><html:hidden property="role.id"/></td></tr>
<tr><td>Name</td><td><html:text property="role.name"/></td></tr>
<tr><td>Scope</td><td><html:select property="role.scopeValue">
  <html:option value="private">private</html:option>
  <html:option value="package">package</html:option>
  <html:option value="protected">protected</html:option>
  <html:option value="public">public</html:option>
</html:select></td></tr>
<tr><td>Valid</td><td><html:select property="role.valid">
  <html:option value="true">yes</html:option>
  <html:option value="false">no</html:option>
</html:select></td></tr>
<tr><td>Description</td><td><html:text property="role.description"/></td></tr>
<tr><td></td><td><html:submit value="Save"/></td></tr>
</table>
</html:form>
<p><a href="<%= ctx %>/rbac/roleList.do?group.id=<bean:write name="roleDetailForm" property="groupId"/>">Roles</a>
 <a href="<%= ctx %>/desktop.jsp">Desktop</a></p>
</body>
</html>
