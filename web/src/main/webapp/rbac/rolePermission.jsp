<%@ page contentType="text/html; charset=GBK" %>
<%@ page import="com.pelletia.rbac.Permission, com.pelletia.rbac.sac.ScopePermission" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%!
	// The value the persistent action reads: the permission id, or id.scopeId for a scope permission.
	static String key(Permission p) {
		return p instanceof ScopePermission ? p.getId() + "." + ((ScopePermission) p).getScope().getId() : p.getId();
	}
%>
<% String ctx = request.getContextPath(); %>
<html>
<head><title>Permissions of a role</title></head>
<body>
<h2>Permissions of the role <span id="roleName"><bean:write name="rolePermissionForm" property="roleName"/></span>
 (group <bean:write name="rolePermissionForm" property="groupName"/>)</h2>
<html:errors property="processError"/>
<html:errors property="processSuccess"/>
<form method="post" action="<%= ctx %>/rbac/rolePermissionPersistent.do">
<input type="hidden" name="roleId" value="<bean:write name="rolePermissionForm" property="roleId"/>"/>
<table border="1">
<tr><th>Granted</th><th>Permission</th><th>URL</th></tr>
<logic:present name="rolePermissionForm" property="grantPermissions">
<logic:iterate id="p" name="rolePermissionForm" property="grantPermissions" type="com.pelletia.rbac.Permission">
<tr><td><input type="checkbox" name="grantPermissions" value="<%= key(p) %>" checked="checked"/></td>
<td><bean:write name="p" property="name"/></td><td><bean:write name="p" property="URL"/></td></tr>
</logic:iterate>
</logic:present>
<logic:present name="rolePermissionForm" property="leftPermissions">
<logic:iterate id="p" name="rolePermissionForm" property="leftPermissions" type="com.pelletia.rbac.Permission">
<tr><td><input type="checkbox" name="grantPermissions" value="<%= key(p) %>"/></td>
<td><bean:write name="p" property="name"/></td><td><bean:write name="p" property="URL"/></td></tr>
</logic:iterate>
</logic:present>
</table>
<input type="submit" value="Save"/>
</form>
<p><a href="<%= ctx %>/rbac/roleList.do?group.id=<bean:write name="rolePermissionForm" property="groupId"/>">Roles</a>
 <a href="<%= ctx %>/desktop.jsp">Desktop</a></p>
</body>
</html>
