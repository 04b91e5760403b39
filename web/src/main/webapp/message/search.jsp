<%@ page contentType="text/html; charset=GBK" %>
<%@ page import="java.util.Iterator, com.pelletia.message.base.BaseMessage, com.pelletia.message.base.BaseMessageWrapper, com.pelletia.message.filter.FilterContext, com.pelletia.message.search.highlight.HighlightProcessor, com.pelletia.message.action.SearchActionForm, org.apache.struts.util.ResponseUtils" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="/WEB-INF/pelletia-message.tld" prefix="pm" %>
<%-- Full-text search (search.do): the words, in title and content or one field, within dates, a directory, a group;
     the content of each hit shows the words highlighted (filter "highlight"). --%>
<% String ctx = request.getContextPath();
   SearchActionForm form = (SearchActionForm) request.getAttribute("messageSearchForm");
   FilterContext highlight = new FilterContext();
   highlight.setAttribute(HighlightProcessor.class.getName(), form.getQuery()); %>
<html>
<head><title>Search</title>
</head>
<body>
<h2>Search</h2>
<html:errors property="processError"/>
<html:errors property="message"/>
<form name="messageSearchForm" method="post" action="<%= ctx %>/message/search.do">
Words <input type="text" name="query" size="30" value="<%= ResponseUtils.filter(form.getQuery()) %>"/>
Field <select name="field"><option value="">title and content</option><option value="title">title</option><option value="content">content</option></select>
From <input type="text" name="beginIssTime" size="10" value="<%= ResponseUtils.filter(form.getBeginIssTime()) %>"/>
to <input type="text" name="endIssTime" size="10" value="<%= ResponseUtils.filter(form.getEndIssTime()) %>"/> (yyyy-mm-dd)
Directory <input type="text" name="directoryId" size="8" value="<%= ResponseUtils.filter(form.getDirectoryId()) %>"/>
Group <input type="text" name="groupId" size="12" value="<%= ResponseUtils.filter(form.getGroupId()) %>"/>
<label><input type="checkbox" name="allIssType" value="true"<%= form.isAllIssType() ? " checked=\"checked\"" : "" %>/> unpublished too</label>
<input type="submit" value="Search"/>
<p id="pages"><pm:page name="messageSearchForm" property="page" templet="pageBar"/></p>
</form>
<p id="total"><%= form.getPage().getTotalRows() %> found</p>
<table border="1" id="hits">
<% for (Iterator i = form.getPage().getData(); i != null && i.hasNext();) {
     BaseMessageWrapper m = new BaseMessageWrapper((BaseMessage) i.next(), "highlight", highlight); %>
<tr><td><a href="<%= ctx %>/message/messageDisplay.do?messageId=<%= m.getId() %>"><%= ResponseUtils.filter(m.getTitle()) %></a></td>
<td><%= m.getIssTimeStr() %></td><td class="content"><%= m.getContent() %></td></tr>
<% } %>
</table>
</body>
</html>
