<%@ page contentType="text/html; charset=GBK" %>
<%-- The forum's login page: the login of the program, in the forum users' group (groupId). --%>
<% String ctx = request.getContextPath(); %>
<html>
<head>
<title>Forum login</title>
<script type="text/javascript" src="<%= ctx %>/js/md5.min.js"></script>
<script type="text/javascript">
function encodePassword(form) {
  form.password.value = md5(md5(form.plainPassword.value) + form.attachCode.value);
  form.plainPassword.value = "";
  return true;
}
</script>
</head>
<body>
<h2>Forum login</h2>
<form name="loginForm" method="post" action="<%= ctx %>/rbac/login.do" onsubmit="return encodePassword(this)">
<input type="hidden" name="groupId" value="<%= org.apache.struts.util.ResponseUtils.filter(request.getParameter("groupId")) %>"/>
<table>
<tr><td>Login name</td><td><input type="text" name="loginName" value=""/></td></tr>
<tr><td>Password</td><td><input type="password" name="plainPassword" value=""/><input type="hidden" name="password"/></td></tr>
<tr><td>Code</td><td><input type="text" name="attachCode" size="4" value=""/>
  <img id="codeImage" src="<%= ctx %>/rbac/randomCodeImage.do" alt="code"/></td></tr>
<tr><td></td><td><input type="submit" value="Login"/></td></tr>
</table>
</form>
</body>
</html>
