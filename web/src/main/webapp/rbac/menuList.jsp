<%@ page contentType="text/html; charset=GBK" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<% String ctx = request.getContextPath(); String current = ""; %>
<html>
<head><title>Menus</title></head>
<body>
<h2>Menus</h2>
<p>Path:
<logic:present name="menuListForm" property="currentMenuAndAncestors">
<logic:iterate id="m" name="menuListForm" property="currentMenuAndAncestors" type="com.pelletia.rbac.Menu">
<% current = m.getId(); %> / <a href="<%= ctx %>/rbac/menuList.do?menuId=<%= m.getId() %>"><bean:write name="m" property="display"/></a>
</logic:iterate>
</logic:present></p>
<html:errors property="processError"/>
<html:errors property="processSuccess"/>
<table border="1">
<tr><th>Id</th><th>Display</th><th>Permission</th><th>Order</th><th>Short cut</th><th></th></tr>
<logic:present name="menuListForm" property="menus">
<logic:iterate id="m" name="menuListForm" property="menus" type="com.pelletia.rbac.Menu">
<tr>
<td><%= m.getId() %></td>
<td><a href="<%= ctx %>/rbac/menuList.do?menuId=<%= m.getId() %>"><bean:write name="m" property="display"/></a></td>
<td><bean:write name="m" property="permissionId"/></td>
<td><bean:write name="m" property="dispIndex"/></td>
<td><bean:write name="m" property="shortCut"/></td>
<td>
<a href="<%= ctx %>/rbac/menuDetail.do?menuId=<%= m.getId() %>">Edit</a>
<a href="<%= ctx %>/rbac/menuDetail.do?parentId=<%= m.getId() %>">New child</a>
<% if (!m.getId().equals(m.getParentId())) { /* the root menu holds all others */ %>
<a href="<%= ctx %>/rbac/menuDelete.do?deleteMenuId=<%= m.getId() %>&amp;menuId=<%= current %>"
   onclick="return confirm('Delete this menu and its children?')">Delete</a>
<% } %>
</td>
</tr>
</logic:iterate>
</logic:present>
</table>
<p><a href="<%= ctx %>/desktop.jsp">Desktop</a></p>
</body>
</html>
