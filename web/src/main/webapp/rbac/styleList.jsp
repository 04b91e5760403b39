<%@ page contentType="text/html; charset=GBK" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html>
<head><title>Styles</title></head>
<body>
<h2>Styles</h2>
<html:errors property="processError"/>
<p>Current style: <span id="currentStyle"><bean:write name="styleListForm" property="currentStyleName"/></span></p>
<form method="post" action="<%= request.getContextPath() %>/rbac/changeStyle.do">
<ul>
<logic:present name="styleListForm" property="styles">
<logic:iterate id="style" name="styleListForm" property="styles">
<li><label><input type="radio" name="currentStyleName" value="<bean:write name="style" property="name"/>"
  <logic:equal name="style" property="current" value="true">checked="checked"</logic:equal>/>
  <bean:write name="style" property="name"/>: <bean:write name="style" property="style.description"/></label></li>
</logic:iterate>
</logic:present>
</ul>
<input type="submit" value="Change style"/>
</form>
<p><a href="<%= request.getContextPath() %>/desktop.jsp">Desktop</a></p>
</body>
</html>
