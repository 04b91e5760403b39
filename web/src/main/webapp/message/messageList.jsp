<%@ page contentType="text/html; charset=GBK" %>
<%@ page import="java.util.Iterator, com.pelletia.message.Directory, com.pelletia.message.Message, com.pelletia.message.MessageQueryCondition, com.pelletia.message.action.MessageListActionForm, org.apache.struts.util.ResponseUtils" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%-- Messages of a directory (messageList.do), the user's own (myMessageList.do), today's (todayMessageList.do?operFlag=init):
     filters, pages, and the changes of the checked messages (audit, move). --%>
<% String ctx = request.getContextPath();
   MessageListActionForm form = (MessageListActionForm) request.getAttribute("messageListForm");
   String list = String.valueOf(request.getAttribute("javax.servlet.forward.servlet_path"));
   if (!list.endsWith(".do")) list = "/message/messageList.do";
   MessageQueryCondition c = form.getMessageQueryCondition();
   Directory dir = form.getDirectory();
   String dirId = form.getDirectoryId() == null ? "" : form.getDirectoryId(); %>
<html>
<head><title>Messages</title>
<script type="text/javascript">
function processAction(order) {
  var f = document.forms["query"];
  f.elements["pageCondition.order"].value = order;
  f.elements["pageCondition.startId"].value = order == "UP" ? "<%= form.getPageResult().getFirstId() == null ? "" : form.getPageResult().getFirstId() %>"
      : order == "DOWN" ? "<%= form.getPageResult().getLastId() == null ? "" : form.getPageResult().getLastId() %>" : "";
  f.submit();
}
function change(action, name) {
  var f = document.forms["checked"];
  for (var i = 0; i < f.elements.length; i++) if (f.elements[i].type == "checkbox") f.elements[i].name = name;
  f.action = action;
  f.submit();
}
</script>
</head>
<body>
<h2>Messages<%= dir != null && !dirId.equals("") ? " of " + ResponseUtils.filter(dir.getName()) : "" %></h2>
<html:errors property="processError"/>
<html:errors property="message"/>
<p id="path"><% for (Iterator i = form.getCurrentDirAncestors(); i != null && i.hasNext();) { Directory d = (Directory) i.next(); %>
&gt;&gt; <a href="<%= ctx %>/message/messageList.do?directoryId=<%= d.getId() %>"><%= ResponseUtils.filter(d.getName()) %></a>
<% } %></p>
<form name="query" method="post" action="<%= ctx + list %>">
<input type="hidden" name="directoryId" value="<%= dirId %>"/>
<input type="hidden" name="pageCondition.order" value=""/><input type="hidden" name="pageCondition.startId" value=""/>
State <input type="text" name="messageQueryCondition.state" size="8" value="<%= ResponseUtils.filter(c.getState()) %>"/>
Top <input type="text" name="messageQueryCondition.top" size="2" value="<%= ResponseUtils.filter(c.getTop()) %>"/>
Hot <input type="text" name="messageQueryCondition.hot" size="2" value="<%= ResponseUtils.filter(c.getHot()) %>"/>
Recommended <input type="text" name="messageQueryCondition.recommendatory" size="2" value="<%= ResponseUtils.filter(c.getRecommendatory()) %>"/>
From <input type="text" name="messageQueryCondition.startDateStr" size="10" value="<%= ResponseUtils.filter(c.getStartDateStr()) %>"/>
to <input type="text" name="messageQueryCondition.endDateStr" size="10" value="<%= ResponseUtils.filter(c.getEndDateStr()) %>"/> (yyyy-mm-dd)
<label><input type="checkbox" name="treeSearch" value="true"<%= form.isTreeSearch() ? " checked=\"checked\"" : "" %>/> with subdirectories</label>
<input type="submit" value="Query"/>
</form>
<p><a href="<%= ctx %>/message/messageDetail.do?messageId=&amp;parentMessageId=&amp;directoryId=<%= dirId %>">New message</a>
 | <a href="<%= ctx %>/message/myMessageList.do?directoryId=<%= dirId %>">My messages</a>
 | <a href="<%= ctx %>/message/todayMessageList.do?operFlag=init&amp;directoryId=<%= dirId %>">Today's</a>
 | Order: <a href="<%= ctx %>/message/messageOrderList.do?directoryId=<%= dirId %>&amp;focusType=top">top</a>,
 <a href="<%= ctx %>/message/messageOrderList.do?directoryId=<%= dirId %>&amp;focusType=hot">hot</a>,
 <a href="<%= ctx %>/message/messageOrderList.do?directoryId=<%= dirId %>&amp;focusType=recommendatory">recommended</a>
 | <a href="<%= ctx %>/message/directoryList.do?directoryId=<%= dirId %>">Directory</a></p>
<form name="checked" method="post" action="">
<input type="hidden" name="directoryId" value="<%= dirId %>"/>
<table border="1" id="messages">
<tr><th></th><th>Id</th><th>Title</th><th>State</th><th>Top</th><th>Hot</th><th>Recommended</th><th>Issued</th><th>Hits</th><th>Replies</th><th></th></tr>
<% for (Iterator i = form.getPageResult().getPageIterator(); i != null && i.hasNext();) { Message m = (Message) i.next(); %>
<tr><td><input type="checkbox" name="changedMessageIds" value="<%= m.getId() %>"/></td><td><%= m.getId() %></td>
<td><a href="<%= ctx %>/message/messageDisplay.do?messageId=<%= m.getId() %>"><%= ResponseUtils.filter(m.getTitle()) %></a></td>
<td><%= m.getState() %></td><td><%= m.getTop() %></td><td><%= m.getHot() %></td><td><%= m.getRecommendatory() %></td>
<td><%= m.getIssTimeStr() %></td><td><%= m.getHitCount() %></td><td><%= m.getReplyCount() %></td>
<td><a href="<%= ctx %>/message/messageDetail.do?messageId=<%= m.getId() %>&amp;parentMessageId=&amp;directoryId=">edit</a>
 <a href="<%= ctx %>/message/messageDetail.do?messageId=&amp;parentMessageId=<%= m.getId() %>&amp;directoryId=">reply</a>
 <a href="<%= ctx %>/message/messageDelete.do?deleteId=<%= m.getId() %>&amp;directoryId=<%= dirId %>">delete</a></td></tr>
<% } %>
</table>
<%= form.getPageFooter() %>
<p>Checked messages: set
<select name="changeStateType"><option value="state">state</option><option value="top">top</option>
<option value="recommendatory">recommended</option><option value="hot">hot</option></select>
state <input type="text" name="state" size="8" value="publish"/>, mark <select name="top"><option value="1">1</option><option value="0">0</option><option value="2">2</option></select>
<input type="button" value="Change" onclick="var f=this.form; f.hot.value=f.recommendatory.value=f.top.value; change('<%= ctx %>/message/messageAudit.do', 'changedMessageIds')"/>
<input type="hidden" name="hot" value=""/><input type="hidden" name="recommendatory" value=""/>
| move to directory <input type="text" name="transferedDirectoryId" size="8" value=""/>
<input type="button" value="Move" onclick="change('<%= ctx %>/message/messageTransfer.do', 'transferedMessageIds')"/></p>
</form>
</body>
</html>
