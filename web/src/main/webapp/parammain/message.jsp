<%@ page contentType="text/html; charset=GBK" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>Code tables</title></head>
<body>
<h2>Code tables</h2>
<div id="message"><html:errors property="message"/></div>
<div id="processError"><html:errors property="processError"/></div>
<p><a href="<%= request.getContextPath() %>/parammain/paramClassList.do">Parameter classes</a>
 <a href="<%= request.getContextPath() %>/desktop.jsp">Desktop</a></p>
</body>
</html>
