<%@ page contentType="text/html; charset=GBK" %>
<%@ page import="com.pelletia.rbac.User, com.pelletia.rbac.web.WebRBACRequestContext" %>
<%@ taglib uri="/WEB-INF/pelletia-rbac.tld" prefix="rbac" %>
<% User user = WebRBACRequestContext.getRBACRequestContext(request).getRequestUser(); %>
<html>
<head><title>Desktop</title></head>
<body>
<div id="menuRegion"></div>
<rbac:menu region="menuRegion" target="_self"/>
<h2><rbac:currentPermission property="name"/></h2>
<p>User: <span id="userName"><rbac:userSessionInfor property="name"/></span> (<rbac:userSessionInfor property="loginName"/>)</p>
<rbac:accessController uri="/rbac/passwordUpdate.jsp"><p id="shortcut">Shortcut: <a href="<%= request.getContextPath() %>/rbac/passwordUpdate.jsp">Change password</a></p></rbac:accessController>
<ul>
<li><a href="<%= request.getContextPath() %>/rbac/passwordUpdate.jsp">Change password</a></li>
<li><a href="<%= request.getContextPath() %>/rbac/logout.do">Logout</a></li>
</ul>
<ul id="securityLinks">
<li><a href="<%= request.getContextPath() %>/rbac/roleList.do?group.id=<%= user.getGroupId() %>">Roles</a></li>
<li><a href="<%= request.getContextPath() %>/rbac/resourceList.do?groupId=<%= user.getGroupId() %>">Resources and permissions</a></li>
<li><a href="<%= request.getContextPath() %>/rbac/menuList.do">Menus</a></li>
<li><a href="<%= request.getContextPath() %>/rbac/accessLogList.do">Access log</a></li>
<li><a href="<%= request.getContextPath() %>/rbac/trees.jsp">Trees and lists</a></li>
</ul>
<ul id="organisation">
<li><a href="<%= request.getContextPath() %>/rbac/changeRole.jsp">Change current role</a></li>
<li><a href="<%= request.getContextPath() %>/rbac/styleList.do">Styles</a></li>
<li><a href="<%= request.getContextPath() %>/rbac/groupList.do">Groups</a></li>
<li><a href="<%= request.getContextPath() %>/rbac/groupUserTree.jsp">Groups and users</a></li>
<li><a href="<%= request.getContextPath() %>/rbac/userList.do">Users</a></li>
</ul>
<ul id="commonsTags">
<li><a href="<%= request.getContextPath() %>/commons/validatorTest.do">Forms, inputs and code lists</a></li>
<li><a href="<%= request.getContextPath() %>/commons/treeTest.do">AJAX tree</a></li>
<li><a href="<%= request.getContextPath() %>/commons/templetTest.do">Templets</a></li>
<li><a href="<%= request.getContextPath() %>/commons/layout.jsp">Layout and server-side tree</a></li>
</ul>
<%-- The customer's pages --%>
<ul id="sdtax">
<li><a href="<%= request.getContextPath() %>/fxyj/codeLists.jsp">Code lists of the tax office</a></li>
</ul>
<%-- Code tables --%>
<ul id="parammain">
<li><a href="<%= request.getContextPath() %>/parammain/paramClassList.do">Parameter classes</a></li>
<li><a href="<%= request.getContextPath() %>/parammain/paramClassAuthedList.do">Class tree</a></li>
<li><a href="<%= request.getContextPath() %>/parammain/importExport.jsp">Code tables: import and export</a></li>
</ul>
<%-- Content --%>
<ul id="content">
<li><a href="<%= request.getContextPath() %>/message/directoryList.do">Directories</a></li>
<li><a href="<%= request.getContextPath() %>/message/directoryAuthList.do">My directories</a></li>
<li><a href="<%= request.getContextPath() %>/message/messageList.do">Messages</a></li>
<li><a href="<%= request.getContextPath() %>/message/myMessageList.do">My messages</a></li>
<li><a href="<%= request.getContextPath() %>/message/todayMessageList.do?operFlag=init">Today's messages</a></li>
<li><a href="<%= request.getContextPath() %>/message/pageTempletList.do">Page templets</a></li>
<li><a href="<%= request.getContextPath() %>/message/styleList.do">Styles</a></li>
<li><a href="<%= request.getContextPath() %>/message/forumRegister.jsp">Forum registration</a></li>
<li><a href="<%= request.getContextPath() %>/message/serviceReceiveList.do">Inbox</a></li>
<li><a href="<%= request.getContextPath() %>/message/search.do">Search</a></li>
<li><a href="<%= request.getContextPath() %>/message/searchIndexRebuild.do">Rebuild the search index</a></li>
</ul>
<%-- Electronic forms --%>
<ul id="eform">
<li><a href="<%= request.getContextPath() %>/eform/categoryList.do">Form categories</a></li>
<li><a href="<%= request.getContextPath() %>/eform/categoryTree.jsp">Form category tree</a></li>
<li><a href="<%= request.getContextPath() %>/eform/templateList.do">Form templates</a></li>
<li><a href="<%= request.getContextPath() %>/eform/templateDataImport.jsp">Import form data</a></li>
<li><a href="<%= request.getContextPath() %>/eform/tableTree.jsp">Database tables: export, code table XML</a></li>
</ul>
</body>
</html>
