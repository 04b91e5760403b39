<%@ page contentType="text/html; charset=GBK" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head>
<title>Login</title>
<script type="text/javascript" src="<%= request.getContextPath() %>/js/md5.min.js"></script>
<script type="text/javascript">
// The server compares md5(md5(password) + code) with what is posted; the plain password is not sent.
function encodePassword(form) {
  form.password.value = md5(md5(form.plainPassword.value) + form.attachCode.value);
  form.plainPassword.value = "";
  return true;
}
</script>
</head>
<body>
<h2>Login</h2>
<html:errors property="loginFailure"/>
<form name="loginForm" method="post" action="<%= request.getContextPath() %>/rbac/login.do" onsubmit="return encodePassword(this)">
<table>
<tr><td>Group id</td><td><input type="text" name="groupId" value=""/> (may stay empty)</td></tr>
<tr><td>Login name</td><td><input type="text" name="loginName" value=""/></td></tr>
<tr><td>Password</td><td><input type="password" name="plainPassword" value=""/><input type="hidden" name="password"/></td></tr>
<tr><td>Code</td><td><input type="text" name="attachCode" size="4" value=""/>
  <img id="codeImage" src="<%= request.getContextPath() %>/rbac/randomCodeImage.do" alt="code"
       onclick="this.src='<%= request.getContextPath() %>/rbac/randomCodeImage.do?' + new Date().getTime()"/></td></tr>
<tr><td></td><td><input type="submit" value="Login"/></td></tr>
</table>
</form>
<p><a href="<%= request.getContextPath() %>/rbac/certLogin.jsp">Login with a certificate</a></p>
</body>
</html>
