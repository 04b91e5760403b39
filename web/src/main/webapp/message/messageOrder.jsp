<%@ page contentType="text/html; charset=GBK" %>
<%@ page import="java.util.Iterator, com.pelletia.message.Message, com.pelletia.message.action.MessageOrderActionForm, org.apache.struts.util.ResponseUtils" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%-- The published focus messages (mark 2) of a directory in their order: top, hot or recommended. --%>
<% String ctx = request.getContextPath();
   MessageOrderActionForm form = (MessageOrderActionForm) request.getAttribute("messageOrderForm");
   String type = form.getFocusType();
   String dirId = form.getDirectoryId() == null ? "" : form.getDirectoryId(); %>
<html>
<head><title>Order</title></head>
<body>
<h2>Order of the <%= ResponseUtils.filter(type) %> messages</h2>
<html:errors property="processError"/>
<html:errors property="message"/>
<form method="post" action="<%= ctx %>/message/messageOrderPersistent.do">
<input type="hidden" name="directoryId" value="<%= dirId %>"/>
<input type="hidden" name="focusType" value="<%= ResponseUtils.filter(type) %>"/>
<input type="hidden" name="treeSearch" value="<%= form.isTreeSearch() %>"/>
<table border="1" id="messages">
<tr><th>Id</th><th>Title</th><th>Order</th></tr>
<% for (Iterator i = form.getMessages(); i != null && i.hasNext();) { Message m = (Message) i.next();
     String order = "hot".equals(type) ? m.getHotOrder() : "recommendatory".equals(type) ? m.getRecommendatoryOrder() : m.getTopOrder(); %>
<tr><td><%= m.getId() %><input type="hidden" name="messageIds" value="<%= m.getId() %>"/></td><td><%= ResponseUtils.filter(m.getTitle()) %></td>
<td><input type="text" name="messageOrders" value="<%= ResponseUtils.filter(order) %>"/></td></tr>
<% } %>
</table>
<input type="submit" value="Save"/>
</form>
<p><a href="<%= ctx %>/message/messageList.do?directoryId=<%= dirId %>">Messages</a></p>
</body>
</html>
