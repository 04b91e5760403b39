<%@ page contentType="text/html; charset=GBK" %>
<%@ page import="com.pelletia.rbac.Group, com.pelletia.rbac.base.BaseGroup, com.pelletia.rbac.tag.GroupTreeNavigator" %>
<%@ taglib uri="/WEB-INF/pelletia-commons.tld" prefix="pc" %>
<%-- The layout tags (split panel, tab pane, super table, AJAX link, object, theme) and the server-side tree tag over
     the groups (the RBAC GroupTreeNavigator). --%>
<% pageContext.setAttribute("groups", new GroupTreeNavigator(BaseGroup.getRootGroup())); %>
<html>
<head><title>Layout</title>
<pc:theme/>
</head>
<body>
<h2>Layout</h2>
<div style="height:420px">
<pc:splitPanel styleId="split" firstPanelSize="240">
  <b>Groups</b>
  <pc:tree name="groups" id="group" styleId="groupNav" spreadLevel="1">
    <div id="<pc:treeNodeId/>" class="<pc:treeNodeClass evenRowClass="evenRowClass" oddRowClass="oddRowClass"/>"
        onmouseover="<pc:treeNodeEventClass event="onMouseOver" eventClass="mouseOverClass"/>"
        onmouseout="<pc:treeNodeEventClass event="onMouseOut"/>"
        onclick="<pc:treeNodeEventClass event="onClick" eventClass="mouseOverClass"/>">
      <pc:treeNodeAction><%= ((Group) pageContext.getAttribute("group")).getName() %></pc:treeNodeAction>
      <small>row <pc:treeNodeIndex/></small>
    </div>
  </pc:tree>
  <pc:splitPanelSplitter/>
  <pc:tabPane styleId="tabs" height="380px" cookie="false">
    <pc:tabPage styleId="tableTab" title="Table" bodyIsURL="false">
      <table id="people" class="sort-table">
        <tr><th>Name</th><th>Age</th></tr>
        <tr><td>Wang</td><td>42</td></tr>
        <tr><td>Li</td><td>7</td></tr>
        <tr><td>Zhao</td><td>19</td></tr>
      </table>
      <pc:superTable tableId="people" height="120px" columnTypes="string,number" withRowIndex="true" draggable="true"/>
    </pc:tabPage>
    <pc:tabPage styleId="linkTab" title="AJAX link" bodyIsURL="false">
      <pc:ajaxLink targetElement="fragmentBox"><a id="fragmentLink" href="<%= request.getContextPath() %>/commons/fragment.jsp">Load the fragment</a></pc:ajaxLink>
      <div id="fragmentBox"></div>
      <pc:object objectType="flash" styleId="player" width="200" height="40"><param name="movie" value="intro.swf"></pc:object>
    </pc:tabPage>
    <pc:tabPage styleId="urlTab" title="Page (URL)">/commons/fragment.jsp</pc:tabPage>
  </pc:tabPane>
</pc:splitPanel>
</div>
</body>
</html>
