<%@ page contentType="text/html; charset=GBK" %>
<%@ page import="com.pelletia.message.base.BaseDirectory, com.pelletia.message.Directory, com.pelletia.message.tag.DirectoryTreeNavigator" %>
<%@ taglib uri="/WEB-INF/pelletia-commons.tld" prefix="pc" %>
<%@ taglib uri="/WEB-INF/pelletia-message.tld" prefix="pm" %>
<%-- The page templet 000002 (MESS_PAGE_TEMPLET) of a directory: ?directoryId=ID (else the root). The directory tree
     (server side, then the AJAX tree of "message.directory"), the path, the subdirectories, the published messages
     ([code] shown as Java), and with ?messageId=ID that message and its attachments (&q=words: highlighted; without
     q the text as it is, as the list shows it). The content templets it names are in MESS_CONT_TEMPLET. --%>
<% String ctx = request.getContextPath();
   pageContext.setAttribute("directories", new DirectoryTreeNavigator(BaseDirectory.getRootDirectory())); %>
<html>
<head><title>Directory</title><pc:theme/></head>
<body>
<div id="tree">
<pc:tree name="directories" id="node" styleId="directoryNav" spreadLevel="2">
  <div id="<pc:treeNodeId/>"><pc:treeNodeAction><a href="<%= ctx %>/message/templet/directory.jsp?directoryId=<%= ((Directory) pageContext.getAttribute("node")).getId() %>"><%= ((Directory) pageContext.getAttribute("node")).getName() %></a></pc:treeNodeAction></div>
</pc:tree>
<pc:ajaxTree type="message.directory" styleId="directoryTree"/>
</div>
<p id="path"><pm:directoryPath name="directoryId" templet="directoryPath" delimiter=" &gt; "/></p>
<div id="children"><pm:directoryList name="directoryId" templet="directoryItem" cols="4"> </pm:directoryList></div>
<div id="messages"><pm:messageList id="news" name="directoryId" templet="messageItem" filter="javacode" highlight="$" rows="20" fillEmptyRow="false"/></div>
<% if (request.getParameter("messageId") != null) { %>
<div id="message"><pm:messageDetail name="messageId" templet="messageDetail" filter="textHighlight"
    highlight='<%= request.getParameter("q") == null ? "$" : "q" %>'/>
<pm:attachmentList name="messageId" templet="attachmentItem"/></div>
<% } %>
</body>
</html>
