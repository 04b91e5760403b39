<%@ page contentType="text/html; charset=GBK" %>
<%@ page import="java.util.Iterator, com.pelletia.message.Directory, com.pelletia.message.action.DirectoryListActionForm, org.apache.struts.util.ResponseUtils" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%-- Directories: the breadcrumb and the children (at the root, the root first); directoryAuthList.do lists only those
     the user's scoped permission reaches. --%>
<% String ctx = request.getContextPath();
   DirectoryListActionForm form = (DirectoryListActionForm) request.getAttribute("messageDirectoryListForm");
   Directory dir = form.getDirectory();
   String list = String.valueOf(request.getAttribute("javax.servlet.forward.servlet_path")).indexOf("Auth") > 0
       ? "directoryAuthList" : "directoryList"; %>
<html>
<head><title>Directories</title></head>
<body>
<h2>Directories</h2>
<html:errors property="processError"/>
<html:errors property="message"/>
<% if (dir != null && dir.getId() != null && !dir.getId().equals("")) { %>
<p id="path"><% for (Iterator i = form.getCurrentDirAncestors(); i != null && i.hasNext();) { Directory d = (Directory) i.next(); %>
&gt;&gt; <a href="<%= ctx %>/message/<%= list %>.do?directoryId=<%= d.getId() %>"><%= ResponseUtils.filter(d.getName()) %></a>
<% } %></p>
<p>Directory <b id="current"><%= ResponseUtils.filter(dir.getName()) %></b> (<%= dir.getId() %>):
 <a href="<%= ctx %>/message/directoryEdit.do?directoryId=<%= dir.getId() %>">edit</a>
 | <a href="<%= ctx %>/message/directoryEdit.do?directoryId=<%= dir.getId() %>&amp;create=true">new child</a>
 | <a href="<%= ctx %>/message/messageList.do?directoryId=<%= dir.getId() %>">messages</a>
 | <a href="<%= ctx %>/message/uploadResourceList.do?directoryId=<%= dir.getId() %>">upload resources</a></p>
<table border="1" id="children">
<tr><th>Id</th><th>Name</th><th>Type</th><th>State</th><th>Description</th></tr>
<% for (Iterator i = form.getChildren(); i != null && i.hasNext();) { Directory d = (Directory) i.next(); %>
<tr><td><%= d.getId() %></td><td><a href="<%= ctx %>/message/<%= list %>.do?directoryId=<%= d.getId() %>"><%= ResponseUtils.filter(d.getName()) %></a></td>
<td><%= ResponseUtils.filter(d.getType()) %></td><td><%= ResponseUtils.filter(d.getState()) %></td><td><%= ResponseUtils.filter(d.getDescription()) %></td></tr>
<% } %>
</table>
<% } %>
<p><a href="<%= ctx %>/desktop.jsp">Desktop</a></p>
</body>
</html>
