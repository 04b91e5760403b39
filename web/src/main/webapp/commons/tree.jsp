<%@ page contentType="text/html; charset=GBK" %>
<%@ taglib uri="/WEB-INF/pelletia-commons.tld" prefix="pc" %>
<html>
<head><title>AJAX tree</title>
<pc:theme/>
<script type="text/javascript">
function showGroup(node) {
    document.getElementById('clicked').innerHTML = node.text + ' (' + node.getParam('CODE') + ')';
}
</script>
</head>
<body>
<h2>AJAX tree</h2>
<p>Groups; the ones under a group are asked for when it is opened. Checked at first: the form's ids.</p>
<pc:ajaxTree type="commons.group" name="treeTestForm" styleId="groupTree" showCheck="true" checkedValues="ids" onClick="showGroup"/>
<p>Clicked: <span id="clicked"></span></p>
</body>
</html>
