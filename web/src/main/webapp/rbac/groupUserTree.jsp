<%@ page contentType="text/html; charset=GBK" %>
<%@ page import="com.pelletia.rbac.web.WebRBACRequestContext" %>
<% String ctx = request.getContextPath();
   String groupId = WebRBACRequestContext.getRBACRequestContext(request).getRequestUser().getCreator().getId(); %>
<html>
<head><title>Groups and users</title>
<script type="text/javascript">
// Asks /rbac/groupUser.do for a group's child groups and users (XML) and lists them under the group's item.
function load(groupId, operFlag, list) {
  var xhr = new XMLHttpRequest();
  xhr.open("GET", "<%= ctx %>/rbac/groupUser.do?operFlag=" + operFlag + "&groupId=" + groupId, true);
  xhr.onreadystatechange = function () {
    if (xhr.readyState != 4) return;
    if (xhr.responseXML == null || xhr.responseXML.documentElement == null) {
      list.appendChild(item(xhr.responseText, null));
      return;
    }
    var groups = xhr.responseXML.getElementsByTagName("group");
    for (var i = 0; i < groups.length; i++) {
      list.appendChild(item(groups[i].getAttribute("groupName"), groups[i].getAttribute("groupId")));
    }
    var users = xhr.responseXML.getElementsByTagName("user");
    for (var i = 0; i < users.length; i++) {
      list.appendChild(item("user: " + users[i].getAttribute("userName"), null));
    }
  };
  xhr.send(null);
}
function item(text, groupId) {
  var li = document.createElement("li");
  if (groupId == null) {
    li.appendChild(document.createTextNode(text));
    return li;
  }
  var a = document.createElement("a");
  a.href = "#";
  a.appendChild(document.createTextNode(text));
  a.onclick = function () {
    if (li.getElementsByTagName("ul").length == 0) {
      var ul = document.createElement("ul");
      li.appendChild(ul);
      load(groupId, "", ul);
    }
    return false;
  };
  li.appendChild(a);
  return li;
}
</script>
</head>
<body onload="load('<%= groupId %>', 'init', document.getElementById('tree'))">
<h2>Groups and users</h2>
<p>Click a group to show its child groups and users.</p>
<ul id="tree"></ul>
<p><a href="<%= ctx %>/desktop.jsp">Desktop</a></p>
</body>
</html>
