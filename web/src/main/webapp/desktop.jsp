<%@ page contentType="text/html; charset=GBK" %>
<%@ page import="com.pelletia.rbac.User, com.pelletia.rbac.web.WebRBACRequestContext" %>
<% User user = WebRBACRequestContext.getRBACRequestContext(request).getRequestUser(); %>
<html>
<head><title>Desktop</title></head>
<body>
<h2>Desktop</h2>
<p>User: <span id="userName"><%= user.getName() %></span> (<%= user.getLoginName() %>)</p>
<ul>
<li><a href="<%= request.getContextPath() %>/rbac/passwordUpdate.jsp">Change password</a></li>
<li><a href="<%= request.getContextPath() %>/rbac/logout.do">Logout</a></li>
</ul>
<ul id="securityLinks">
<li><a href="<%= request.getContextPath() %>/rbac/roleList.do?group.id=<%= user.getGroupId() %>">Roles</a></li>
<li><a href="<%= request.getContextPath() %>/rbac/resourceList.do?groupId=<%= user.getGroupId() %>">Resources and permissions</a></li>
<li><a href="<%= request.getContextPath() %>/rbac/menuList.do">Menus</a></li>
<li><a href="<%= request.getContextPath() %>/rbac/accessLogList.do">Access log</a></li>
</ul>
<ul id="organisation">
<li><a href="<%= request.getContextPath() %>/rbac/changeRole.jsp">Change current role</a></li>
<li><a href="<%= request.getContextPath() %>/rbac/styleList.do">Styles</a></li>
<li><a href="<%= request.getContextPath() %>/rbac/groupList.do">Groups</a></li>
<li><a href="<%= request.getContextPath() %>/rbac/groupUserTree.jsp">Groups and users</a></li>
<li><a href="<%= request.getContextPath() %>/rbac/userList.do">Users</a></li>
</ul>
</body>
</html>
