<%@ page contentType="text/html; charset=GBK" %>
<%@ page import="java.util.Iterator, com.pelletia.message.PageTemplet, com.pelletia.message.action.PageTempletListActionForm, org.apache.struts.util.ResponseUtils" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%-- Page templets (the JSPs that show directories and messages), of one type when type is given. --%>
<% String ctx = request.getContextPath();
   PageTempletListActionForm form = (PageTempletListActionForm) request.getAttribute("messagePageTempletListForm"); %>
<html>
<head><title>Page templets</title></head>
<body>
<h2>Page templets</h2>
<html:errors property="processError"/>
<html:errors property="message"/>
<table border="1" id="templets">
<tr><th>Id</th><th>Name</th><th>Type</th><th>URI</th><th>Description</th><th></th></tr>
<% for (Iterator i = form == null ? null : form.getTemplets(); i != null && i.hasNext();) { PageTemplet t = (PageTemplet) i.next(); %>
<tr><td><a href="<%= ctx %>/message/pageTempletDetail.do?templetId=<%= t.getId() %>"><%= t.getId() %></a></td><td><%= ResponseUtils.filter(t.getName()) %></td>
<td><%= ResponseUtils.filter(t.getType()) %></td><td><%= ResponseUtils.filter(t.getUri()) %></td><td><%= ResponseUtils.filter(t.getDescription()) %></td>
<td><a href="<%= ctx %>/message/pageTempletDelete.do?id=<%= t.getId() %>">delete</a></td></tr>
<% } %>
</table>
<p><a href="<%= ctx %>/message/pageTempletDetail.jsp">New page templet</a> | <a href="<%= ctx %>/desktop.jsp">Desktop</a></p>
</body>
</html>
