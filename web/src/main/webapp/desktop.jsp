<%@ page contentType="text/html; charset=GBK" %>
<%@ taglib uri="/WEB-INF/pelletia-rbac.tld" prefix="rbac" %>
<html>
<head><title>Desktop</title></head>
<body>
<div id="menuRegion"></div>
<rbac:menu region="menuRegion" target="_self"/>
<h2><rbac:currentPermission property="name"/></h2>
<p>User: <span id="userName"><rbac:userSessionInfor property="name"/></span> (<rbac:userSessionInfor property="loginName"/>)</p>
<rbac:accessController uri="/rbac/passwordUpdate.jsp"><p id="shortcut">Shortcut: <a href="<%= request.getContextPath() %>/rbac/passwordUpdate.jsp">Change password</a></p></rbac:accessController>
<ul>
<li><a href="<%= request.getContextPath() %>/rbac/passwordUpdate.jsp">Change password</a></li>
<li><a href="<%= request.getContextPath() %>/rbac/logout.do">Logout</a></li>
</ul>
</body>
</html>
