<%@ page contentType="text/html; charset=GBK" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<% String ctx = request.getContextPath(); %>
<bean:define id="groupId" name="resourceListForm" property="groupId" type="java.lang.String"/>
<bean:define id="parentResourceId" name="resourceListForm" property="parentResourceId" type="java.lang.String"/>
<html>
<head><title>Resources</title></head>
<body>
<h2>Resources of the group
<logic:present name="resourceListForm" property="group"><bean:write name="resourceListForm" property="group.name"/></logic:present></h2>
<p>Path: <a href="<%= ctx %>/rbac/resourceList.do?groupId=<%= groupId %>">top</a>
<logic:present name="resourceListForm" property="currentResourceAndAncestors">
<logic:iterate id="r" name="resourceListForm" property="currentResourceAndAncestors" type="com.pelletia.rbac.Resource">
 / <a href="<%= ctx %>/rbac/resourceList.do?parentResourceId=<%= r.getId() %>"><bean:write name="r" property="name"/></a>
</logic:iterate>
</logic:present></p>
<html:errors property="processError"/>
<html:errors property="processSuccess"/>
<table border="1">
<tr><th>Id</th><th>Name</th><th>URL</th><th>Type</th><th>Valid</th><th></th></tr>
<logic:present name="resourceListForm" property="resources">
<logic:iterate id="r" name="resourceListForm" property="resources" type="com.pelletia.rbac.Resource">
<tr>
<td><%= r.getId() %></td>
<td><a href="<%= ctx %>/rbac/resourceList.do?parentResourceId=<%= r.getId() %>"><bean:write name="r" property="name"/></a></td>
<td><bean:write name="r" property="URL"/></td>
<td><bean:write name="r" property="type"/></td>
<td><bean:write name="r" property="valid"/></td>
<td>
<a href="<%= ctx %>/rbac/resourceDetail.do?resourceId=<%= r.getId() %>">Edit</a>
<a href="<%= ctx %>/rbac/permissionList.do?resourceId=<%= r.getId() %>">Permissions</a>
<a href="<%= ctx %>/rbac/resourceDelete.do?delResourceId=<%= r.getId() %>&amp;groupId=<%= groupId %>&amp;parentResourceId=<%= parentResourceId %>"
   onclick="return confirm('Delete this resource, its children and their permissions?')">Delete</a>
</td>
</tr>
</logic:iterate>
</logic:present>
</table>
<p><a href="<%= ctx %>/rbac/resourceDetail.do?groupId=<%= groupId %>&amp;parentResourceId=<%= parentResourceId %>">New resource</a></p>
<p><a href="<%= ctx %>/desktop.jsp">Desktop</a></p>
</body>
</html>
