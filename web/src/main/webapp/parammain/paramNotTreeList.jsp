<%@ page contentType="text/html; charset=GBK" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html>
<head><title>Params</title>
<script type="text/javascript">var pagingForm = "paramNotTreeListForm";</script>
<%@ include file="paging.jspf" %>
</head>
<body>
<h2>Params of <bean:write name="paramNotTreeListForm" property="paramClassName"/></h2>
<html:form action="/parammain/paramNotTreeList">
<html:hidden property="pageCondition.order" value="FIRST"/>
<html:hidden property="pageCondition.startId" value=""/>
<html:hidden property="paramClassName"/>
<input type="hidden" name="firstId" value="<bean:write name="paramNotTreeListForm" property="pageResult.firstId"/>"/>
<input type="hidden" name="lastId" value="<bean:write name="paramNotTreeListForm" property="pageResult.lastId"/>"/>
Name <html:text property="likeName" size="16"/> Group (empty: yours) <html:text property="groupId" size="14"/>
Rows a page <html:text property="pageCondition.rows" size="3"/>
<input type="button" value="Search" onclick="processAction('FIRST')"/>
</html:form>
<table border="1" id="params">
<tr><th>Code</th><th>Name</th><th>Group</th><th>Order</th></tr>
<logic:iterate id="p" name="paramNotTreeListForm" property="params">
<tr><td><bean:write name="p" property="code"/></td><td><bean:write name="p" property="name"/></td>
<td><bean:write name="p" property="groupId"/></td><td><bean:write name="p" property="displayOrder"/></td></tr>
</logic:iterate>
</table>
<p id="pageFooter"><bean:write name="paramNotTreeListForm" property="pageFooter" filter="false"/></p>
<p><a href="<%= request.getContextPath() %>/parammain/paramClassList.do">Parameter classes</a></p>
</body>
</html>
