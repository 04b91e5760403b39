<%@ page contentType="text/html; charset=GBK" %>
<%@ page import="java.util.Iterator, com.pelletia.rbac.Permission, com.pelletia.rbac.Resource, com.pelletia.rbac.sac.ScopePermission, com.pelletia.rbac.tag.ResourceTreeNavigator, org.apache.struts.util.ResponseUtils" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%!
	// The navigator's data as nested lists: each resource, then its permissions as check boxes.
	// (Until the commons tree tag is in the pages.)
	static void writeTree(ResourceTreeNavigator navigator, JspWriter out) throws Exception {
		out.println("<ul>");
		for (Iterator children = navigator.getChildren(); children.hasNext();) {
			ResourceTreeNavigator child = (ResourceTreeNavigator) children.next();
			out.println("<li id=\"resource_" + child.getNodeId() + "\">" + ResponseUtils.filter(((Resource) child.getNode()).getName()));
			out.println("<ul>");
			for (Iterator wrappers = child.getPermissionWrappers(); wrappers.hasNext();) {
				ResourceTreeNavigator.PermissionWrapper wrapper = (ResourceTreeNavigator.PermissionWrapper) wrappers.next();
				Permission p = wrapper.getPermission();
				String key = p instanceof ScopePermission ? p.getId() + "." + ((ScopePermission) p).getScope().getId() : p.getId();
				out.println("<li><input type=\"checkbox\" name=\"grantPermissions\" value=\"" + key + "\""
						+ (wrapper.isChecked() ? " checked=\"checked\"" : "") + "/>" + ResponseUtils.filter(p.getName()) + "</li>");
			}
			out.println("</ul>");
			writeTree(child, out);
			out.println("</li>");
		}
		out.println("</ul>");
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
<logic:present name="rolePermissionTreeForm" property="resourceTree">
<bean:define id="tree" name="rolePermissionTreeForm" property="resourceTree" type="com.pelletia.rbac.tag.ResourceTreeNavigator"/>
<% writeTree(tree, out); %>
</logic:present>
<input type="submit" value="Save"/>
</form>
<p><a href="<%= ctx %>/rbac/roleList.do?group.id=<bean:write name="rolePermissionTreeForm" property="groupId"/>">Roles</a>
 <a href="<%= ctx %>/desktop.jsp">Desktop</a></p>
</body>
</html>
