<%@ page contentType="text/html; charset=GBK" %>
<%@ page import="java.util.Iterator, com.pelletia.message.Attachment, com.pelletia.message.Message, com.pelletia.message.action.MessageDetailActionForm, org.apache.struts.util.ResponseUtils" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%-- A new message, a reply or an edited one (the form is kept in the session) with its attachments: files or links. --%>
<% String ctx = request.getContextPath();
   MessageDetailActionForm form = (MessageDetailActionForm) session.getAttribute("messageDetailForm");
   Message m = form == null ? null : form.getMessage(); %>
<html>
<head><title>Message</title>
<script type="text/javascript">
function prepare(f) {
  for (var i = 0; f.elements["deleteFlag"] && i < document.getElementsByName("deleteFlag").length; i++) {
    var del = document.getElementsByName("deleteFlag")[i].value == "true";
    document.getElementsByName("name")[i].disabled = document.getElementsByName("type")[i].disabled
        = document.getElementsByName("description")[i].disabled = del;
  }
  var url = f.elements["newFlag"].value == "url";
  var none = url ? f.elements["newAttachmentUrl"].value == "" : f.elements["newFile"].value == "";
  if (!url && f.elements["newAttachmentName"].value == "") f.elements["newAttachmentName"].value = f.elements["newFile"].value.replace(/^.*[\\\/]/, "");
  f.elements["newAttachmentUrl"].disabled = none || !url;
  f.elements["newFile"].disabled = none || url;
  f.elements["newFlag"].disabled = f.elements["newAttachmentName"].disabled = f.elements["newType"].disabled
      = f.elements["newDescription"].disabled = none;
  return true;
}
</script>
</head>
<body>
<h2>Message</h2>
<html:errors property="processError"/>
<html:errors property="message"/>
<% if (m != null) { %>
<form method="post" enctype="multipart/form-data" action="<%= ctx %>/message/messagePersistent.do" onsubmit="return prepare(this)">
<input type="hidden" name="innerDirectoryId" value="<%= form.getInnerDirectoryId() %>"/>
<input type="hidden" name="parentMessageId" value="<%= form.getParentMessageId() %>"/>
<input type="hidden" name="forumFlag" value="<%= m.getId().equals("") && !form.getParentMessageId().equals("") ? "reply" : "" %>"/>
<table>
<tr><td>Id</td><td id="messageId"><%= m.getId() %></td></tr>
<tr><td>Directory</td><td><%= m.getDirectoryId() %></td></tr>
<tr><td>Title</td><td><input type="text" name="message.title" size="60" value="<%= ResponseUtils.filter(m.getTitle()) %>"/></td></tr>
<tr><td>Subtitle</td><td><input type="text" name="message.subTitle" size="60" value="<%= ResponseUtils.filter(m.getSubTitle()) %>"/></td></tr>
<tr><td>Source</td><td><input type="text" name="message.source" value="<%= ResponseUtils.filter(m.getSource()) %>"/></td></tr>
<tr><td>Copy into directories (ids, split by ",")</td><td><input type="text" name="message.attribute(relationedDirectoryIds)" value="<%= m.getId() == null || m.getId().equals("") || m.getAttribute("relationedDirectoryIds") == null ? "" : ResponseUtils.filter(m.getAttribute("relationedDirectoryIds").toString()) %>"/></td></tr>
<tr><td>Description</td><td><input type="text" name="message.description" size="60" value="<%= ResponseUtils.filter(m.getDescription()) %>"/></td></tr>
<tr><td>Content</td><td><textarea name="message.content" rows="8" cols="60"><%= ResponseUtils.filter(m.getContent()) %></textarea></td></tr>
<tr><td>Issue type</td><td><select name="message.issType"><% String[] t = {"0", "inner", "1", "outer", "2", "both"};
  for (int i = 0; i < t.length; i += 2) { %><option value="<%= t[i] %>"<%= t[i].equals(m.getIssType()) ? " selected=\"selected\"" : "" %>><%= t[i + 1] %></option><% } %></select>
 outer directory <input type="text" name="outerDirectoryId" size="8" value="<%= form.getOuterDirectoryId() %>"/></td></tr>
</table>
<h3>Attachments</h3>
<table border="1" id="attachments">
<tr><th>Delete</th><th>Name</th><th>Type</th><th>Description</th><th>File</th></tr>
<% for (Iterator i = m.getId().equals("") ? null : m.getAttachments(); i != null && i.hasNext();) { Attachment a = (Attachment) i.next(); %>
<tr><td><select name="deleteFlag"><option value="false">no</option><option value="true">yes</option></select>
<input type="hidden" name="id" value="<%= a.getId() %>"/><input type="hidden" name="uri" value="<%= ResponseUtils.filter(a.getUri()) %>"/></td>
<td><input type="text" name="name" value="<%= ResponseUtils.filter(a.getName()) %>"/></td>
<td><input type="text" name="type" size="6" value="<%= ResponseUtils.filter(a.getType()) %>"/></td>
<td><input type="text" name="description" value="<%= ResponseUtils.filter(a.getDescription()) %>"/></td>
<td><a href="<%= a.getUri().startsWith("attachment/") ? ctx + "/message/download.do?uri=" + java.net.URLEncoder.encode(a.getUri(), "GBK") : ResponseUtils.filter(a.getUri()) %>"><%= ResponseUtils.filter(a.getUri()) %></a></td></tr>
<% } %>
<tr><td><select name="newFlag"><option value="file">file</option><option value="url">link</option></select></td>
<td><input type="text" name="newAttachmentName" value=""/></td><td><input type="text" name="newType" size="6" value=""/></td>
<td><input type="text" name="newDescription" value=""/></td>
<td><input type="file" name="newFile"/> or link <input type="text" name="newAttachmentUrl" value=""/></td></tr>
</table>
<input type="submit" value="Save"/>
</form>
<% if (!m.getId().equals("")) { %><p><a id="display" href="<%= ctx %>/message/messageDisplay.do?messageId=<%= m.getId() %>">Display</a></p><% } %>
<p><a href="<%= ctx %>/message/messageList.do?directoryId=<%= m.getDirectoryId() %>">Messages</a></p>
<% } %>
</body>
</html>
