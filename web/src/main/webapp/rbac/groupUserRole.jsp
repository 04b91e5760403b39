<%@ page contentType="text/html; charset=GBK" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<% String ctx = request.getContextPath(); %>
<html>
<head><title>Roles granted to a user</title>
<script type="text/javascript">
// Called by the group picker: the chosen group grants its roles; the page reloads with its roles.
function groupSelected(id, name) {
  var form = document.forms[0];
  form.grantGroupId.value = id;
  form.grantGroupName.value = name;
  form.action = "<%= ctx %>/rbac/groupUserRole.do";
  form.submit();
}
</script>
</head>
<body>
<h2>Roles granted to a user</h2>
<html:errors property="processError"/>
<html:errors property="processSuccess"/>
<form method="post" action="<%= ctx %>/rbac/groupUserRolePersistent.do">
<input type="hidden" name="grantedUserId" value="<bean:write name="groupUserRoleForm" property="grantedUserId"/>"/>
<input type="hidden" name="grantedGroupId" value="<bean:write name="groupUserRoleForm" property="grantedGroupId"/>"/>
<input type="hidden" name="grantedGroupName" value="<bean:write name="groupUserRoleForm" property="grantedGroupName"/>"/>
<input type="hidden" name="grantGroupId" value="<bean:write name="groupUserRoleForm" property="grantGroupId"/>"/>
<input type="hidden" name="grantGroupName" value="<bean:write name="groupUserRoleForm" property="grantGroupName"/>"/>
<p>Group <b><bean:write name="groupUserRoleForm" property="grantGroupName"/></b>
 (<bean:write name="groupUserRoleForm" property="grantGroupId"/>)
 <input type="button" value="Other group..." onclick="window.open('<%= ctx %>/rbac/groupSelect.do', 'groupSelect', 'width=500,height=500')"/>
 grants these roles to user <b><bean:write name="groupUserRoleForm" property="grantedUserName"/></b>
 of group <bean:write name="groupUserRoleForm" property="grantedGroupName"/>:</p>
<ul>
<logic:present name="groupUserRoleForm" property="grantRoles">
<logic:iterate id="gr" name="groupUserRoleForm" property="grantRoles">
<li><label><input type="checkbox" name="grantRoles" checked="checked"
  value="<bean:write name="gr" property="groupId"/>.<bean:write name="gr" property="roleId"/>"/>
  <bean:write name="gr" property="role.name"/> (of <bean:write name="gr" property="group.name"/>)</label></li>
</logic:iterate>
</logic:present>
<logic:present name="groupUserRoleForm" property="leftRoles">
<logic:iterate id="gr" name="groupUserRoleForm" property="leftRoles">
<li><label><input type="checkbox" name="grantRoles"
  value="<bean:write name="gr" property="groupId"/>.<bean:write name="gr" property="roleId"/>"/>
  <bean:write name="gr" property="role.name"/> (of <bean:write name="gr" property="group.name"/>)</label></li>
</logic:iterate>
</logic:present>
</ul>
<input type="submit" value="Save"/>
</form>
<p><a href="<%= ctx %>/rbac/userList.do?groupId=<bean:write name="groupUserRoleForm" property="grantedGroupId"/>">Users</a>
 | <a href="<%= ctx %>/desktop.jsp">Desktop</a></p>
</body>
</html>
