<%@ page contentType="text/html; charset=GBK" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="/WEB-INF/pelletia-commons.tld" prefix="pc" %>
<%@ page import="com.pelletia.parammain.Param, com.pelletia.parammain.ParamClass, com.pelletia.parammain.tag.ParamTreeNavigator" %>
<% String ctx = request.getContextPath(); %>
<%-- Select popup: a click on a name hands code and name to the opener's pickParam(code, name), when it has one. --%>
<html>
<head><title>Select a param</title>
<pc:theme/>
<script type="text/javascript">
function pick(code, name) {
  if (window.opener && window.opener.pickParam) { window.opener.pickParam(code, name); window.close(); }
  else document.getElementById("picked").innerHTML = code + " " + name;
}
</script>
</head>
<body>
<h2>Select: <logic:present name="paramListForm" property="paramClass"><bean:write name="paramListForm" property="paramClass.display"/></logic:present></h2>
<p id="path"><logic:present name="paramListForm" property="currentParamAndAncestors">
<logic:iterate id="p" name="paramListForm" property="currentParamAndAncestors">
 &gt; <a href="<%= ctx %>/parammain/paramSelect.do?paramId=<bean:write name="p" property="id"/>"><bean:write name="p" property="name"/></a>
</logic:iterate></logic:present></p>
<ul id="choices">
<logic:present name="paramListForm" property="paramClass">
<logic:iterate id="p" name="paramListForm" property="params">
<li><a href="javascript:pick('<bean:write name="p" property="code"/>', '<bean:write name="p" property="name"/>')"><bean:write name="p" property="name"/></a>
 (<bean:write name="p" property="code"/>)
 <a href="<%= ctx %>/parammain/paramSelect.do?paramId=<bean:write name="p" property="id"/>">&gt;</a></li>
</logic:iterate>
</logic:present>
</ul>
<p id="picked"></p>
<%-- The whole class as a tree (the commons tree tag over ParamTreeNavigator). --%>
<logic:present name="paramListForm" property="paramClass">
<bean:define id="className" name="paramListForm" property="paramClass.name" type="java.lang.String"/>
<% pageContext.setAttribute("paramTree", new ParamTreeNavigator("", className)); %>
<pc:tree name="paramTree" id="node" styleId="paramTree" spreadLevel="9">
  <div id="<pc:treeNodeId/>"><% Object node = pageContext.getAttribute("node");
    if (node instanceof Param) { Param p = (Param) node; %><a href="javascript:pick('<%= p.getCode() %>', '<%= p.getName() %>')"><%= p.getName() %></a><% }
    else { %><%= ((ParamClass) node).getDisplay() %><% } %></div>
</pc:tree>
</logic:present>
</body>
</html>
