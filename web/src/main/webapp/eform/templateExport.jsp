<%@ page contentType="text/html; charset=GBK" import="com.pelletia.eform.client.EFormProxyHelper,java.io.File,java.nio.file.Files" %><%--
  Exports a registered template (templateFileName) as an .xsn, packed again from its files.
--%><%
  String name = request.getParameter("templateFileName");
  EFormProxyHelper helper = EFormProxyHelper.getInstance();
  if (name != null && helper.containsXSN(name)) {
    byte[] xsn = Files.readAllBytes(new File(helper.exportTemplate("", name)).toPath());
    response.reset();
    response.setContentType("application/x-msdownload");
    response.setHeader("Content-Disposition", "attachment; filename=\"" + name + "\"");
    response.getOutputStream().write(xsn);
    return;
  }
%><html><head><title>Export</title></head><body><p id="message">No template is registered as <%= name == null ? "" : name.replaceAll("[<>&\"]", "") %>.</p>
<p><a href="<%= request.getContextPath() %>/eform/templateList.do">Templates</a></p></body></html>
