<%@ page contentType="text/html; charset=GBK" %>
<%@ taglib uri="/WEB-INF/pelletia-commons.tld" prefix="pc" %>
<%-- The category tree (trees: eformCategory); a click lists the category's templates. --%>
<html>
<head><title>Category tree</title>
<pc:theme/>
<script type="text/javascript">
function showTemplates(node) {
    location.href = '<%= request.getContextPath() %>/eform/templateList.do?operFlag=query&eformCategoryId=' + node.getParam('CODE');
}
</script>
</head>
<body>
<h2>Category tree</h2>
<pc:ajaxTree type="eformCategory" styleId="categoryTree" onClick="showTemplates"/>
<p><a href="<%= request.getContextPath() %>/eform/categoryList.do">Categories</a>
 <a href="<%= request.getContextPath() %>/desktop.jsp">Desktop</a></p>
</body>
</html>
