<%@ page contentType="text/html; charset=GBK" %>
<%@ page import="com.pelletia.message.Style, com.pelletia.message.action.StyleDetailActionForm, org.apache.struts.util.ResponseUtils" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%-- A style (blank for id=: a new one). --%>
<% String ctx = request.getContextPath();
   Style s = ((StyleDetailActionForm) request.getAttribute("messageStyleDetailForm")).getStyle(); %>
<html>
<head><title>Style</title></head>
<body>
<h2>Style <%= s.getId() == null ? "" : s.getId() %></h2>
<html:errors property="processError"/>
<form method="post" action="<%= ctx %>/message/stylePersistent.do">
<input type="hidden" name="style.id" value="<%= s.getId() == null ? "" : s.getId() %>"/>
<table>
<tr><td>Name</td><td><input type="text" name="style.name" value="<%= ResponseUtils.filter(s.getName() == null ? "" : s.getName()) %>"/></td></tr>
<tr><td>In use</td><td><select name="style.used"><option value="true">yes</option><option value="false"<%= s.isUsed() ? "" : " selected=\"selected\"" %>>no</option></select></td></tr>
</table>
<input type="submit" value="Save"/>
</form>
<p><a href="<%= ctx %>/message/styleList.do">Styles</a></p>
</body>
</html>
