<%@ page contentType="text/xml; charset=GBK" import="com.pelletia.eform.util.ParameterDataExport,com.pelletia.eform.service.config.ServiceFormConfig" %><%--
  A code table's rows as the XML of a template's data object (<table type="..."><dataItem>...).
--%><%= ParameterDataExport.data2Xml(request.getParameter("schema"), request.getParameter("table"),
    request.getParameter("nameColumn"), request.getParameter("valueColumn"),
    ServiceFormConfig.getServiceFormConfig().getDataSource(), request.getParameter("type")) %>
