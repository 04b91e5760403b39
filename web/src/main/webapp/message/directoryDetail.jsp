<%@ page contentType="text/html; charset=GBK" %>
<%@ page import="com.pelletia.message.Directory, com.pelletia.message.action.DirectoryDetailActionForm, com.pelletia.message.action.DirectoryListActionForm, org.apache.struts.util.ResponseUtils" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%-- Edit a directory, or (create=true) make a child of it; posts directory.* to directoryPersistent.do, which shows the
     saved directory here again. --%>
<% String ctx = request.getContextPath();
   DirectoryListActionForm form = (DirectoryListActionForm) request.getAttribute("messageDirectoryListForm");
   DirectoryDetailActionForm saved = (DirectoryDetailActionForm) request.getAttribute("messageDirectoryDetailForm");
   Directory dir = form != null ? form.getDirectory() : saved.getDirectory();
   if (dir == null) dir = new com.pelletia.message.base.BaseDirectory();
   boolean create = "true".equals(request.getParameter("create"));
   Object related = create ? null : dir.getAttribute("relationedDirectoryIds");
   String[][] fields = {{"name", "Name", dir.getName()}, {"description", "Description", dir.getDescription()},
       {"type", "Type", dir.getType()}, {"state", "State", dir.getState()}, {"defState", "State of new messages", dir.getDefState()},
       {"issType", "Issue type (0 inner, 1 outer, 2 both)", dir.getIssType()}, {"icon", "Icon", dir.getIcon()},
       {"dispIndex", "Order", dir.getDispIndex()}, {"commentPermited", "Comments (1/0)", dir.getCommentPermited()},
       {"innerPageTempletId", "Inner page templet", dir.getInnerPageTempletId()},
       {"outerPageTempletId", "Outer page templet", dir.getOuterPageTempletId()},
       {"innerMessagePageTempletId", "Inner message page templet", dir.getInnerMessagePageTempletId()},
       {"outerMessagePageTempletId", "Outer message page templet", dir.getOuterMessagePageTempletId()},
       {"directoryProvider", "Provider of subdirectories (class)", dir.getDirectoryProvider()},
       {"attribute(relationedDirectoryIds)", "Related directories (ids, split by \",\")", related == null ? "" : related.toString()}};
   String[] defaults = {"", "", "news", "publish", "publish", "0", "directoryIcon/icon1.gif", "0", "1", "000001", "000001", "000001", "000001", "", ""}; %>
<html>
<head><title>Directory</title></head>
<body>
<h2><%= create ? "New directory in " + ResponseUtils.filter(dir.getName()) : "Directory <span id=\"directoryId\">" + dir.getId() + "</span>" %></h2>
<html:errors property="processError"/>
<html:errors property="message"/>
<form method="post" action="<%= ctx %>/message/directoryPersistent.do">
<% if (create) { %>
<input type="hidden" name="directory.parentId" value="<%= dir.getId() %>"/>
<% } else { %>
<input type="hidden" name="directoryId" value="<%= dir.getId() %>"/>
<% } %>
<table>
<% for (int i = 0; i < fields.length; i++) { %>
<tr><td><%= fields[i][1] %></td><td><input type="text" name="directory.<%= fields[i][0] %>" value="<%= ResponseUtils.filter(create ? defaults[i] : fields[i][2]) %>"/></td></tr>
<% } %>
<tr><td>Own permissions (not inherited)</td><td><input type="checkbox" name="directory.inheritedParentAuth" value="false"<%= !create && !dir.isInheritedParentAuth() ? " checked=\"checked\"" : "" %>/>
<input type="hidden" name="directory.inheritedParentAuth" value="true"/></td></tr>
</table>
<input type="submit" value="Save"/>
</form>
<p><a href="<%= ctx %>/message/directoryList.do?directoryId=<%= dir.getId() %>">Back</a></p>
</body>
</html>
