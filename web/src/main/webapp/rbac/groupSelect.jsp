<%@ page contentType="text/html; charset=GBK" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<% String ctx = request.getContextPath(); %>
<html>
<head><title>Select a group</title>
<script type="text/javascript">
// The page that opened this window defines groupSelected(id, name).
function pick(id, name) {
  window.opener.groupSelected(id, name);
  window.close();
}
</script>
</head>
<body>
<h2>Select a group</h2>
<html:errors property="processError"/>
<p>
<logic:present name="groupListForm" property="currentGroupAndAncestors">
<logic:iterate id="g" name="groupListForm" property="currentGroupAndAncestors" type="com.pelletia.rbac.Group">
 / <a href="<%= ctx %>/rbac/groupSelect.do?groupId=<%= g.getId() %>&parentGroupId=<%= g.getId() %>&fromRoot=true"><bean:write name="g" property="name"/></a>
</logic:iterate>
</logic:present>
</p>
<ul>
<logic:present name="groupListForm" property="groups">
<logic:iterate id="g" name="groupListForm" property="groups" type="com.pelletia.rbac.Group">
<li><a href="<%= ctx %>/rbac/groupSelect.do?groupId=<%= g.getId() %>&parentGroupId=<%= g.getId() %>&fromRoot=true"><bean:write name="g" property="name"/></a>
  <input type="button" value="Select" onclick="pick('<%= g.getId() %>', this.getAttribute('data-name'))"
         data-name="<bean:write name="g" property="name"/>"/></li>
</logic:iterate>
</logic:present>
</ul>
</body>
</html>
