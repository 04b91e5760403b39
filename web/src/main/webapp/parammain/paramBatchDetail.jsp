<%@ page contentType="text/html; charset=GBK" %>
<%@ page import="java.util.Iterator, com.pelletia.parammain.ParamExtfield" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<bean:define id="form" name="paramBatchDetailForm" type="com.pelletia.parammain.action.ParamBatchDetailActionForm"/>
<html>
<head><title>Add params</title></head>
<body>
<h2>Add params to <bean:write name="paramBatchDetailForm" property="paramClass.display"/></h2>
<%-- The rows from the first one with an empty name on are not sent (disabled before the post), so the rows sent
     keep their numbers; each row's extension values are
     value(<field name>_<row>_). --%>
<html:form action="/parammain/paramBatchPersistent" onsubmit="return dropEmptyRows(this)">
<html:hidden property="paramClassId"/>
<html:hidden property="paramParentId"/>
<table id="rows">
<tr><th>Name</th><th>Code</th><th>Brief name</th><th>Group</th><th>Description</th><th>Valid</th>
<logic:iterate id="f" name="paramBatchDetailForm" property="captionExtfield"><th><bean:write name="f" property="display"/></th></logic:iterate></tr>
<% java.util.List fields = new java.util.ArrayList();
   for (Iterator i = form.getExtfield(); i != null && i.hasNext();) fields.add(i.next());
   for (int row = 0; row < 5; row++) { %>
<tr><td><input type="text" name="name"/></td><td><input type="text" name="code" size="8"/></td><td><input type="text" name="briefName"/></td>
<td><input type="text" name="groupId" size="12"/></td><td><input type="text" name="description"/></td>
<td><select name="valid"><option value="true">yes</option><option value="false">no</option></select></td>
<% for (int f = 0; f < fields.size(); f++) { %><td><input type="text" name="value(<%= ((ParamExtfield) fields.get(f)).getName() %>_<%= row %>_)"/></td><% } %></tr>
<% } %>
</table>
<html:submit value="Save"/>
</html:form>
<script type="text/javascript">
function dropEmptyRows(form) {
  var rows = document.getElementById("rows").rows, empty = false;
  for (var r = 1; r < rows.length; r++) {
    var inputs = rows[r].getElementsByTagName("*");
    empty = empty || rows[r].getElementsByTagName("input")[0].value == "";
    for (var i = 0; empty && i < inputs.length; i++) inputs[i].disabled = true;
  }
  return true;
}
</script>
</body>
</html>
