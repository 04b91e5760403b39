<%@ page contentType="text/html; charset=GBK" %>
<%@ page import="java.util.Iterator, com.pelletia.rbac.Permission, com.pelletia.rbac.base.BasePermission" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<% String ctx = request.getContextPath(); %>
<html>
<head><title>Menu</title></head>
<body>
<h2>Menu</h2>
<html:errors property="processError"/>
<html:errors property="processSuccess"/>
<html:form action="/rbac/menuPersistent">
<html:hidden property="parentId"/>
<html:hidden property="menu.parentId"/>
<html:hidden property="menu.groupId"/>
<table>
<tr><td>Id</td><td><span id="menuId"><bean:write name="menuDetailForm" property="menu.id"/></span><html:hidden property="menu.id"/></td></tr>
<tr><td>Display</td><td><html:text property="menu.display"/></td></tr>
<tr><td>Name</td><td><html:text property="menu.name"/></td></tr>
<tr><td>Permission</td><td><html:select property="menu.permissionId">
  <html:option value="">(none)</html:option>
<% for (Iterator permissions = BasePermission.getPermissions(); permissions.hasNext();) {
     Permission p = (Permission) permissions.next(); %>
  <html:option value="<%= p.getId() %>"><%= org.apache.struts.util.ResponseUtils.filter(p.getResource().getName() + " / " + p.getName()) %></html:option>
<% } %>
</html:select></td></tr>
<tr><td>Order</td><td><html:text property="menu.dispIndex"/></td></tr>
<tr><td>Short cut</td><td><html:text property="menu.shortCut"/></td></tr>
<tr><td>Icon</td><td><html:text property="menu.iconURI"/></td></tr>
<tr><td>Description</td><td><html:text property="menu.description"/></td></tr>
<tr><td></td><td><html:submit value="Save"/></td></tr>
</table>
</html:form>
<p><a href="<%= ctx %>/rbac/menuList.do?menuId=<bean:write name="menuDetailForm" property="menu.parentId"/>">Menus</a>
 <a href="<%= ctx %>/desktop.jsp">Desktop</a></p>
</body>
</html>
