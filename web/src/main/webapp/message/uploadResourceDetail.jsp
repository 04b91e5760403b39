<%@ page contentType="text/html; charset=GBK" %>
<%@ page import="com.pelletia.message.UploadResource, com.pelletia.message.base.BaseUploadResource, com.pelletia.message.action.UploadResourceDetailActionForm, org.apache.struts.util.ResponseUtils" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%-- Upload a file to a directory, or replace a resource's file (opened directly with directoryId: a new one). --%>
<% String ctx = request.getContextPath();
   UploadResourceDetailActionForm form = (UploadResourceDetailActionForm) request.getAttribute("messageUploadResourceDetailForm");
   UploadResource r = form == null || form.getUploadResource() == null ? new BaseUploadResource() : form.getUploadResource();
   String dirId = form != null && form.getDirectoryId() != null && !form.getDirectoryId().equals("") ? form.getDirectoryId()
       : request.getParameter("directoryId") != null ? request.getParameter("directoryId") : r.getDirectoryId(); %>
<html>
<head><title>Upload resource</title></head>
<body>
<h2>Upload resource <span id="resourceId"><%= r.getId() %></span></h2>
<html:errors property="processError"/>
<html:errors property="message"/>
<% if (request.getAttribute("uri") != null) { %><p>Link: <a id="link" href="<%= ResponseUtils.filter((String) request.getAttribute("uri")) %>"><%= ResponseUtils.filter((String) request.getAttribute("uri")) %></a></p><% } %>
<form method="post" enctype="multipart/form-data" action="<%= ctx %>/message/uploadResourcePersistent.do">
<input type="hidden" name="directoryId" value="<%= ResponseUtils.filter(dirId) %>"/>
<input type="hidden" name="uploadResource.id" value="<%= r.getId() %>"/>
<input type="hidden" name="uploadResource.name" value="<%= ResponseUtils.filter(r.getName()) %>"/>
<input type="hidden" name="uploadResource.uri" value="<%= ResponseUtils.filter(r.getUri()) %>"/>
<table>
<tr><td>Name</td><td><%= ResponseUtils.filter(r.getName()) %></td></tr>
<tr><td>Type</td><td><input type="text" name="uploadResource.type" value="<%= ResponseUtils.filter(r.getType()) %>"/></td></tr>
<tr><td>Description</td><td><input type="text" name="uploadResource.description" value="<%= ResponseUtils.filter(r.getDescription()) %>"/></td></tr>
<tr><td>File</td><td><input type="file" name="theFile"/></td></tr>
</table>
<input type="submit" value="Upload"/>
</form>
<p><a href="<%= ctx %>/message/uploadResourceList.do?directoryId=<%= ResponseUtils.filter(dirId) %>">Upload resources</a></p>
</body>
</html>
