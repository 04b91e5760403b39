<%@ page contentType="text/html; charset=GBK" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<% String ctx = request.getContextPath(); %>
<bean:define id="groupId" name="userListForm" property="groupId" type="java.lang.String"/>
<% if (groupId.equals("")) { // the action lists the user's own group then
     groupId = com.pelletia.rbac.web.WebRBACRequestContext.getRBACRequestContext(request).getRequestUser().getGroupId();
   } %>
<html>
<head><title>Users</title>
<script type="text/javascript">
// The pager's buttons call processAction("FIRST"|"UP"|"DOWN"|"LAST"): UP pages back from the page's first id,
// DOWN forward from its last id.
function processAction(order) {
  var form = document.forms["userListForm"];
  form.action = "<%= ctx %>/rbac/userList.do";
  form.elements["pageCondition.order"].value = order;
  form.elements["pageCondition.startId"].value = order == "UP" ? form.firstId.value : order == "DOWN" ? form.lastId.value : "";
  form.submit();
}
function grantRoles() {
  var form = document.forms["userListForm"];
  form.action = "<%= ctx %>/rbac/multiGroupUserRole.do";
  form.submit();
}
</script>
</head>
<body>
<h2>Users of group <bean:write name="userListForm" property="groupName"/></h2>
<html:errors property="processError"/>
<html:errors property="processSuccess"/>
<p><a href="<%= ctx %>/rbac/userDetail.do?groupId=<%= groupId %>">New user</a>
 | <a href="<%= ctx %>/fxyj/userDetail.do?groupId=<%= groupId %>">New user with a typed id</a></p>
<form name="userListForm" method="post" action="<%= ctx %>/rbac/userList.do">
<input type="hidden" name="groupId" value="<%= groupId %>"/>
<input type="hidden" name="pageCondition.order" value=""/>
<input type="hidden" name="pageCondition.startId" value=""/>
<input type="hidden" name="pageCondition.rows" value="<bean:write name="userListForm" property="pageCondition.rows"/>"/>
<input type="hidden" name="firstId" value="<bean:write name="userListForm" property="pageResult.firstId"/>"/>
<input type="hidden" name="lastId" value="<bean:write name="userListForm" property="pageResult.lastId"/>"/>
<table border="1">
<tr><th></th><th>Id</th><th>Login name</th><th>Name</th><th>Valid</th><th></th></tr>
<logic:present name="userListForm" property="users">
<logic:iterate id="u" name="userListForm" property="users" type="com.pelletia.rbac.User">
<tr><td><input type="checkbox" name="grantedUserIds" value="<%= u.getId() %>"/></td>
<td><bean:write name="u" property="id"/></td><td class="loginName"><bean:write name="u" property="loginName"/></td>
<td><bean:write name="u" property="name"/></td><td><bean:write name="u" property="valid"/></td>
<td><a href="<%= ctx %>/rbac/userDetail.do?userId=<%= u.getId() %>">Edit</a>
 | <a href="<%= ctx %>/rbac/groupUserRole.do?grantedGroupId=<%= groupId %>&grantedUserId=<%= u.getId() %>">Roles</a>
 | <a href="<%= ctx %>/rbac/userPermissionList.do?userId=<%= u.getId() %>">Permissions</a>
 | <a href="<%= ctx %>/rbac/changeCreatedGroupDetail.do?userId=<%= u.getId() %>">Move</a>
 | <a href="<%= ctx %>/rbac/userDelete.do?deleteUserId=<%= u.getId() %>&groupId=<%= groupId %>"
      onclick="return confirm('Delete this user?')">Delete</a></td></tr>
</logic:iterate>
</logic:present>
</table>
<p id="pager"><bean:write name="userListForm" property="pageFooter" filter="false"/></p>
<p><input type="button" value="Grant roles to the selected users" onclick="grantRoles()"/></p>
</form>
<p><a href="<%= ctx %>/rbac/groupList.do?groupId=<%= groupId %>">Groups</a> | <a href="<%= ctx %>/desktop.jsp">Desktop</a></p>
</body>
</html>
