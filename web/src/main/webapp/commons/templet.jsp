<%@ page contentType="text/html; charset=GBK" %>
<%@ taglib uri="/WEB-INF/pelletia-commons.tld" prefix="pc" %>
<%-- The templet tags over the templet "contract2": its state comes from the request parameter "action" (add,
     update, else read-only). --%>
<html>
<head><title>Templets</title>
<pc:theme/>
</head>
<body>
<h2>Templets</h2>
<p><a id="addState" href="?action=add">add</a> | <a id="updateState" href="?action=update">update</a> |
  <a id="readonlyState" href="?action=readonly">read only</a></p>
<pc:form action="/commons/templetTest" styleId="templetForm">
<pc:templet templet="contract2">
  <h3><pc:label/></h3>
  <pc:actionRegion type="add,update"><p id="editable">The fields can be edited.</p></pc:actionRegion>
  <pc:actionRegion type="readonly"><p id="readonly">The fields are shown read only.</p></pc:actionRegion>
  <pc:table table="table2">
    <h4><pc:label/></h4>
    <table border="1" id="terms">
    <pc:FlowLayoutTable cols="4">
      <pc:record record="record1" iterator="true">
        <pc:logicFieldWithCombine expectedResult="false">
          <pc:FlowLayoutCell colspan="2"><th><pc:label/></th><td><pc:field/></td></pc:FlowLayoutCell>
        </pc:logicFieldWithCombine>
        <pc:logicFieldWithCombine>
          <pc:FlowLayoutCombineFieldsCell showCombineLabel="true"><pc:field/></pc:FlowLayoutCombineFieldsCell>
        </pc:logicFieldWithCombine>
      </pc:record>
    </pc:FlowLayoutTable>
    </table>
  </pc:table>
  <h4><pc:label table="table1.values"/></h4>
  <pc:htmlTable table="table1.values" styleId="items" indexed="true" sortable="true" editable="true"/>
  <input type="hidden" name="action" value="<%= request.getParameter("action") == null ? "" : request.getParameter("action") %>">
</pc:templet>
<input type="submit" id="send" value="Send">
</pc:form>
</body>
</html>
