<%@ page contentType="text/html; charset=GBK" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%-- Forum registration: a user of the forum users' group with a profile; then the forum's login page. --%>
<% String ctx = request.getContextPath(); %>
<html>
<head><title>Forum registration</title></head>
<body>
<h2>Forum registration</h2>
<html:errors property="processError"/>
<html:errors property="processSuccess"/>
<html:errors property="loginName"/>
<form method="post" action="<%= ctx %>/message/forumUserRegister.do">
<table>
<tr><td>Login name</td><td><input type="text" name="user.loginName" value=""/></td></tr>
<tr><td>Password</td><td><input type="password" name="user.password" value=""/></td></tr>
<tr><td>Name</td><td><input type="text" name="user.name" value=""/></td></tr>
<tr><td>Mail</td><td><input type="text" name="userProfile.mail" value=""/></td></tr>
<tr><td>Phone</td><td><input type="text" name="userProfile.phone" value=""/></td></tr>
<tr><td>Sex</td><td><select name="userProfile.sex"><option value="1">male</option><option value="0">female</option></select></td></tr>
<tr><td>Birthday</td><td><input type="text" name="userBirthStr" value=""/> (yyyy-MM-dd)</td></tr>
</table>
<input type="submit" value="Register"/>
</form>
<p><a id="login" href="<%= ctx %>/message/forumUserRegister.do?operation=login">Log in to the forum</a></p>
</body>
</html>
