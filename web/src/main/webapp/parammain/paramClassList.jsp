<%@ page contentType="text/html; charset=GBK" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<% String ctx = request.getContextPath(); %>
<html>
<head><title>Parameter classes</title>
<script type="text/javascript">var pagingForm = "paramClassListForm";</script>
<%@ include file="paging.jspf" %>
</head>
<body>
<h2>Parameter classes</h2>
<html:errors property="processError"/>
<html:form action="/parammain/paramClassList">
<html:hidden property="pageCondition.order" value="FIRST"/>
<html:hidden property="pageCondition.startId" value=""/>
<logic:present name="paramClassListForm" property="pageResult">
<input type="hidden" name="firstId" value="<bean:write name="paramClassListForm" property="pageResult.firstId"/>"/>
<input type="hidden" name="lastId" value="<bean:write name="paramClassListForm" property="pageResult.lastId"/>"/>
</logic:present>
Auth type <html:text property="type" size="10"/> Name <html:text property="paramClassName" size="16"/>
Rows a page <html:text property="pageCondition.rows" size="3"/>
<input type="button" value="Search" onclick="processAction('FIRST')"/>
</html:form>
<table border="1" id="classes">
<tr><th>Id</th><th>Name</th><th>Display</th><th>Auth type</th><th>Tree</th><th></th></tr>
<logic:present name="paramClassListForm" property="pageResult">
<logic:iterate id="c" name="paramClassListForm" property="paramClasses">
<tr><td><bean:write name="c" property="id"/></td><td><bean:write name="c" property="name"/></td>
<td><bean:write name="c" property="display"/></td><td><bean:write name="c" property="type"/></td>
<td><bean:write name="c" property="tree"/></td>
<td><a href="<%= ctx %>/parammain/paramClassDetail.do?paramClassId=<bean:write name="c" property="id"/>">Edit</a>
 <a href="<%= ctx %>/parammain/paramList.do?paramClassId=<bean:write name="c" property="id"/>">Params</a>
 <a href="<%= ctx %>/parammain/paramExtfieldList.do?paramClassId=<bean:write name="c" property="id"/>">Extension fields</a>
 <a href="<%= ctx %>/parammain/paramClassDelete.do?id=<bean:write name="c" property="id"/>" onclick="return confirm('Delete the class, its params and fields?')">Delete</a></td></tr>
</logic:iterate>
</table>
<p id="pageFooter"><bean:write name="paramClassListForm" property="pageFooter" filter="false"/></p>
</logic:present>
<p><a href="<%= ctx %>/parammain/paramClassDetail.do?paramClassId=">New class</a>
 <a href="<%= ctx %>/parammain/paramClassAuthedList.do">Class tree</a>
 <a href="<%= ctx %>/parammain/importExport.jsp">Import and export</a>
 <a href="<%= ctx %>/parammain/paramTest.do">Test page</a>
 <a href="<%= ctx %>/desktop.jsp">Desktop</a></p>
</body>
</html>
