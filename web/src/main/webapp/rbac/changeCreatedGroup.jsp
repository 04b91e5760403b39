<%@ page contentType="text/html; charset=GBK" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<% String ctx = request.getContextPath(); %>
<html>
<head><title>Move a user to another group</title>
<script type="text/javascript">
// Called by the group picker.
function groupSelected(id, name) {
  var form = document.forms[0];
  form.changedGroupId.value = id;
  document.getElementById("changedGroupName").innerHTML = "";
  document.getElementById("changedGroupName").appendChild(document.createTextNode(name));
}
</script>
</head>
<body>
<h2>Move a user to another group</h2>
<html:errors property="processError"/>
<html:errors property="changeCreatedGroupSuccess"/>
<form method="post" action="<%= ctx %>/rbac/changeCreatedGroup.do">
<input type="hidden" name="userId" value="<bean:write name="changeCreatedGroupForm" property="userId"/>"/>
<table>
<tr><td>User</td><td><bean:write name="changeCreatedGroupForm" property="userId"/></td></tr>
<tr><td>Group now</td><td id="createdGroup"><bean:write name="changeCreatedGroupForm" property="createdGroup.name"/>
  (<bean:write name="changeCreatedGroupForm" property="createdGroup.id"/>)</td></tr>
<tr><td>New group</td><td><input type="text" name="changedGroupId" value=""/> <span id="changedGroupName"></span>
  <input type="button" value="Select..." onclick="window.open('<%= ctx %>/rbac/groupSelect.do', 'groupSelect', 'width=500,height=500')"/></td></tr>
<tr><td>Revoke roles</td><td><label><input type="checkbox" name="revoke" value="true"/> take back the roles granted to the user</label></td></tr>
<tr><td></td><td><input type="submit" value="Move"/></td></tr>
</table>
</form>
<p><a href="<%= ctx %>/rbac/userList.do?groupId=<bean:write name="changeCreatedGroupForm" property="createdGroup.id"/>">Users</a>
 | <a href="<%= ctx %>/desktop.jsp">Desktop</a></p>
</body>
</html>
