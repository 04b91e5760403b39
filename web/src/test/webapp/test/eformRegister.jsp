<%@ page contentType="text/plain; charset=UTF-8" import="com.pelletia.eform.client.EFormProxyHelper,java.io.ByteArrayOutputStream,java.io.InputStream" %><%--
  The application that embeds the form engine, as the tests play it: registers the .xsn posted as the request's body
  under the name ?name= in the root category and prints what register returns.
--%><%
  ByteArrayOutputStream xsn = new ByteArrayOutputStream();
  InputStream in = request.getInputStream();
  byte[] buf = new byte[8192];
  for (int n; (n = in.read(buf)) > 0;) {
    xsn.write(buf, 0, n);
  }
  out.print(EFormProxyHelper.getInstance().register(request.getParameter("name"), xsn.toByteArray(), request.getContextPath(), "0000000000000000", ""));
%>
