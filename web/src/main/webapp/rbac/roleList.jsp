<%@ page contentType="text/html; charset=GBK" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<% String ctx = request.getContextPath(); %>
<bean:define id="groupId" name="roleListForm" property="group.id" type="java.lang.String"/>
<html>
<head><title>Roles</title></head>
<body>
<h2>Roles of the group <span id="groupName"><bean:write name="roleListForm" property="group.name"/></span></h2>
<html:errors property="processError"/>
<html:errors property="processSuccess"/>
<table border="1">
<tr><th>Id</th><th>Name</th><th>Scope</th><th>Valid</th><th>Description</th><th></th></tr>
<logic:present name="roleListForm" property="roles">
<logic:iterate id="role" name="roleListForm" property="roles" type="com.pelletia.rbac.Role">
<tr>
<td><%= role.getId() %></td>
<td><bean:write name="role" property="name"/></td>
<td><bean:write name="role" property="scopeValue"/></td>
<td><bean:write name="role" property="valid"/></td>
<td><bean:write name="role" property="description"/></td>
<td>
<a href="<%= ctx %>/rbac/roleDetail.do?roleId=<%= role.getId() %>">Edit</a>
<a href="<%= ctx %>/rbac/rolePermission.do?roleId=<%= role.getId() %>">Permissions</a>
<a href="<%= ctx %>/rbac/rolePermissionList.do?roleId=<%= role.getId() %>">Permission list</a>
<a href="<%= ctx %>/rbac/rolePermissionTree.do?roleId=<%= role.getId() %>">Permission tree</a>
<a href="<%= ctx %>/rbac/roleDelete.do?delRoleId=<%= role.getId() %>&amp;group.id=<%= groupId %>"
   onclick="return confirm('Delete this role?')">Delete</a>
</td>
</tr>
</logic:iterate>
</logic:present>
</table>
<p><a href="<%= ctx %>/rbac/roleDetail.do?groupId=<%= groupId %>">New role</a></p>
<p><a href="<%= ctx %>/desktop.jsp">Desktop</a></p>
</body>
</html>
