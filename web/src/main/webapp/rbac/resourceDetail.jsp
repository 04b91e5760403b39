<%@ page contentType="text/html; charset=GBK" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<% String ctx = request.getContextPath(); %>
<html>
<head><title>Resource</title></head>
<body>
<h2>Resource of the group <bean:write name="resourceDetailForm" property="groupName"/></h2>
<html:errors property="processError"/>
<html:errors property="processSuccess"/>
<html:form action="/rbac/resourcePersistent">
<html:hidden property="groupId"/>
<html:hidden property="groupName"/>
<html:hidden property="parentResourceId"/>
<html:hidden property="resource.groupId"/>
<html:hidden property="resource.parentId"/>
<table>
<tr><td>Id</td><td><span id="resourceId"><bean:write name="resourceDetailForm" property="resource.id"/></span><html:hidden property="resource.id"/></td></tr>
<tr><td>Name</td><td><html:text property="resource.name"/></td></tr>
<tr><td>URL</td><td><html:text property="resource.URL" size="60"/></td></tr>
<tr><td>Type</td><td><html:select property="resource.type">
  <html:option value="normal">normal (URL prefixes the permissions' URLs)</html:option>
  <html:option value="flow">flow</html:option>
  <html:option value="extend">extend (URL names a scope manager)</html:option>
</html:select></td></tr>
<tr><td>Valid</td><td><html:select property="resource.valid">
  <html:option value="true">yes</html:option>
  <html:option value="false">no</html:option>
</html:select></td></tr>
<tr><td>Description</td><td><html:text property="resource.description"/></td></tr>
<tr><td></td><td><html:submit value="Save"/></td></tr>
</table>
</html:form>
<p><a href="<%= ctx %>/rbac/resourceList.do?groupId=<bean:write name="resourceDetailForm" property="groupId"/>&amp;parentResourceId=<bean:write name="resourceDetailForm" property="parentResourceId"/>">Resources</a>
 <a href="<%= ctx %>/desktop.jsp">Desktop</a></p>
</body>
</html>
