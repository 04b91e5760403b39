<%@ page contentType="text/html; charset=GBK" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%-- Chooses the directory whose messages searchIndexRebuild.do indexes again; the action then writes its progress. --%>
<html>
<head><title>Rebuild the search index</title></head>
<body>
<h2>Rebuild the search index</h2>
<html:errors property="processError"/>
<form method="post" action="<%= request.getContextPath() %>/message/searchIndexRebuild.do">
Directory <input type="text" name="directoryId" size="8" value="000001"/>
Index <select name="issType"><option value="2">all three</option><option value="0">inner</option><option value="1">outer</option></select>
<label><input type="checkbox" name="treeSearch" value="true" checked="checked"/> empty it first, with subdirectories</label>
<input type="submit" value="Rebuild"/>
</form>
</body>
</html>
