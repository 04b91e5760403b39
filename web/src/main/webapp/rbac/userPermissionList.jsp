<%@ page contentType="text/html; charset=GBK" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<% String ctx = request.getContextPath(); %>
<html>
<head><title>Permissions of a user</title></head>
<body>
<h2>Permissions of user <logic:present name="userPermissionListForm" property="user"><bean:write name="userPermissionListForm" property="user.name"/></logic:present></h2>
<html:errors property="processError"/>
<form method="post" action="<%= ctx %>/rbac/userPermissionList.do">
<input type="hidden" name="userId" value="<bean:write name="userPermissionListForm" property="userId"/>"/>
In group (id, empty for all): <input type="text" name="grantedGroupId" value="<bean:write name="userPermissionListForm" property="grantedGroupId"/>"/>
<input type="submit" value="Show"/>
</form>
<table border="1">
<tr><th>Id</th><th>Name</th><th>URL</th><th>Type</th></tr>
<logic:present name="userPermissionListForm" property="permissions">
<logic:iterate id="p" name="userPermissionListForm" property="permissions">
<tr><td><bean:write name="p" property="id"/></td><td class="permission"><bean:write name="p" property="name"/></td>
<td><bean:write name="p" property="URL"/></td><td><bean:write name="p" property="type"/></td></tr>
</logic:iterate>
</logic:present>
</table>
<p><a href="<%= ctx %>/rbac/userList.do">Users</a> | <a href="<%= ctx %>/desktop.jsp">Desktop</a></p>
</body>
</html>
