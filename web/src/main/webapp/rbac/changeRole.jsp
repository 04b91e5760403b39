<%@ page contentType="text/html; charset=GBK" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ page import="com.pelletia.rbac.RBACRequestContext, com.pelletia.rbac.web.WebRBACRequestContext" %>
<%
  // The roles of the logged-in user, and the one role of this session when rbac.auth.singleRoleLogin is on.
  RBACRequestContext ctx = WebRBACRequestContext.getRBACRequestContext(request);
  pageContext.setAttribute("roles", ctx.getRequestUser().getRoles());
  pageContext.setAttribute("currentRoles", ctx.getRequestRoles());
%>
<html>
<head><title>Change current role</title></head>
<body>
<h2>Change current role</h2>
<html:errors property="loginFailure"/>
<p>Current role:
<logic:present name="currentRoles"><logic:iterate id="role" name="currentRoles">
<span class="currentRole"><bean:write name="role" property="name"/></span>
</logic:iterate></logic:present></p>
<form method="post" action="<%= request.getContextPath() %>/rbac/changeLoginRole.do">
<ul>
<logic:iterate id="role" name="roles">
<li><label><input type="radio" name="roleId" value="<bean:write name="role" property="id"/>"/>
  <bean:write name="role" property="name"/></label></li>
</logic:iterate>
</ul>
<input type="submit" value="Change role"/>
</form>
<p><a href="<%= request.getContextPath() %>/desktop.jsp">Desktop</a></p>
</body>
</html>
