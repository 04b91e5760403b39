<%@ page contentType="text/html; charset=GBK" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<% String ctx = request.getContextPath(); %>
<html>
<head>
<title>Access log</title>
<script type="text/javascript">
// Called by the buttons of the page footer: FIRST and LAST start from the ends, UP reads before
// the first record shown, DOWN after the last one.
function processAction(order) {
  var form = document.forms["accessLogListForm"];
  form.elements["pageCondition.order"].value = order;
  form.elements["pageCondition.startId"].value =
    order == "UP" ? form.elements["firstId"].value : order == "DOWN" ? form.elements["lastId"].value : "";
  form.action = "<%= ctx %>/rbac/accessLogList.do";
  form.submit();
}
function clearLog() {
  var form = document.forms["accessLogListForm"];
  if (!confirm("Delete every record that matches the conditions?")) return;
  form.action = "<%= ctx %>/rbac/accessLogClear.do";
  form.submit();
}
</script>
</head>
<body>
<h2>Access log</h2>
<html:errors property="processError"/>
<html:errors property="logClearSuccess"/>
<html:form action="/rbac/accessLogList">
<html:hidden property="pageCondition.order" value="FIRST"/>
<html:hidden property="pageCondition.startId" value=""/>
<%-- No page result when the query failed (e.g. 0 rows a page). --%>
<logic:present name="accessLogListForm" property="pageResult">
<input type="hidden" name="firstId" value="<bean:write name="accessLogListForm" property="pageResult.firstId"/>"/>
<input type="hidden" name="lastId" value="<bean:write name="accessLogListForm" property="pageResult.lastId"/>"/>
</logic:present>
<table>
<tr><td>User id</td><td><html:text property="condition.userId"/></td>
    <td>Group id</td><td><html:text property="condition.groupId"/></td></tr>
<tr><td>Permission id</td><td><html:text property="condition.permissionId"/></td>
    <td>Address</td><td><html:text property="condition.addr"/></td></tr>
<tr><td>From (yyyy-MM-dd)</td><td><html:text property="condition.startDate"/></td>
    <td>To (yyyy-MM-dd)</td><td><html:text property="condition.endDate"/></td></tr>
<tr><td>Record id</td><td><html:text property="condition.accessLogId"/></td>
    <td>Rows a page</td><td><html:text property="pageCondition.rows"/></td></tr>
<tr><td></td><td colspan="3"><input type="button" value="Search" onclick="processAction('FIRST')"/>
    <input type="button" value="Clear these records" onclick="clearLog()"/></td></tr>
</table>
</html:form>
<table border="1">
<tr><th>Id</th><th>Date</th><th>User</th><th>Group</th><th>Permission</th><th>URI</th><th>Address</th><th>Parameters</th></tr>
<logic:iterate id="log" name="accessLogListForm" property="accessLogList">
<tr>
<td><bean:write name="log" property="id"/></td>
<td><bean:write name="log" property="accessDate"/></td>
<td><bean:write name="log" property="userId"/></td>
<td><bean:write name="log" property="groupId"/></td>
<td><bean:write name="log" property="permissionId"/></td>
<td><bean:write name="log" property="URI"/></td>
<td><bean:write name="log" property="addr"/></td>
<td><bean:write name="log" property="description"/></td>
</tr>
</logic:iterate>
</table>
<logic:present name="accessLogListForm" property="pageResult">
<p id="pageFooter"><bean:write name="accessLogListForm" property="pageFooter" filter="false"/></p>
</logic:present>
<p><a href="<%= ctx %>/desktop.jsp">Desktop</a></p>
</body>
</html>
