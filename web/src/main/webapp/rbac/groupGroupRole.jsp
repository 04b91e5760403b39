<%@ page contentType="text/html; charset=GBK" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<% String ctx = request.getContextPath(); %>
<html>
<head><title>Roles granted to a group</title>
<script type="text/javascript">
// Called by the group picker: the chosen group grants its roles; the page reloads with its roles.
function groupSelected(id, name) {
  var form = document.forms[0];
  form.grantGroupId.value = id;
  form.grantGroupName.value = name;
  form.action = "<%= ctx %>/rbac/groupGroupRole.do";
  form.submit();
}
</script>
</head>
<body>
<h2>Roles granted to a group</h2>
<html:errors property="processError"/>
<html:errors property="processSuccess"/>
<form method="post" action="<%= ctx %>/rbac/groupGroupRolePersistent.do">
<input type="hidden" name="grantedGroupId" value="<bean:write name="groupGroupRoleForm" property="grantedGroupId"/>"/>
<input type="hidden" name="grantedGroupName" value="<bean:write name="groupGroupRoleForm" property="grantedGroupName"/>"/>
<input type="hidden" name="grantGroupId" value="<bean:write name="groupGroupRoleForm" property="grantGroupId"/>"/>
<input type="hidden" name="grantGroupName" value="<bean:write name="groupGroupRoleForm" property="grantGroupName"/>"/>
<p>Group <b><bean:write name="groupGroupRoleForm" property="grantGroupName"/></b>
 (<bean:write name="groupGroupRoleForm" property="grantGroupId"/>)
 <input type="button" value="Other group..." onclick="window.open('<%= ctx %>/rbac/groupSelect.do', 'groupSelect', 'width=500,height=500')"/>
 grants these of its roles to group <b><bean:write name="groupGroupRoleForm" property="grantedGroupName"/></b>:</p>
<ul>
<logic:present name="groupGroupRoleForm" property="grantRoles">
<logic:iterate id="role" name="groupGroupRoleForm" property="grantRoles">
<li><label><input type="checkbox" name="grantRoles" value="<bean:write name="role" property="id"/>" checked="checked"/>
  <bean:write name="role" property="name"/></label></li>
</logic:iterate>
</logic:present>
<logic:present name="groupGroupRoleForm" property="leftRoles">
<logic:iterate id="role" name="groupGroupRoleForm" property="leftRoles">
<li><label><input type="checkbox" name="grantRoles" value="<bean:write name="role" property="id"/>"/>
  <bean:write name="role" property="name"/></label></li>
</logic:iterate>
</logic:present>
</ul>
<input type="submit" value="Save"/>
</form>
<p><a href="<%= ctx %>/rbac/groupList.do">Groups</a> | <a href="<%= ctx %>/desktop.jsp">Desktop</a></p>
</body>
</html>
