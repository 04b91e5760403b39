<%@ page contentType="text/html; charset=GBK" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>Electronic forms</title></head>
<body>
<h2>Electronic forms</h2>
<div id="message"><html:errors/></div>
<p><a href="<%= request.getContextPath() %>/eform/categoryList.do">Categories</a>
 <a href="<%= request.getContextPath() %>/eform/templateList.do">Templates</a>
 <a href="<%= request.getContextPath() %>/desktop.jsp">Desktop</a></p>
</body>
</html>
