<%@ page contentType="text/html; charset=GBK" %>
<%@ page import="java.util.Iterator, com.pelletia.message.Style, com.pelletia.message.action.StyleListActionForm, org.apache.struts.util.ResponseUtils" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%-- Styles of the content pages. --%>
<% String ctx = request.getContextPath();
   StyleListActionForm form = (StyleListActionForm) request.getAttribute("messageStyleListForm"); %>
<html>
<head><title>Styles</title></head>
<body>
<h2>Styles</h2>
<html:errors property="processError"/>
<html:errors property="message"/>
<table border="1" id="styles">
<tr><th>Id</th><th>Name</th><th>In use</th><th></th></tr>
<% for (Iterator i = form == null ? null : form.getStyles(); i != null && i.hasNext();) { Style s = (Style) i.next(); %>
<tr><td><a href="<%= ctx %>/message/styleDetail.do?id=<%= s.getId() %>"><%= s.getId() %></a></td><td><%= ResponseUtils.filter(s.getName()) %></td>
<td><%= s.isUsed() ? "yes" : "no" %></td><td><a href="<%= ctx %>/message/styleDelete.do?id=<%= s.getId() %>">delete</a></td></tr>
<% } %>
</table>
<p><a href="<%= ctx %>/message/styleDetail.do?id=">New style</a> | <a href="<%= ctx %>/desktop.jsp">Desktop</a></p>
</body>
</html>
