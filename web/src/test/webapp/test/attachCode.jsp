<%@ page contentType="text/plain" import="com.pelletia.rbac.web.WebRBACRequestContext" %><%--
  Test data, copied into the running program by the tests only: prints the captcha code of this session,
  which a person reads from the image.
--%><%= WebRBACRequestContext.getRBACRequestContext(request).getSessionContext().getAttribute("com.pelletia.rbac.attachCode") %>
