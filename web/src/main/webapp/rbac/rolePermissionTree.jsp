<%@ page contentType="text/html; charset=GBK" %>
<%@ page import="com.pelletia.rbac.Permission, com.pelletia.rbac.sac.ScopePermission" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="/WEB-INF/pelletia-commons.tld" prefix="pc" %>
<%!
	// The value the persistent action reads: the permission id, or id.scopeId for a scope permission.
	static String key(Permission p) {
		return p instanceof ScopePermission ? p.getId() + "." + ((ScopePermission) p).getScope().getId() : p.getId();
	}
%>
<% String ctx = request.getContextPath(); %>
<html>
<head><title>Permissions of a role (tree)</title></head>
<body>
<h2>Permissions of the role <span id="roleName"><bean:write name="rolePermissionTreeForm" property="roleName"/></span>
 (group <bean:write name="rolePermissionTreeForm" property="groupName"/>)</h2>
<html:errors property="processError"/>
<html:errors property="processSuccess"/>
<form method="post" action="<%= ctx %>/rbac/rolePermissionTreePersistent.do">
<input type="hidden" name="roleId" value="<bean:write name="rolePermissionTreeForm" property="roleId"/>"/>
<%-- The group's resources (the navigator's nodes), each with its permissions as check boxes. --%>
<pc:tree name="rolePermissionTreeForm" property="resourceTree" id="resource" styleId="resourceTree" iteratorTreeNavigatorNode="false" spreadLevel="2">
<div id="<pc:treeNodeId/>"><pc:treeNodeAction><bean:write name="resource" property="node.name"/></pc:treeNodeAction>
<logic:iterate id="wrapper" name="resource" property="permissionWrappers" type="com.pelletia.rbac.tag.ResourceTreeNavigator.PermissionWrapper">
 <label><input type="checkbox" name="grantPermissions" value="<%= key(wrapper.getPermission()) %>"<%= wrapper.isChecked() ? " checked=\"checked\"" : "" %>/><bean:write name="wrapper" property="permission.name"/></label></logic:iterate>
</div>
</pc:tree>
<input type="submit" value="Save"/>
</form>
<p><a href="<%= ctx %>/rbac/roleList.do?group.id=<bean:write name="rolePermissionTreeForm" property="groupId"/>">Roles</a>
 <a href="<%= ctx %>/desktop.jsp">Desktop</a></p>
</body>
</html>
