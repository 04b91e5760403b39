<%@ page contentType="text/html; charset=GBK" %>
<%@ taglib uri="/WEB-INF/pelletia-commons.tld" prefix="pc" %>
<%-- The RBAC trees (components.trees.xml) through the AJAX tree tag, the RBAC code lists
     (components.parameters.xml) through the code-list tags. --%>
<html>
<head><title>RBAC trees and lists</title>
<pc:theme/>
<script type="text/javascript">
function showNode(node) {
    document.getElementById('clicked').innerHTML = node.text + ' (' + node.getParam('CODE') + ')';
}
</script>
</head>
<body>
<h2>RBAC trees and lists</h2>
<p>Clicked: <span id="clicked"></span></p>
<table border="1">
<tr><th>Groups (from the root group)</th><th>Resources of the user's group</th><th>The user's menus</th><th>The user's resources and permissions</th></tr>
<tr valign="top">
<td><pc:ajaxTree type="rbacGroup" styleId="groupTree" nodePrefix="grp" onClick="showNode"/></td>
<td><pc:ajaxTree type="rbacResource" rootCondition="$,currentgroup" styleId="resourceTree" nodePrefix="res" onClick="showNode"/></td>
<td><pc:ajaxTree type="rbacAuthMenu" styleId="menuTree" nodePrefix="menu" onClick="showNode"/></td>
<td><pc:ajaxTree type="rbacAuthResource" styleId="authTree" nodePrefix="auth" onClick="showNode"/></td>
</tr>
</table>
<table>
<tr><td>Groups</td><td><pc:parameterSelect name="#" inputName="group" type="rbacGroup" nullStr="--" styleId="group"/></td></tr>
<tr><td>Users of the user's group (AJAX)</td><td><pc:parameterSelect name="#" inputName="user" type="rbacUser" condition="currentgroup" ajax="true" nullStr="--" styleId="user"/></td></tr>
<tr><td>Resources of the user's group</td><td><pc:parameterSelect name="#" inputName="resource" type="rbacResource" condition="currentgroup" nullStr="--" styleId="resource"/></td></tr>
<tr><td>Permissions</td><td><pc:parameterSelect name="#" inputName="permission" type="rbacPermission" nullStr="--" styleId="permission"/></td></tr>
</table>
<p><a href="<%= request.getContextPath() %>/desktop.jsp">Desktop</a></p>
</body>
</html>
