<%@ page contentType="text/html; charset=GBK" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head>
<title>Change password</title>
<script type="text/javascript">
// The server does not compare the repeated password, so the page does.
function checkPassword(form) {
  if (form.newPassword.value != form.renewPassword.value) {
    alert("The new passwords differ.");
    return false;
  }
  return true;
}
</script>
</head>
<body>
<h2>Change password</h2>
<html:errors property="loginFailure"/>
<html:errors property="processError"/>
<html:errors property="processSuccess"/>
<form method="post" action="<%= request.getContextPath() %>/rbac/passwordUpdate.do" onsubmit="return checkPassword(this)">
<table>
<tr><td>Old password</td><td><input type="password" name="password"/></td></tr>
<tr><td>New password</td><td><input type="password" name="newPassword"/></td></tr>
<tr><td>Repeat new password</td><td><input type="password" name="renewPassword"/></td></tr>
<tr><td></td><td><input type="submit" value="Change"/></td></tr>
</table>
</form>
<p><a href="<%= request.getContextPath() %>/desktop.jsp">Desktop</a></p>
</body>
</html>
