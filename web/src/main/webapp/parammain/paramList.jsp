<%@ page contentType="text/html; charset=GBK" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<% String ctx = request.getContextPath(); %>
<bean:define id="classId" name="paramListForm" property="paramClass.id" type="java.lang.String"/>
<bean:define id="parentId" name="paramListForm" property="paramId" type="java.lang.String"/>
<% String newParam = parentId.equals("") ? "paramClassId=" + classId : "paramParentId=" + parentId; %>
<html>
<head><title>Params</title>
<script type="text/javascript">var pagingForm = "paramListForm";</script>
<%@ include file="paging.jspf" %>
</head>
<body>
<h2>Params of <bean:write name="paramListForm" property="paramClass.display"/></h2>
<p id="breadcrumb"><a href="<%= ctx %>/parammain/paramList.do?paramClassId=<%= classId %>"><bean:write name="paramListForm" property="paramClass.display"/></a>
<logic:present name="paramListForm" property="currentParamAndAncestors">
<logic:iterate id="p" name="paramListForm" property="currentParamAndAncestors">
 &gt; <a href="<%= ctx %>/parammain/paramList.do?paramId=<bean:write name="p" property="id"/>"><bean:write name="p" property="name"/></a>
</logic:iterate>
</logic:present></p>
<html:form action="/parammain/paramList">
<html:hidden property="pageCondition.order" value="FIRST"/>
<html:hidden property="pageCondition.startId" value=""/>
<html:hidden property="paramId"/>
<% if (parentId.equals("")) { %><html:hidden property="paramClassId" value="<%= classId %>"/><% } %>
<input type="hidden" name="firstId" value="<bean:write name="paramListForm" property="pageResult.firstId"/>"/>
<input type="hidden" name="lastId" value="<bean:write name="paramListForm" property="pageResult.lastId"/>"/>
Group <html:text property="groupId" size="14"/> Rows a page <html:text property="pageCondition.rows" size="3"/>
<input type="button" value="Search" onclick="processAction('FIRST')"/>
</html:form>
<table border="1" id="params">
<tr><th>Code</th><th>Name</th><th>Brief name</th><th>Order</th><th>Valid</th><th></th></tr>
<logic:iterate id="p" name="paramListForm" property="params">
<tr><td><bean:write name="p" property="code"/></td><td><bean:write name="p" property="name"/></td>
<td><bean:write name="p" property="briefName"/></td><td><bean:write name="p" property="displayOrder"/></td>
<td><bean:write name="p" property="valid"/></td>
<td><a href="<%= ctx %>/parammain/paramDetail.do?paramId=<bean:write name="p" property="id"/>">Edit</a>
 <a href="<%= ctx %>/parammain/paramList.do?paramId=<bean:write name="p" property="id"/>">Children</a>
 <a href="<%= ctx %>/parammain/paramDelete.do?id=<bean:write name="p" property="id"/>" onclick="return confirm('Delete the param and its children?')">Delete</a></td></tr>
</logic:iterate>
</table>
<p id="pageFooter"><bean:write name="paramListForm" property="pageFooter" filter="false"/></p>
<p><a href="<%= ctx %>/parammain/paramDetail.do?<%= newParam %>">New param</a>
 <a href="<%= ctx %>/parammain/paramBatchDetail.do?<%= newParam %>">Add several</a>
 <a href="<%= ctx %>/parammain/paramSelect.do?paramClassName=<bean:write name="paramListForm" property="paramClass.name"/>">Select popup</a>
 <a href="<%= ctx %>/parammain/paramNotTreeList.do?paramClassName=<bean:write name="paramListForm" property="paramClass.name"/>">Flat list</a>
 <a href="<%= ctx %>/parammain/paramAjaxTree.do?operFlag=init&amp;paramClassName=<bean:write name="paramListForm" property="paramClass.name"/>">Tree (XML)</a>
 <a href="<%= ctx %>/parammain/paramExtfieldList.do?paramClassId=<%= classId %>">Extension fields</a>
 <a href="<%= ctx %>/parammain/paramClassList.do">Parameter classes</a></p>
</body>
</html>
