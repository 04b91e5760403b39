<%@ page contentType="text/html; charset=GBK" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<% String ctx = request.getContextPath(); %>
<bean:define id="classId" name="paramExtfieldListForm" property="paramClassId" type="java.lang.String"/>
<html>
<head><title>Extension fields</title></head>
<body>
<h2>Extension fields</h2>
<table border="1" id="fields">
<tr><th>Id</th><th>Name</th><th>Display</th><th>Type</th><th>Length</th><th>May be empty</th><th></th></tr>
<logic:iterate id="f" name="paramExtfieldListForm" property="paramExtfields">
<tr><td><bean:write name="f" property="id"/></td><td><bean:write name="f" property="name"/></td>
<td><bean:write name="f" property="display"/></td><td><bean:write name="f" property="type"/></td>
<td><bean:write name="f" property="length"/></td><td><bean:write name="f" property="empty"/></td>
<td><a href="<%= ctx %>/parammain/paramExtfieldDetail.do?paramExtfieldId=<bean:write name="f" property="id"/>">Edit</a>
 <a href="<%= ctx %>/parammain/paramExtfieldDelete.do?id=<bean:write name="f" property="id"/>" onclick="return confirm('Delete the field and its values?')">Delete</a></td></tr>
</logic:iterate>
</table>
<p><a href="<%= ctx %>/parammain/paramExtfieldDetail.do?paramClassId=<%= classId %>">New field</a>
 <a href="<%= ctx %>/parammain/paramList.do?paramClassId=<%= classId %>">Params</a>
 <a href="<%= ctx %>/parammain/paramClassList.do">Parameter classes</a></p>
</body>
</html>
