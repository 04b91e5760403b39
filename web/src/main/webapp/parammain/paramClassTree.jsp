<%@ page contentType="text/html; charset=GBK" %>
<%@ page import="java.util.Iterator, com.pelletia.rbac.Scope, com.pelletia.parammain.tag.ParamNode, com.pelletia.parammain.tag.ParamNodeTreeNavigator" %>
<%@ taglib uri="/WEB-INF/pelletia-commons.tld" prefix="pc" %>
<%-- The auth types the user holds the permission for (request attribute scopes), each with its classes. --%>
<%
  ParamNode root = new ParamNode("", "AuthType", "Auth types");
  root.setAuthTypes((Iterator) request.getAttribute("scopes"));
  pageContext.setAttribute("classTree", new ParamNodeTreeNavigator(root));
  String ctx = request.getContextPath();
%>
<html>
<head><title>Class tree</title>
<pc:theme/>
</head>
<body>
<h2>Class tree</h2>
<pc:tree name="classTree" id="node" styleId="classTree" spreadLevel="3">
  <div id="<pc:treeNodeId/>"><%
    Object node = pageContext.getAttribute("node");
    if (node instanceof Scope) { %><%= ((Scope) node).getName() %> (<%= ((Scope) node).getId() %>)<% }
    else if ("ParamClass".equals(((ParamNode) node).getName())) { %><a href="<%= ctx %>/parammain/paramList.do?paramClassId=<%= ((ParamNode) node).getId() %>"><%= ((ParamNode) node).getDisplay() %></a><% }
    else { %><%= ((ParamNode) node).getDisplay() %><% } %></div>
</pc:tree>
<p><a href="<%= ctx %>/parammain/paramClassList.do">Parameter classes</a> <a href="<%= ctx %>/desktop.jsp">Desktop</a></p>
</body>
</html>
