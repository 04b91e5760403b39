<%@ page contentType="text/html; charset=GBK" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<% String ctx = request.getContextPath(); %>
<html>
<head><title>User</title></head>
<body>
<h2>User</h2>
<html:errors property="processError"/>
<html:errors property="processSuccess"/>
<html:errors property="loginName"/>
<form method="post" action="<%= ctx %>/rbac/userPersistent.do">
<bean:define id="form" name="userDetailForm" type="com.pelletia.rbac.action.UserDetailActionForm"/>
<%@ include file="userFields.jspf" %>
</form>
<p><a href="<%= ctx %>/rbac/userList.do?groupId=<bean:write name="userDetailForm" property="groupId"/>">Users</a>
 | <a href="<%= ctx %>/desktop.jsp">Desktop</a></p>
</body>
</html>
