<%@ page contentType="text/html; charset=GBK" %>
<%@ page import="java.util.ArrayList, java.util.Iterator, com.pelletia.commons.param.Parameter, com.pelletia.commons.param.base.ParameterDataSetFactory" %>
<%-- The selection page of the code-list popup tag: one link per parameter of the code list "type"; a click hands
     "id,name" back to the page that opened it. --%>
<html>
<head><title>Choose</title>
<script src="<%= request.getContextPath() %>/js/common.jsp" type="text/javascript"></script>
</head>
<body>
<ul>
<% for (Iterator it = ParameterDataSetFactory.getParameterDataSetFactory().getParamDataSet(request.getParameter("type"), new ArrayList()).getParameters(); it.hasNext();) {
     Parameter p = (Parameter) it.next(); %>
<li><a href="#" id="choose<%= p.getId() %>" onclick="returnModalDialog('<%= p.getId() %>,<%= p.getName() %>'); return false;"><%= p.getName() %></a></li>
<% } %>
</ul>
</body>
</html>
