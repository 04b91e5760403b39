<%@ page contentType="text/html; charset=GBK" %>
<%@ page import="java.util.Iterator, com.pelletia.message.Attachment, com.pelletia.message.Message, com.pelletia.message.action.MessageDetailActionForm, org.apache.struts.util.ResponseUtils" %>
<%-- The page templet 000001 (MESS_PAGE_TEMPLET): messageDisplay.do forwards here with the message in its form. --%>
<% String ctx = request.getContextPath();
   Message m = ((MessageDetailActionForm) request.getAttribute("messageDetailForm")).getMessage(); %>
<html>
<head><title><%= ResponseUtils.filter(m.getTitle()) %></title></head>
<body>
<h2 id="title"><%= ResponseUtils.filter(m.getTitle()) %></h2>
<p><%= ResponseUtils.filter(m.getSubTitle()) %></p>
<p>Issued <%= m.getIssTimeStr() %> by <%= ResponseUtils.filter(m.getIssuer()) %>, source <%= ResponseUtils.filter(m.getSource()) %>,
 read <span id="hits"><%= m.getHitCount() %></span> times, <%= m.getReplyCount() %> replies.</p>
<div id="content"><%= m.getContent() %></div>
<ul id="attachments">
<% for (Iterator i = m.getAttachments(); i.hasNext();) { Attachment a = (Attachment) i.next(); %>
<li><a href="<%= a.getUri().startsWith("attachment/") ? ctx + "/message/download.do?uri=" + java.net.URLEncoder.encode(a.getUri(), "GBK") : ResponseUtils.filter(a.getUri()) %>"><%= ResponseUtils.filter(a.getName()) %></a>
 <%= ResponseUtils.filter(a.getDescription()) %></li>
<% } %>
</ul>
<p><a href="<%= ctx %>/message/messageDetail.do?messageId=&amp;parentMessageId=<%= m.getId() %>&amp;directoryId=">Reply</a>
 | <a href="<%= ctx %>/message/messageList.do?directoryId=<%= m.getDirectoryId() %>">Messages</a></p>
</body>
</html>
