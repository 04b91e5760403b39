<%@ page contentType="text/html; charset=GBK" %>
<%@ page import="java.security.SecureRandom, com.pelletia.rbac.web.WebRBACRequestContext" %>
<%
// A new random code for each visit, kept in the session: the key of the user's certificate (a device in
// real use) signs it, and the certificate login module checks that signature once.
String randomCode = String.valueOf(new SecureRandom().nextLong() & Long.MAX_VALUE);
WebRBACRequestContext.getRBACRequestContext(request).getSessionContext().setRandomCode(randomCode);
%>
<html>
<head><title>Certificate login</title></head>
<body>
<h2>Certificate login</h2>
<form name="certLoginForm" method="post" action="<%= request.getContextPath() %>/rbac/login.do">
<table>
<tr><td>Random code</td><td><span id="randomCode"><%= randomCode %></span></td></tr>
<tr><td>Certificate (PEM)</td><td><textarea name="certificate" rows="8" cols="66"></textarea></td></tr>
<tr><td>Signature of the random code (MD5withRSA, base64)</td><td><textarea name="signature" rows="4" cols="66"></textarea></td></tr>
<tr><td></td><td><input type="submit" value="Login"/></td></tr>
</table>
</form>
<p><a href="<%= request.getContextPath() %>/login.jsp">Login with a password</a></p>
</body>
</html>
