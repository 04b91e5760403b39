<%@ page contentType="text/html; charset=GBK" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ page import="java.net.URLEncoder" %>
<% String ctx = request.getContextPath(); %>
<html>
<head><title>Groups</title></head>
<body>
<h2>Groups</h2>
<html:errors property="processError"/>
<html:errors property="processSuccess"/>
<bean:define id="currentId" name="groupListForm" property="groupId" type="java.lang.String"/>
<p id="path">
<logic:present name="groupListForm" property="currentGroupAndAncestors">
<logic:iterate id="g" name="groupListForm" property="currentGroupAndAncestors" type="com.pelletia.rbac.Group">
 / <a href="<%= ctx %>/rbac/groupList.do?groupId=<%= g.getId() %>"><bean:write name="g" property="name"/></a>
</logic:iterate>
</logic:present>
</p>
<logic:equal name="groupListForm" property="nextGroup" value="true">
<p><a href="<%= ctx %>/rbac/groupDetail.do?parentId=<%= currentId %>">New child group</a></p>
</logic:equal>
<table border="1">
<tr><th>Id</th><th>Code</th><th>Name</th><th></th></tr>
<logic:present name="groupListForm" property="groups">
<logic:iterate id="g" name="groupListForm" property="groups" type="com.pelletia.rbac.Group">
<% String name = URLEncoder.encode(g.getName(), "GBK"); %>
<tr><td><bean:write name="g" property="id"/></td><td><bean:write name="g" property="code"/></td>
<td><% if (g.getId().equals(currentId)) { %><bean:write name="g" property="name"/><% } else { %><a
  href="<%= ctx %>/rbac/groupList.do?groupId=<%= g.getId() %>"><bean:write name="g" property="name"/></a><% } %></td>
<td><a href="<%= ctx %>/rbac/groupDetail.do?groupId=<%= g.getId() %>">Edit</a>
 | <a href="<%= ctx %>/rbac/userList.do?groupId=<%= g.getId() %>">Users</a>
 | <a href="<%= ctx %>/rbac/groupGroupRole.do?grantedGroupId=<%= g.getId() %>&grantedGroupName=<%= name %>">Roles</a>
<% if (!g.getId().equals(currentId)) { %>
 | <a href="<%= ctx %>/rbac/groupDelete.do?deleteGroupId=<%= g.getId() %>&groupId=<%= currentId %>"
      onclick="return confirm('Delete this group, its child groups and its users?')">Delete</a>
<% } %></td></tr>
</logic:iterate>
</logic:present>
</table>
<p><a href="<%= ctx %>/desktop.jsp">Desktop</a></p>
</body>
</html>
