<%@ page contentType="text/html; charset=GBK" %>
<%@ page import="com.pelletia.message.PageTemplet, com.pelletia.message.base.BasePageTemplet, com.pelletia.message.action.PageTempletDetailActionForm, org.apache.struts.util.ResponseUtils" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%-- A page templet (blank when opened directly: a new one). --%>
<% String ctx = request.getContextPath();
   PageTempletDetailActionForm form = (PageTempletDetailActionForm) request.getAttribute("messagePageTempletDetailForm");
   PageTemplet t = form == null ? new BasePageTemplet() : form.getTemplet(); %>
<html>
<head><title>Page templet</title></head>
<body>
<h2>Page templet <%= t.getId() %></h2>
<html:errors property="processError"/>
<form method="post" action="<%= ctx %>/message/pageTempletPersistent.do">
<input type="hidden" name="templet.id" value="<%= t.getId() %>"/>
<table>
<tr><td>Name</td><td><input type="text" name="templet.name" value="<%= ResponseUtils.filter(t.getName()) %>"/></td></tr>
<tr><td>Type</td><td><input type="text" name="templet.type" value="<%= ResponseUtils.filter(t.getType()) %>"/></td></tr>
<tr><td>URI (a JSP)</td><td><input type="text" name="templet.uri" size="50" value="<%= ResponseUtils.filter(t.getUri()) %>"/></td></tr>
<tr><td>Description</td><td><input type="text" name="templet.description" size="50" value="<%= ResponseUtils.filter(t.getDescription()) %>"/></td></tr>
</table>
<input type="submit" value="Save"/>
</form>
<p><a href="<%= ctx %>/message/pageTempletList.do">Page templets</a></p>
</body>
</html>
