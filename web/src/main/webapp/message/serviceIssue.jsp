<%@ page contentType="text/html; charset=GBK" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%-- Sends an internal message (serviceIssue.do) to users and groups, with one attachment. --%>
<% String ctx = request.getContextPath(); %>
<html>
<head><title>Send a message</title></head>
<body>
<h2>Send a message</h2>
<html:errors property="processError"/>
<html:errors property="message"/>
<p><a href="<%= ctx %>/message/serviceReceiveList.do">Inbox</a> | <a href="<%= ctx %>/message/serviceIssueList.do">Sent</a></p>
<form name="issue" method="post" enctype="multipart/form-data" action="<%= ctx %>/message/serviceIssue.do">
<p>To <input type="text" name="groupUserIds" size="60" value=""/> ("user:ID;" or "group:ID;", each ended by ";")</p>
<p>Title <input type="text" name="title" size="60" value=""/></p>
<p>Content<br/><textarea name="content" rows="8" cols="60"></textarea></p>
<p>Attachment: name <input type="text" name="newAttachmentName" value=""/> type <input type="text" name="newType" size="6" value=""/>
 description <input type="text" name="newDescription" value=""/> file <input type="file" name="newFile"/></p>
<input type="submit" value="Send"/>
</form>
</body>
</html>
