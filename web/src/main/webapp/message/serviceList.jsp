<%@ page contentType="text/html; charset=GBK" %>
<%@ page import="java.util.Iterator, com.pelletia.message.Message, com.pelletia.message.base.BaseIssueMessage, com.pelletia.util.page.PageResult, org.apache.struts.util.ResponseUtils" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%-- The inbox (serviceReceiveList.do: its items are BaseIssueMessage) and the sent messages (serviceIssueList.do).
     Read asks serviceDetail.do for the message's XML (flag "issuer": not marked read); delete asks serviceReceiveDelete.do. --%>
<% String ctx = request.getContextPath();
   boolean inbox = request.getAttribute("messageServiceReceiveListForm") != null;
   org.apache.struts.action.ActionForm f = (org.apache.struts.action.ActionForm) request.getAttribute(inbox ? "messageServiceReceiveListForm" : "messageServiceIssueListForm");
   PageResult result = inbox ? ((com.pelletia.message.action.MessageServiceReceiveListActionForm) f).getPageResult()
       : ((com.pelletia.message.action.MessageServiceIssueListActionForm) f).getPageResult();
   String footer = inbox ? ((com.pelletia.message.action.MessageServiceReceiveListActionForm) f).getPageFooter()
       : ((com.pelletia.message.action.MessageServiceIssueListActionForm) f).getPageFooter();
   String flag = inbox ? "" : "issuer"; %>
<html>
<head><title><%= inbox ? "Inbox" : "Sent messages" %></title>
<script type="text/javascript">
function ask(action, id) {
  var r = new XMLHttpRequest();
  r.open("GET", "<%= ctx %>/message/" + action + ".do?flag=<%= flag %>&messageId=" + id, false);
  r.send(null);
  return r;
}
function read(id) {
  var x = ask("serviceDetail", id).responseXML, text = x.getElementsByTagName("content")[0].textContent, a = x.getElementsByTagName("attachment");
  for (var i = 0; i < a.length; i++) text += "\n[" + a[i].getAttribute("attachmentName") + ": " + a[i].getAttribute("attachmentUri") + "]";
  document.getElementById("read").textContent = text;
}
function processAction(order) {
  var f = document.forms["page"];
  f.elements["pageCondition.order"].value = order;
  f.elements["pageCondition.startId"].value = order == "UP" ? "<%= result.getFirstId() == null ? "" : result.getFirstId() %>"
      : order == "DOWN" ? "<%= result.getLastId() == null ? "" : result.getLastId() %>" : "";
  f.submit();
}
</script>
</head>
<body>
<h2><%= inbox ? "Inbox" : "Sent messages" %></h2>
<html:errors property="processError"/>
<p><a href="<%= ctx %>/message/serviceIssue.jsp">Send a message</a> | <a href="<%= ctx %>/message/serviceReceiveList.do">Inbox</a>
 | <a href="<%= ctx %>/message/serviceIssueList.do">Sent</a></p>
<table border="1" id="messages">
<tr><th>Id</th><th>Title</th><th>From</th><th>Sent</th><th>Status</th><th></th></tr>
<% for (Iterator i = result.getPageIterator(); i != null && i.hasNext();) {
     Object o = i.next();
     Message m = inbox ? ((BaseIssueMessage) o).getMessage() : (Message) o; %>
<tr><td><%= m.getId() %></td><td><%= ResponseUtils.filter(m.getTitle()) %></td><td><%= m.getIssuer() %></td>
<td><%= m.getIssTimeStr() %></td><td><%= inbox ? (((BaseIssueMessage) o).getStatus().equals("1") ? "read" : "unread") : "" %></td>
<td><a href="javascript:read('<%= m.getId() %>')">read</a>
<% if (inbox) { %> <a href="javascript:ask('serviceReceiveStatus', '<%= m.getId() %>'); location.reload()">mark read</a><% } %>
 <a href="javascript:ask('serviceReceiveDelete', '<%= m.getId() %>'); location.reload()">delete</a></td></tr>
<% } %>
</table>
<form name="page" method="post" action="">
<input type="hidden" name="pageCondition.order" value=""/><input type="hidden" name="pageCondition.startId" value=""/>
<%= footer %>
</form>
<pre id="read"></pre>
</body>
</html>
