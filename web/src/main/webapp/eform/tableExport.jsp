<%@ page contentType="text/html; charset=GBK" import="com.pelletia.eform.util.DatabaseTableDataExport,com.pelletia.eform.service.exception.EFormException,java.io.File,java.nio.file.Files" %><%--
  Exports the tables (SCHEMA:TABLE,...) as XML files in a zip, which is sent and then removed.
--%><%
  String message;
  try {
    File zip = new File(DatabaseTableDataExport.doExport(request.getParameter("tables")));
    byte[] bytes = Files.readAllBytes(zip.toPath());
    zip.delete();
    response.reset();
    response.setContentType("application/zip");
    response.setHeader("Content-Disposition", "attachment; filename=\"tables.zip\"");
    response.getOutputStream().write(bytes);
    return;
  } catch (EFormException e) {
    message = e.getMessage();
  }
%><html><head><title>Export</title></head><body><p id="message"><%= message %></p>
<p><a href="<%= request.getContextPath() %>/eform/tableTree.jsp">Database tables</a></p></body></html>
