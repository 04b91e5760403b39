<%@ page contentType="text/html; charset=GBK" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<% String ctx = request.getContextPath(); %>
<html>
<head><title>User (typed id)</title></head>
<body>
<h2>User (typed id)</h2>
<html:errors property="processError"/>
<html:errors property="processSuccess"/>
<html:errors property="loginName"/>
<html:errors property="userId"/>
<form method="post" action="<%= ctx %>/fxyj/userPersistent.do">
<bean:define id="form" name="fxyjUserDetailForm" type="com.pelletia.rbac.action.FxyjUserDetailActionForm"/>
<%-- A new user is added under the id the operator types; after a save the form is in update mode. --%>
<input type="hidden" name="operFlag" value="<%= !form.getOperFlag().equals("") ? form.getOperFlag() : form.getUserId().equals("") ? "add" : "update" %>"/>
<% request.setAttribute("typedId", Boolean.TRUE); %>
<%@ include file="userFields.jspf" %>
</form>
<p><a href="<%= ctx %>/rbac/userList.do?groupId=<bean:write name="fxyjUserDetailForm" property="groupId"/>">Users</a>
 | <a href="<%= ctx %>/desktop.jsp">Desktop</a></p>
</body>
</html>
