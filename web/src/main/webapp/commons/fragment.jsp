<%@ page contentType="text/html; charset=GBK" %>
<%-- A piece of markup for the AJAX link and the URL tab page of the layout page. --%>
<span id="fragment">The fragment, made at <%= new java.util.Date() %>.</span>
