<%@ page contentType="text/html; charset=GBK" %>
<%@ taglib uri="/WEB-INF/pelletia-commons.tld" prefix="pc" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%-- The code-list tags over a class of the code tables (type parammain, condition: $ and the class name), bound to the
     test form's code (the action sets "01"). --%>
<% String className = request.getParameter("className") == null ? "" : request.getParameter("className"); %>
<html>
<head><title>Code tables: test page</title>
<pc:theme/>
</head>
<body>
<h2>Code tables: test page</h2>
<form method="get" action="<%= request.getContextPath() %>/parammain/paramTest.do">
Class name <input type="text" name="className" value="<%= className %>"/> <input type="submit" value="Show"/></form>
<p>Code of the form: <span id="code"><bean:write name="paramTestForm" property="code"/></span></p>
<% if (!className.equals("")) { %>
<p>Select: <pc:parameterSelect name="paramTestForm" property="code" type="parammain" condition='<%= "$" + className %>' nullStr="--" styleId="select"/></p>
<p>Display: <span id="display"><pc:parameterDisplay name="paramTestForm" property="code" type="parammain" condition='<%= "$" + className %>' withCode="true"/></span></p>
<% } %>
</body>
</html>
