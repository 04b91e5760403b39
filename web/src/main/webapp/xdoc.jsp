<%@ page contentType="text/html; charset=GBK" import="com.pelletia.eform.client.EFormProxyHelper,com.pelletia.eform.client.Form,com.pelletia.eform.service.exception.EFormException,java.util.ArrayList,java.util.HashMap,java.util.List" %><%--
  The form engine's default page (xdoc_param_action). It shows a form of a registered template (xdoc_param_xsn_uri):
  xdoc_param_command Build_Template (blank), Build_XML (from xdoc_param_xml) or Build_MERGER (from
  xdoc_param_merge_xml_0, _1, ...). It takes the form's posts: Update_ValueChange, Update_XmlToEdit and Update_Refresh
  answer the hidden frame (also as the view of XsnProcessAction); Build_Parameters (Save) rebuilds the form and hands its XML to the configured data source.
--%><%
  String ctx = request.getContextPath();
  EFormProxyHelper helper = EFormProxyHelper.getInstance();
  String command = request.getParameter("xdoc_param_command");
  String xsnUri = request.getParameter("xdoc_param_xsn_uri");
  String role = request.getParameter("xdoc_param_user_role");
  // The engine writes XHTML; in an HTML page an element such as <div/> or <iframe/> must be closed by its end tag.
  String selfClosed = "<(?!(?:input|img|br|hr|meta|link|col|area|base|param)\\b)([A-Za-z][\\w:.-]*)((?:\\s+[^\\s=/>]+(?:\\s*=\\s*(?:\"[^\"]*\"|'[^']*'))?)*)\\s*/>";
  if (command != null && command.startsWith("Update_")) {
    try {
      // XsnProcessAction (/eform/xsnProcess.do) has updated the form already and forwards here to show it
      Form updated = (Form) request.getAttribute("eformForm");
      out.print((updated != null ? updated : helper.updateForm(request, role)).getXhtml().replaceAll(selfClosed, "<$1$2></$1>"));
    } catch (EFormException e) {
      out.print("<html><body><script>alert('" + String.valueOf(e.getMessage()).replaceAll("[\\\\'\"<>\r\n]", " ") + "');</script></body></html>");
    }
    return;
  }
  Form form;
  try {
    if ("Build_XML".equals(command)) {
      form = helper.buildFormByXML(xsnUri, request.getParameter("xdoc_param_xml"), new HashMap(), role);
    } else if ("Build_MERGER".equals(command)) {
      List xmls = new ArrayList();
      for (int i = 0; request.getParameter("xdoc_param_merge_xml_" + i) != null; i++) {
        xmls.add(request.getParameter("xdoc_param_merge_xml_" + i));
      }
      form = helper.buildFormByMerger(xsnUri, (String[]) xmls.toArray(new String[xmls.size()]), role);
    } else if ("Build_Parameters".equals(command)) {
      form = helper.reloadForm(request, role);
    } else {
      form = helper.buildFormByTemplate(xsnUri, role);
    }
  } catch (RuntimeException e) {
    form = new Form();
    form.setError(true);
    form.setMessage(e.getMessage());
  } catch (EFormException e) {
    form = new Form();
    form.setError(true);
    form.setMessage(e.getMessage());
  }
  String xhtml = form.getXhtml() == null ? "" : form.getXhtml().replaceFirst("^<\\?xml[^>]*\\?>", "").replaceAll(selfClosed, "<$1$2></$1>");
%><html>
<head>
<title>Form <%= xsnUri == null ? "" : xsnUri.replaceAll("[<>&\"]", "") %></title>
<link rel="stylesheet" type="text/css" href="<%= ctx %>/css/commons.css"/>
<style>
#xdoc_menu { display: none; position: absolute; background: #fff; border: 1px solid #888; z-index: 10; }
.xodcMenuItem:hover { background: #dde6f5; cursor: default; }
.xdocInvalid { border: 1px dashed red !important; background: #fee; }
.optionalPlaceholder { color: #2050c0; cursor: pointer; }
#xdoc_message { color: #a00; }
</style>
<script type="text/javascript" src="<%= ctx %>/js/validate_common.js"></script>
<script type="text/javascript" src="<%= ctx %>/js/validate_text.js"></script>
<script type="text/javascript" src="<%= ctx %>/js/validate_integer.js"></script>
<script type="text/javascript" src="<%= ctx %>/js/validate_decimal.js"></script>
<script type="text/javascript" src="<%= ctx %>/js/validate_date.js"></script>
<script type="text/javascript" src="<%= ctx %>/js/parameterTag2.0.js"></script>
<script type="text/javascript" src="<%= ctx %>/js/calendar/calendar.jsp"></script>
<script type="text/javascript" src="<%= ctx %>/js/eform.js"></script>
</head>
<body>
<form name="xdocForm" method="post" action="<%= ctx %>/xdoc.jsp">
<% if (form.isError() || "Build_Parameters".equals(command)) { %>
<div id="xdoc_message"><%= form.isError() ? String.valueOf(form.getMessage()).replaceAll("[<>&\"]", " ") : (form.isValid() ? "Saved." : "Saved; the form has invalid fields.") %></div>
<% } %>
<%= xhtml %>
<% if (!form.isError()) { %><input type="button" id="xdoc_save" value="Save" onclick="EForm_Save();"/><% } %>
</form>
</body>
</html>
