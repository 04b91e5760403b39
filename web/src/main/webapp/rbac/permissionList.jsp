<%@ page contentType="text/html; charset=GBK" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<% String ctx = request.getContextPath(); %>
<bean:define id="resourceId" name="permissionListForm" property="resourceId" type="java.lang.String"/>
<html>
<head><title>Permissions</title></head>
<body>
<h2>Permissions of the resource <span id="resourceName"><bean:write name="permissionListForm" property="resourceName"/></span></h2>
<html:errors property="processError"/>
<html:errors property="processSuccess"/>
<table border="1">
<tr><th>Id</th><th>Name</th><th>URL</th><th>Type</th><th>Authentication</th><th>Audit</th><th>Valid</th><th></th></tr>
<logic:present name="permissionListForm" property="permissions">
<logic:iterate id="p" name="permissionListForm" property="permissions" type="com.pelletia.rbac.Permission">
<tr>
<td><%= p.getId() %></td>
<td><bean:write name="p" property="name"/></td>
<td><bean:write name="p" property="URL"/></td>
<td><bean:write name="p" property="type"/></td>
<td><bean:write name="p" property="authenticateType"/></td>
<td><bean:write name="p" property="audit"/></td>
<td><bean:write name="p" property="valid"/></td>
<td>
<a href="<%= ctx %>/rbac/permissionDetail.do?permissionId=<%= p.getId() %>">Edit</a>
<a href="<%= ctx %>/rbac/permissionDelete.do?delPermissionId=<%= p.getId() %>&amp;resourceId=<%= resourceId %>"
   onclick="return confirm('Delete this permission, its grants and menus?')">Delete</a>
</td>
</tr>
</logic:iterate>
</logic:present>
</table>
<p><a href="<%= ctx %>/rbac/permissionDetail.do?resourceId=<%= resourceId %>">New permission</a></p>
<p><a href="<%= ctx %>/rbac/resourceList.do">Resources</a> <a href="<%= ctx %>/desktop.jsp">Desktop</a></p>
</body>
</html>
