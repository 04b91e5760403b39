<%@ page contentType="text/html; charset=GBK" %>
<%@ taglib uri="/WEB-INF/pelletia-commons.tld" prefix="pc" %>
<%-- The customer's code lists (components.parameters.xml, sdtax.*) through the code-list tags; the
     tax officers and tax offices are those under the chosen group (none: the user's group). --%>
<%
String group = request.getParameter("group");
String condition = group == null || group.equals("") ? "currentgroup" : "$" + group;
%>
<html>
<head><title>Code lists of the tax office</title>
<pc:theme/>
</head>
<body>
<h2>Code lists of the tax office</h2>
<form method="get" action="codeLists.jsp">
Group: <pc:parameterSelect name="#" inputName="group" type="rbacGroup" nullStr="--" styleId="group"/>
<input type="submit" value="Show"/>
</form>
<table>
<tr><td>Tax officers of the group</td><td><pc:parameterSelect name="#" inputName="sgy" type="sdtax.sgy" condition="<%= condition %>" nullStr="--" styleId="sgy"/></td></tr>
<tr><td>Tax offices of the group</td><td><pc:parameterSelect name="#" inputName="swjg" type="sdtax.swjg" condition="<%= condition %>" nullStr="--" styleId="swjg"/></td></tr>
<tr><td>Warning indicators</td><td><pc:parameterSelect name="#" inputName="zb" type="sdtax.zb" nullStr="--" styleId="zb"/></td></tr>
<tr><td>All tax offices (SQL)</td><td><pc:parameterSelect name="#" inputName="swjgSql" type="sdtax.swjgSql" nullStr="--" styleId="swjgSql"/></td></tr>
</table>
<p><a href="<%= request.getContextPath() %>/desktop.jsp">Desktop</a></p>
</body>
</html>
