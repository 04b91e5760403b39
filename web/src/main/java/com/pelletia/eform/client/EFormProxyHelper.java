/*
 * Wraps the static EFormProxy service in one shared helper that turns method arguments into a
 * FormParameters key/value set, runs the form generator through EFormProxy.serviceForm, and turns
 * the returned string array into a Form. The build methods each set a command, the shared action
 * and the user role. The request-based methods instead copy the request's own parameters and
 * gather every xdoc_extend_param_ entry into one extend-parameter map. Every service result passes
 * through buildForm, which reads a fixed positional layout; registration, export, listing and
 * removal are thin pass-throughs.
 */
package com.pelletia.eform.client;

import com.pelletia.commons.log.Logger;
import com.pelletia.eform.service.EFormProxy;
import com.pelletia.eform.service.EFormXmlDataSource;
import com.pelletia.eform.service.EFormXmlDataSourceFactory;
import com.pelletia.eform.service.TemplateExport;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.processor.XsnTemplateExport;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

/**
 * 表单生成器服务助手调用类
 */
public class EFormProxyHelper {

    private static final Logger logger = Logger.getLogger(EFormProxyHelper.class);
    /**
     * Sent as XDOC_PARAM_ACTION with every template, XML and merge build; because the helper is a
     * single shared instance, setServiceAction changes it for all later callers.
     */
    private String action = "xdoc.jsp";
    /**
     * Created eagerly when the class loads; the private constructor makes getInstance the only way
     * to reach it.
     */
    private static EFormProxyHelper instance = new EFormProxyHelper();

    private EFormProxyHelper() {
    }

    public static EFormProxyHelper getInstance() {
        return instance;
    }

    public void setServiceAction(String action) {
        this.action = action;
    }

    public String getServiceAction() {
        return this.action;
    }

    /**
     * 注册表单模板到服务范围
     * 
     * @param xsnId
     *            - 表单模板的唯一标识，以备修改后更新用 null - 容器自动分配ID
     * @param xsnContent
     *            - 表单模板内容
     * @return (String) - 模板的ID（容器分配的或者指定的）
     * @throws EFormException
     */
    public String register(String xsnId, byte[] xsnContent, String webContext, String eformCategoryId, String gatherType)
            throws EFormException {
        return EFormProxy.register(xsnId, xsnContent, webContext, eformCategoryId, gatherType);
    }

    /**
     * 根据指定的前端版本模板内容导出后台版本模板
     * 
     * @param templateXmlContent
     *            - 前端xml表单模板内容
     * @param templateFileName
     *            - 导出模板的文件名
     * @return (String)
     * @throws EFormException
     */
    public String exportTemplate(String templateXmlContent, String templateFileName) throws EFormException {
        // A new XsnTemplateExport is made for each call, so no exporter state carries over from
        // one export to the next.
        TemplateExport templateExport = new XsnTemplateExport();
        return templateExport.export(templateXmlContent, templateFileName);
    }

    /**
     * 根据后台基准模板生成相应的表单
     * 
     * @param xsnURI
     *            - 基准模板描述文件的完整路径
     * @param userRole
     *            - 用户角色名称
     * @return (Form) - 生成表单的描述信息
     * @throws EFormException
     */
    public Form buildFormByTemplate(String xsnURI, String userRole) throws EFormException {
        FormParameters params = new FormParameters();

        params.setParam(EFormProxy.XDOC_PARAM_XSN_URI, xsnURI);
        params.setParam(EFormProxy.XDOC_PARAM_COMMAND, EFormProxy.CMD_BUILD_BY_TEMPLATE);
        params.setParam(EFormProxy.XDOC_PARAM_ACTION, this.action);
        params.setParam(EFormProxy.XDOC_PARAM_USER_ROLE, userRole);

        String[] returnParams = EFormProxy.serviceForm(params.keys(), params.values());

        // The result goes straight to buildForm, which decides from the array's length whether the
        // service reported an error.
        return buildForm(returnParams);
    }

    /**
     * 根据XML数据生成相应的表单
     * 
     * @param xsnURI
     *            - 基准模板描述文件的完整路径
     * @param xml
     *            - XML数据
     * @param userRole
     * @return (Form) - 生成表单的描述信息
     */
    public Form buildFormByXML(String xsnURI, String xml, Map extendParameters, String userRole) {
        // Unlike the other build methods, a failed service call here is logged and rethrown
        // unchecked, so callers need not declare EFormException.
        String[] returnParams = null;
        try {
            FormParameters params = new FormParameters();

            params.setParam(EFormProxy.XDOC_PARAM_XSN_URI, xsnURI);
            params.setParam(EFormProxy.XDOC_PARAM_XML, xml);
            params.setParam(EFormProxy.XDOC_PARAM_COMMAND, EFormProxy.CMD_BUILD_BY_XML);
            params.setParam(EFormProxy.XDOC_PARAM_ACTION, this.action);
            params.setParam(EFormProxy.XDOC_PARAM_USER_ROLE, userRole);
            params.setParam(EFormProxy.XDOC_PARAM_EXTEND_PARAM, extendParameters);

            returnParams = EFormProxy.serviceForm(params.keys(), params.values());
        } catch (EFormException e) {
            logger.error(e);

            throw new RuntimeException(e);
        }

        return buildForm(returnParams);
    }

    /**
     * 根据多个XML数据合并生成相应的表单
     * 
     * @param xsnURI
     *            - 基准模板描述文件的完整路径
     * @param xmls
     *            - XML数据
     * @param userRole
     * @return (Form) - 生成表单的描述信息
     * @throws EFormException
     */
    public Form buildFormByMerger(String xsnURI, String[] xmls, String userRole) throws EFormException {

        FormParameters formParams = new FormParameters();

        formParams.setParam(EFormProxy.XDOC_PARAM_XSN_URI, xsnURI);
        formParams.setParam(EFormProxy.XDOC_PARAM_COMMAND, EFormProxy.CMD_BUILD_BY_MERGER);

        for (int i = 0; i < xmls.length; i++) {

            // Each XML gets its own indexed key in array order; for example three documents become
            // xdoc_param_merge_xml_0, xdoc_param_merge_xml_1 and xdoc_param_merge_xml_2.
            formParams.setParam(new StringBuffer(EFormProxy.XDOC_PARAM_MERGE_XML_).append(i).toString(), xmls[i]);
        }
        formParams.setParam(EFormProxy.XDOC_PARAM_ACTION, this.action);
        formParams.setParam(EFormProxy.XDOC_PARAM_USER_ROLE, userRole);

        String[] returnParams = EFormProxy.serviceForm(formParams.keys(), formParams.values());

        return buildForm(returnParams);
    }

    /**
     * 从HTTPServletRequest对象抽取表单生成参数，生成相应的Form信息
     * 
     * @param request
     * @param userRole
     * @return (Form) 生成表单的描述信息
     */
    public Form reloadForm(HttpServletRequest request, String userRole) {
        // Stays null if the failure comes before serviceForm returns; the catch block uses this to
        // tell that case from a failure after a result exists.
        String[] returnParams = null;
        Map extendParameters = new HashMap();
        // Set only when an exception was caught; it then marks the returned form as an error and
        // replaces its message.
        String message = null;

        try {
            FormParameters params = new FormParameters(request, false);

            // The command is read from the request itself, so the submitting page decides which
            // kind of build runs.
            params.setParam(EFormProxy.XDOC_PARAM_COMMAND, request.getParameter(EFormProxy.XDOC_PARAM_COMMAND));
            params.setParam(EFormProxy.XDOC_PARAM_USER_ROLE, userRole);

            String key;
            Object value;

            // Collects the prefixed request parameters with the prefix cut off; for example
            // xdoc_extend_param_deptId=5 becomes deptId=5 in the map sent under
            // XDOC_PARAM_EXTEND_PARAM.
            for (Iterator iterator = params.getParameters().keySet().iterator(); iterator.hasNext();) {
                key = (String) iterator.next();
                if (key.startsWith("xdoc_extend_param_")) {
                    value = params.getParameters().get(key);
                    key = key.substring("xdoc_extend_param_".length());
                    extendParameters.put(key, value);
                }
            }

            params.setParam(EFormProxy.XDOC_PARAM_EXTEND_PARAM, extendParameters);

            returnParams = EFormProxy.serviceForm(params.keys(), params.values());

            EFormXmlDataSource eformXmlDataSource = EFormXmlDataSourceFactory.getEFormXmlDataSource();
            // Only a full result has generated XML to hand to the data source together with the
            // extend map; a one-element result holds just a message and is skipped.
            if (returnParams.length > 1) {

                eformXmlDataSource.processXml(extendParameters, returnParams[0]);
            }
        } catch (EFormException e) {
            // With no result yet, a one-element array makes buildForm return an error form holding
            // the exception text. With a full result, the error-flag slot is forced to "1", so the
            // form keeps its generated XML and XHTML but is marked as an error.
            if (returnParams == null) {
                returnParams = new String[] { e.getMessage() };
            } else if (returnParams.length > 1) {
                returnParams[3] = "1";
            }
            logger.error("\u8868\u5355\u91cd\u65b0\u751f\u6210\u5f02\u5e38", e);
            e.printStackTrace();
            // 取异常信息中最后一个冒号之后的内容
            message=e.getMessage();
            // Keeps the text after the last colon. For example "a: b: c" yields the tokens "a", "
            // b" and " c", so message ends as " c"; the first token is never used, so a message
            // without colons stays whole.
            StringTokenizer st= new StringTokenizer(message,":");
            int i=0;
            while(st.hasMoreTokens()){
            	if(i!=0){
            	message=st.nextToken();
            	}
            	i++;
            }
        }

        // Built from whatever returnParams holds in either outcome, and the extend map is attached
        // in both.
        Form form = buildForm(returnParams);
        form.setExtendParams(extendParameters);
        if (message != null) {
        	form.setError(true);
        	form.setMessage(message);
        }

        return form;
    }

    /**
     * 从HTTPServletRequest对象抽取表单回传数据，提交表单生成器更新表单内容
     * 
     * @param request
     * @param userRole
     * @return (Form) 更新后的Form信息
     * @throws EFormException
     */
    public Form updateForm(HttpServletRequest request, String userRole) throws EFormException {
        FormParameters params = new FormParameters(request, true);
        // Extend parameters are gathered the same way as in reloadForm, but here service errors go
        // to the caller and no data source is called.
        Map extendParameters = new HashMap();
        params.setParam(EFormProxy.XDOC_PARAM_USER_ROLE, userRole);

        String key;
        Object value;

        for (Iterator iterator = params.getParameters().keySet().iterator(); iterator.hasNext();) {
            key = (String) iterator.next();
            if (key.startsWith("xdoc_extend_param_")) {
                value = params.getParameters().get(key);
                key = key.substring("xdoc_extend_param_".length());
                extendParameters.put(key, value);
            }
        }

        params.setParam(EFormProxy.XDOC_PARAM_EXTEND_PARAM, extendParameters);

        String[] returnParams = EFormProxy.serviceForm(params.keys(), params.values());

        Form form = buildForm(returnParams);
        form.setExtendParams(extendParameters);

        return form;
    }

    /**
     * 将表单生成器的输出结果按照 Form 对象的结构进行包装
     * 
     * @param returnParams
     *            表单生成器的输出结果字符串
     * @return 表单生成器的输出结果 Form 对象
     */
    private Form buildForm(String[] returnParams) {
        Form form = new Form();
        // A result of at most one element means failure, and its only entry is the message.
        if (returnParams.length <= 1) {
            form.setError(true);
            form.setMessage(returnParams[0]);
        } else {
            // A full result is laid out as [0] XML data, [1] escaped XHTML, [2] valid flag and [3]
            // error flag, where only "1" counts as an error.
            if (returnParams[3].equals("1")) {
                form.setError(true);
            } else {
                form.setError(false);
            }
            form.setXml(returnParams[0]);
            String htmlStr = returnParams[1];
            // &amp; is replaced last so text is decoded only once. For example "&amp;lt;" becomes
            // "&lt;", not "<", while "&lt;b&gt;" becomes "<b>".
            htmlStr = htmlStr.replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&amp;", "&");
            form.setXhtml(htmlStr);
            // Boolean.valueOf gives true only for "true" in any letter case; any other text, or
            // null, gives false.
            boolean valid = Boolean.valueOf(returnParams[2]).booleanValue();
            form.setValid(valid);
        }

        return form;
    }

    public String[] list() {
        return EFormProxy.list();
    }

    public void remove(String xsnURI) {
        EFormProxy.remove(xsnURI);
    }

    public boolean containsXSN(String xsnURI) throws EFormException {
        return EFormProxy.containsXSN(xsnURI);
    }

}
