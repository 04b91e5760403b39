<%@ page contentType="text/html; charset=GBK" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<% String ctx = request.getContextPath(); %>
<html>
<head><title>Group</title></head>
<body>
<h2>Group</h2>
<html:errors property="processError"/>
<html:errors property="processSuccess"/>
<form method="post" action="<%= ctx %>/rbac/groupPersistent.do">
<input type="hidden" name="group.id" value="<bean:write name="groupDetailForm" property="group.id"/>"/>
<input type="hidden" name="group.parentId" value="<bean:write name="groupDetailForm" property="group.parentId"/>"/>
<table>
<tr><td>Id</td><td id="groupId"><bean:write name="groupDetailForm" property="group.id"/></td></tr>
<tr><td>Code</td><td><input type="text" name="group.code" value="<bean:write name="groupDetailForm" property="group.code"/>"/></td></tr>
<tr><td>Name</td><td><input type="text" name="group.name" value="<bean:write name="groupDetailForm" property="group.name"/>"/></td></tr>
<tr><td>Brief name</td><td><input type="text" name="group.briefName" value="<bean:write name="groupDetailForm" property="group.briefName"/>"/></td></tr>
<tr><td>Node name</td><td><input type="text" name="group.nodeName" value="<bean:write name="groupDetailForm" property="group.nodeName"/>"/></td></tr>
<tr><td>Description</td><td><input type="text" name="group.description" value="<bean:write name="groupDetailForm" property="group.description"/>"/></td></tr>
<tr><td>Type</td><td><input type="text" name="group.type" value="<bean:write name="groupDetailForm" property="group.type"/>"/></td></tr>
<tr><td>Valid</td><td><select name="group.valid">
  <option value="true">yes</option>
  <option value="false" <logic:equal name="groupDetailForm" property="group.valid" value="false">selected="selected"</logic:equal>>no</option>
</select></td></tr>
<tr><td></td><td><input type="submit" value="Save"/></td></tr>
</table>
</form>
<p><a href="<%= ctx %>/rbac/groupList.do?groupId=<bean:write name="groupDetailForm" property="group.parentId"/>">Groups</a>
 | <a href="<%= ctx %>/desktop.jsp">Desktop</a></p>
</body>
</html>
