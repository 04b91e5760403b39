<%@ page contentType="text/html; charset=GBK" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<% String ctx = request.getContextPath(); %>
<html>
<head><title>Grant roles to several users</title>
<script type="text/javascript">
// Called by the group picker: the chosen group grants its roles; the page reloads with its roles.
function groupSelected(id, name) {
  var form = document.forms[0];
  form.grantGroupId.value = id;
  form.grantGroupName.value = name;
  form.action = "<%= ctx %>/rbac/multiGroupUserRole.do";
  form.submit();
}
</script>
</head>
<body>
<h2>Grant roles to several users</h2>
<html:errors property="processError"/>
<html:errors property="processSuccess"/>
<form method="post" action="<%= ctx %>/rbac/multiGroupUserRolePersistent.do">
<input type="hidden" name="groupId" value="<bean:write name="multiGroupUserRoleForm" property="groupId"/>"/>
<input type="hidden" name="grantGroupId" value="<bean:write name="multiGroupUserRoleForm" property="grantGroupId"/>"/>
<input type="hidden" name="grantGroupName" value="<bean:write name="multiGroupUserRoleForm" property="grantGroupName"/>"/>
<p>Users of group <b><bean:write name="multiGroupUserRoleForm" property="grantedGroupName"/></b>:
<logic:present name="multiGroupUserRoleForm" property="grantedUserIds">
<logic:iterate id="userId" name="multiGroupUserRoleForm" property="grantedUserIds">
<input type="hidden" name="grantedUserIds" value="<bean:write name="userId"/>"/><span class="userId"><bean:write name="userId"/></span>
</logic:iterate>
</logic:present></p>
<p>Group <b><bean:write name="multiGroupUserRoleForm" property="grantGroupName"/></b>
 <input type="button" value="Other group..." onclick="window.open('<%= ctx %>/rbac/groupSelect.do', 'groupSelect', 'width=500,height=500')"/>
 grants them these roles (in addition to the roles they hold):</p>
<ul>
<logic:present name="multiGroupUserRoleForm" property="leftRoles">
<logic:iterate id="gr" name="multiGroupUserRoleForm" property="leftRoles">
<li><label><input type="checkbox" name="grantRoles"
  value="<bean:write name="gr" property="groupId"/>.<bean:write name="gr" property="roleId"/>"/>
  <bean:write name="gr" property="role.name"/> (of <bean:write name="gr" property="group.name"/>)</label></li>
</logic:iterate>
</logic:present>
</ul>
<input type="submit" value="Grant"/>
</form>
<p><a href="<%= ctx %>/rbac/userList.do?groupId=<bean:write name="multiGroupUserRoleForm" property="groupId"/>">Users</a>
 | <a href="<%= ctx %>/desktop.jsp">Desktop</a></p>
</body>
</html>
