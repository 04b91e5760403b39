<%@ page contentType="text/html; charset=GBK" %>
<%@ page import="java.util.Iterator, com.pelletia.message.UploadResource, com.pelletia.message.action.UploadResourceListActionForm, org.apache.struts.util.ResponseUtils" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%-- The files uploaded to a directory (treeSearch: and its subdirectories), of one type when uploadResourceType is given. --%>
<% String ctx = request.getContextPath();
   UploadResourceListActionForm form = (UploadResourceListActionForm) request.getAttribute("messageUploadResourceListForm");
   String dirId = form.getDirectoryId() == null ? "" : form.getDirectoryId(); %>
<html>
<head><title>Upload resources</title></head>
<body>
<h2>Upload resources of <%= form.getDirectory() == null ? "" : ResponseUtils.filter(form.getDirectory().getName()) %></h2>
<html:errors property="processError"/>
<html:errors property="message"/>
<table border="1" id="resources">
<tr><th>Id</th><th>Name</th><th>Type</th><th>Description</th><th>Content</th><th></th></tr>
<% for (Iterator i = form.getUploadResources(); i != null && i.hasNext();) { UploadResource r = (UploadResource) i.next(); %>
<tr><td><a href="<%= ctx %>/message/uploadResourceDetail.do?uploadResourceId=<%= r.getId() %>"><%= r.getId() %></a></td>
<td><%= ResponseUtils.filter(r.getName()) %></td><td><%= ResponseUtils.filter(r.getType()) %></td><td><%= ResponseUtils.filter(r.getDescription()) %></td>
<td><a href="<%= ctx %>/message/uploadResourceWrapper?id=<%= r.getId() %>">open</a></td>
<td><a href="<%= ctx %>/message/uploadResourceDelete.do?uploadResourceId=<%= r.getId() %>&amp;directoryId=<%= dirId %>">delete</a></td></tr>
<% } %>
</table>
<% if (form.getPageResult() != null && form.getPageCondition() != null) { %><%= form.getPageFooter() %><% } %>
<form method="post" action="<%= ctx %>/message/uploadResourceList.do" name="query">
<input type="hidden" name="directoryId" value="<%= dirId %>"/>
<input type="hidden" name="pageCondition.order" value=""/><input type="hidden" name="pageCondition.startId" value=""/>
<label><input type="checkbox" name="treeSearch" value="true"<%= form.isTreeSearch() ? " checked=\"checked\"" : "" %>/> with subdirectories</label>
<input type="submit" value="Query"/></form>
<script type="text/javascript">
function processAction(order) {
  var f = document.forms["query"];
  f.elements["pageCondition.order"].value = order;
  f.elements["pageCondition.startId"].value = order == "UP" ? "<%= form.getPageResult() == null || form.getPageResult().getFirstId() == null ? "" : form.getPageResult().getFirstId() %>"
      : order == "DOWN" ? "<%= form.getPageResult() == null || form.getPageResult().getLastId() == null ? "" : form.getPageResult().getLastId() %>" : "";
  f.submit();
}
</script>
<p><a href="<%= ctx %>/message/uploadResourceDetail.jsp?directoryId=<%= dirId %>">Upload a file</a>
 | <a href="<%= ctx %>/message/directoryList.do?directoryId=<%= dirId %>">Directory</a></p>
</body>
</html>
