<%@ page contentType="text/html; charset=GBK" %>
<%@ page import="com.pelletia.rbac.User, com.pelletia.rbac.web.WebRBACRequestContext" %>
<% User user = WebRBACRequestContext.getRBACRequestContext(request).getRequestUser(); %>
<html>
<head><title>Desktop</title></head>
<body>
<h2>Desktop</h2>
<p>User: <span id="userName"><%= user.getName() %></span> (<%= user.getLoginName() %>)</p>
<ul>
<li><a href="<%= request.getContextPath() %>/rbac/passwordUpdate.jsp">Change password</a></li>
<li><a href="<%= request.getContextPath() %>/rbac/logout.do">Logout</a></li>
</ul>
<ul id="commonsTags">
<li><a href="<%= request.getContextPath() %>/commons/validatorTest.do">Forms, inputs and code lists</a></li>
<li><a href="<%= request.getContextPath() %>/commons/treeTest.do">AJAX tree</a></li>
<li><a href="<%= request.getContextPath() %>/commons/templetTest.do">Templets</a></li>
<li><a href="<%= request.getContextPath() %>/commons/layout.jsp">Layout and server-side tree</a></li>
</ul>
</body>
</html>
