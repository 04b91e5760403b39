<%@ page contentType="text/plain; charset=UTF-8" import="com.pelletia.eform.client.EFormProxyHelper,com.pelletia.eform.service.util.XsnTemplateProcessorForEFormMainform,java.io.ByteArrayOutputStream,java.io.InputStream" %><%--
  The application that embeds the form engine, as the tests play it: ?name=N registers the .xsn posted as the
  request's body under N in the category ?category=C (none: the root category) and prints what register returns; ?contains=N asks the registry;
  ?fixup runs the batch fix-up of all templates.
--%><%
  EFormProxyHelper helper = EFormProxyHelper.getInstance();
  if (request.getParameter("contains") != null) {
    out.print(helper.containsXSN(request.getParameter("contains")));
  } else if (request.getParameter("fixup") != null) {
    new XsnTemplateProcessorForEFormMainform().processXsnTemplate();
    out.print("done");
  } else {
    ByteArrayOutputStream xsn = new ByteArrayOutputStream();
    InputStream in = request.getInputStream();
    byte[] buf = new byte[8192];
    for (int n; (n = in.read(buf)) > 0;) {
      xsn.write(buf, 0, n);
    }
    out.print(helper.register(request.getParameter("name"), xsn.toByteArray(), request.getContextPath(),
        request.getParameter("category") == null ? "0000000000000000" : request.getParameter("category"), ""));
  }
%>
