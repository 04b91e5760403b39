/*
 * Turns a request given as parallel key and value arrays into a rendered e-form. serviceForm reads
 * xdoc_param_command and sends commands starting with "Build_" to buildServiceForm and all others
 * to updateServiceForm. Each of those creates one ServiceForm and fills it through a
 * command-specific method. It then runs a fixed sequence of static processors that all read and
 * change that shared object, serializes its XML document and the XHTML into a four-string result,
 * and clears the form. The processors receive only the ServiceForm, and sometimes the parameter
 * map, so the order of the calls is what carries data from one step to the next.
 */
package com.pelletia.eform.service;

import com.pelletia.eform.service.controls.ServiceForm;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.processor.AttributeReomverProcessor;
import com.pelletia.eform.service.processor.FieldDisabledProcessor;
import com.pelletia.eform.service.processor.FieldIdAttributeProcessor;
import com.pelletia.eform.service.processor.FieldValueValidator;
import com.pelletia.eform.service.processor.OtherDivBuilder;
import com.pelletia.eform.service.processor.RuleActionsProcessor;
import com.pelletia.eform.service.processor.TextFieldBuilder;
import com.pelletia.eform.service.processor.ValueChangeXhtmlBuilder;
import com.pelletia.eform.service.processor.ValueChangeXhtmlBuilder2;
import com.pelletia.eform.service.processor.ValuechangeFieldValidator;
import com.pelletia.eform.service.processor.XDocFormBuilder;
import com.pelletia.eform.service.processor.XdocDataXFieldFieldBuilder;
import com.pelletia.eform.service.processor.XdocTipBuilder;
import com.pelletia.eform.service.processor.XdocViewFieldsBuilder;
import com.pelletia.eform.service.processor.XhtmlDocumentRebuilder;
import com.pelletia.eform.service.processor.XmlDocumentBuilderByTemplate;
import com.pelletia.eform.service.processor.XmlDocumentRebuilder;
import com.pelletia.eform.service.processor.XmlNodeIdBuilder;
import com.pelletia.eform.service.processor.XsnContainerLoader;
import com.pelletia.eform.service.processor.xhtml.CalculatedFieldBuilder;
import com.pelletia.eform.service.processor.xhtml.DataObjectProcessor;
import com.pelletia.eform.service.processor.xhtml.FormValidator;
import com.pelletia.eform.service.processor.xhtml.FragmentToInsertProcessor;
import com.pelletia.eform.service.processor.xhtml.IDAttributeProcessor;
import com.pelletia.eform.service.processor.xhtml.XDocDataBuilder;
import com.pelletia.eform.service.processor.xhtml.XDocFieldValueProcessor;
import com.pelletia.eform.service.processor.xhtml.XdocDataCollectionFieldBuilder;
import com.pelletia.eform.service.processor.xhtml.XdocFrameBuilder;
import com.pelletia.eform.service.processor.xhtml.XhtmlButtonProcessor;
import com.pelletia.eform.service.processor.xhtml.XhtmlElementTextContentCleaner;
import com.pelletia.eform.service.processor.xhtml.XhtmlFieldBuilder;
import com.pelletia.eform.service.processor.xhtml.XhtmlFieldSelectItemProcessor;
import com.pelletia.eform.service.processor.xhtml.XhtmlFieldValidatorProcessor;
import com.pelletia.eform.service.processor.xhtml.Xml2XhtmlProcessor;
import com.pelletia.eform.service.processor.xhtml.XmlMergeProcessor;
import com.pelletia.eform.service.processor.xhtml.XmlToEditBuilder;
import com.pelletia.eform.service.util.ParametersUtil;
import com.pelletia.eform.service.util.XdocDataUtil;
import com.pelletia.eform.service.util.XmlDocumentUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>Title: EForm</p><br>
 */
public class EFormService {
    /**
     *  
     * @param paramKeys
     * @param paramValues
     * @return  result[0] Xml document content
     *          result[1] Xhtml document content
     *          result[2] Value of return form_valid flag
     *          result[3] always "0"
     *          or a single "no command" entry when no command is given
     */
    public static String[] serviceForm(String[] paramKeys, Object[] paramValues) throws EFormException {
        // Every later step reads request values from this map by key, starting with
        // xdoc_param_command just below.
        HashMap parameters = ParametersUtil.buildParams(paramKeys, paramValues);
        String commandParam = (String) parameters.get("xdoc_param_command");
        // A null, empty or whitespace-only command returns the one-element {"no command"} array
        // instead of the four-element result. The prefix test below uses the untrimmed value, so "
        // Build_XML" passes this check, fails startsWith, and reaches updateServiceForm, which
        // rejects it with FM02.
        if (commandParam != null && !commandParam.trim().equals("")) {
            // The prefix match is case-sensitive, so "build_XML" is routed to updateServiceForm
            // rather than here.
            if (commandParam.startsWith("Build_")) {
                return buildServiceForm(parameters);
            } else {
                return updateServiceForm(parameters);
            }
        }
        return new String[]{"no command"};
    }
    
    /**
     * @param parameters : xdoc_param_command列：必须值
     *                    xdoc_param_xsn_uri 列
     *                    xdoc_param_xml 列
     *                    xdoc_param_action 列
     *                    xdoc_param_user_role 列
     *                    xdoc_param_extend_param：参数是map类型，可选值
     * @return  result[0] Xml document content
     *          result[1] Xhtml document content
     *          result[2] Value of return form_valid flag
     *          result[3] always "0"
     * @throws EFormException 
     */
    private static String[] buildServiceForm(HashMap parameters) throws EFormException {
        ServiceForm serviceForm = new ServiceForm();
        String command = (String) parameters.get("xdoc_param_command");
        serviceForm.setCommand(command);
        
        // Only exact matches are accepted: "Build_Other" passes the prefix test in serviceForm but
        // fails here with code FM01. Build_Parameters reuses reloadForm with merging turned off.
        if (command.equals("Build_Template")) {
            buildFormByTemplate(serviceForm, parameters);
        } else if (command.equals("Build_XML")) {
            buildFormByXML(serviceForm, parameters);
        } else if (command.equals("Build_MERGER")) {
            buildFormByMerger(serviceForm, parameters);
        } else if (command.equals("Build_Parameters")) {
            reloadForm(serviceForm, parameters, false);
        } else {
            throw new EFormException("unsupported command: " + command, "FM01");
        }
        
        // This runs after every processor, so the attribute is stripped only from the XML that is
        // returned; the XHTML document is serialized as it stands.
        XmlDocumentUtil.removeAttributeEFormId(serviceForm.getXMLDocument());
        
        // xml返回结果
        StringBuffer xmlStringbuffer = new StringBuffer();
        xmlStringbuffer.append(XmlDocumentUtil.toString(serviceForm.getXMLDocument()));
        
        // xhtml返回结果
        StringBuffer xhtmlStringbuffer = new StringBuffer();
        // Only the build path prepends an XML declaration; updateServiceForm returns the
        // value-change builder's string as is.
        xhtmlStringbuffer.append("<?xml version='1.0' encoding='UTF-8'?>");
        xhtmlStringbuffer.append(XmlDocumentUtil.toString(serviceForm.getXhtmlDocument()));
        String[] resultContents = new String[4];
        resultContents[0] = xmlStringbuffer.toString();
        resultContents[1] = xhtmlStringbuffer.toString();
        // StringBuffer.append turns whatever formIsValid returns into its string form, so
        // result[2] is that value's text.
        resultContents[2] = new StringBuffer().append(FormValidator.formIsValid(serviceForm)).toString();
        resultContents[3] = "0";
        
        // The form is cleared only after every result string has been built, so the returned array
        // does not depend on it. If any step above throws, the exception propagates and this line
        // is skipped.
        serviceForm.clear();
        serviceForm = null;
        
        return resultContents;
    }
    
    /**
     * 根据command决定操作，返回结果.
     * @param parameters : xdoc_param_command列：必须值
     *                    xdoc_param_view_id 列
     *                    xdoc_param_extend_param：参数是map类型，可选值
     * @return  result[0] Xml document content
     *          result[1] Xhtml document content
     *          result[2] Value of return form_valid flag
     *          result[3] always "0"
     * @throws EFormException 
     */
    private static String[] updateServiceForm(HashMap parameters) throws EFormException {
        ServiceForm serviceForm = new ServiceForm();
        String command = (String) parameters.get("xdoc_param_command");
        serviceForm.setCommand(command);
        
        String xhtmlContent = null;
        // These are also exact matches; any other command that does not start with Build_ fails
        // here with FM02.
        if (command.equals("Update_ValueChange")) {
            // 表单域值改变
            valueChange(serviceForm, parameters);
            // 填充服务端Value Change事件的Xhtml
            xhtmlContent = ValueChangeXhtmlBuilder.build(serviceForm);
        } else if (command.equals("Update_XmlToEdit")) {
            // 更新表单（调用edit函数），返回edit状态下的表单内容
            reloadForm(serviceForm, parameters, true);
            // Both reload commands produce their XHTML with ValueChangeXhtmlBuilder2. They differ
            // only in whether reloadForm inserts a fragment (true for Update_XmlToEdit) or not.
            xhtmlContent = ValueChangeXhtmlBuilder2.build(serviceForm);
        } else if (command.equals("Update_Refresh")) {
            // 刷新操作
            reloadForm(serviceForm, parameters, false);
            xhtmlContent = ValueChangeXhtmlBuilder2.build(serviceForm);
        } else {
            throw new EFormException("unsupported command: " + command, "FM02");
        }
        
        // This is the same stripping as in buildServiceForm. The XHTML string was already produced
        // above, so it is unaffected.
        XmlDocumentUtil.removeAttributeEFormId(serviceForm.getXMLDocument());
        
        StringBuffer xmlContent = new StringBuffer();
        xmlContent.append(XmlDocumentUtil.toString(serviceForm.getXMLDocument()));
        
        String[] resultContents = new String[4];
        resultContents[0] = xmlContent.toString();
        resultContents[1] = xhtmlContent;
        resultContents[2] = new StringBuffer().append(FormValidator.formIsValid(serviceForm)).toString();
        resultContents[3] = "0";
        
        serviceForm.clear();
        serviceForm = null;
        
        return resultContents;
    }
    
    /**
     * 响应表单的value change事件请求并构造出服务器端value change事件的XHTML。
     * 只负责填充serviceForm对象的Document对象即可，此对象会间接被ValueChangeXhtmlBuilder使用。
     * 
     * @param serviceForm
     */
    private static void valueChange(ServiceForm serviceForm, HashMap parameters) throws EFormException {
        
        // 设置view id参数
        String viewId = (String) parameters.get("xdoc_param_view_id");
        // The view id, event-source id and validate format are stored before any processor runs,
        // so every step below can read them from serviceForm.
        serviceForm.setDefaultViewId(viewId);
        
        // 设置当前valuechange事件源id
        String validateId = (String) parameters.get("xdoc_param_validate_id");
        serviceForm.setCurrentValuechangeFiledId(validateId);
        
        String validateForamt = (String) parameters.get("xdoc_param_validate_format");
        serviceForm.setValidateFormat(validateForamt);
        
        // Here the XHTML document is filled before the XSN package is loaded, whereas the three
        // build methods below load the XSN first.
        XhtmlFieldBuilder.build(serviceForm, parameters); // 以服务器传来的xhtml来填充document
        XsnContainerLoader.load(serviceForm); // 加载xsn包和xsf描述文件
        XhtmlDocumentRebuilder.rebuild(serviceForm); // 增加服务端所需的div
        AttributeReomverProcessor.process(serviceForm); // 删除所有的公式相关属性（形式为x:*）
        
        // Calculated fields are filled, then rules are run, then view marks are generated. Each
        // step works on the form as the previous one left it.
        CalculatedFieldBuilder.build(serviceForm); //填充计算字段
        RuleActionsProcessor.process(serviceForm); // 执行规则
        XdocViewFieldsBuilder.build(serviceForm); // 生成显隐标记
        
        // The conversion to XHTML happens only after the XML-side steps above, so the styling, id
        // and validation steps below work on its output.
        Xml2XhtmlProcessor.process(serviceForm);
        
        // 为input域添加样式
        TextFieldBuilder.build(serviceForm);
        // 对document中有id的元素添加相应的id属性
        IDAttributeProcessor.process(serviceForm);
        
        // 根据disabled稍微调整所有字段样式
        FieldDisabledProcessor.process(serviceForm);
        // 根据不同域id调整样式
        FieldIdAttributeProcessor.process(serviceForm);
        // Valuechange校验
        ValuechangeFieldValidator.validate(serviceForm);
        // 校验
        FieldValueValidator.validate(serviceForm);
    }
    
    
    /**
     * Template path: the XSN file name, action and user role are set before
     * XsnContainerLoader.load, which receives only the form. No extend parameters are read on this
     * path.
     */
    private static void buildFormByTemplate(ServiceForm serviceForm, HashMap parameters) throws EFormException {
        serviceForm.setXsnFileName(XdocDataUtil.getParameter(parameters, "xdoc_param_xsn_uri"));
        serviceForm.setAction(XdocDataUtil.getParameter(parameters, "xdoc_param_action"));
        serviceForm.setUserRole((String) parameters.get("xdoc_param_user_role"));
        
        XsnContainerLoader.load(serviceForm);
        XmlDocumentBuilderByTemplate.build(serviceForm);
        
        buildXHTML(serviceForm);
    }
    
    /**
     * This is like the template path, but the XML document is rebuilt from the caller's
     * xdoc_param_xml string. xdoc_param_extend_param is stored on the form and, unlike in
     * reloadForm, left in the map.
     */
    private static void buildFormByXML(ServiceForm serviceForm, HashMap parameters) throws EFormException {
        String xmlContent = XdocDataUtil.getParameter(parameters, "xdoc_param_xml");
        serviceForm.setXsnFileName(XdocDataUtil.getParameter(parameters, "xdoc_param_xsn_uri"));
        serviceForm.setAction(XdocDataUtil.getParameter(parameters, "xdoc_param_action"));
        serviceForm.setUserRole((String) parameters.get("xdoc_param_user_role"));
        Map extendsParameters = (Map) parameters.get("xdoc_param_extend_param");
        serviceForm.setExtendsParameters(extendsParameters);
        
        XsnContainerLoader.load(serviceForm);
        XmlDocumentRebuilder.rebuild(serviceForm, xmlContent);
        
        buildXHTML(serviceForm);
    }
    
    /**
     * Merge path: XmlMergeProcessor receives the whole parameter map, whereas the other two build
     * methods pass it nothing beyond the form.
     */
    private static void buildFormByMerger(ServiceForm serviceForm, HashMap parameters) throws EFormException {
        serviceForm.setXsnFileName(XdocDataUtil.getParameter(parameters, "xdoc_param_xsn_uri"));
        serviceForm.setAction(XdocDataUtil.getParameter(parameters, "xdoc_param_action"));
        serviceForm.setUserRole((String) parameters.get("xdoc_param_user_role"));
        
        XsnContainerLoader.load(serviceForm);
        XmlMergeProcessor.process(serviceForm, parameters);
        
        buildXHTML(serviceForm);
    }
    
    /**
     * Rebuilds a form from posted XHTML fields rather than from an XSN template or an XML string.
     * isMerge is true only for Update_XmlToEdit; in that case the four xdoc_param_* values read
     * below are handed to FragmentToInsertProcessor.
     */
    private static void reloadForm(ServiceForm serviceForm, HashMap parameters, boolean isMerge) throws EFormException {
        Map extendsParameters = (Map) parameters.get("xdoc_param_extend_param"); // 获得额外参数
        // The entry is removed so that XhtmlFieldBuilder, which receives the whole map, does not
        // see this Map-valued entry. The value is still kept on the form.
        parameters.remove("xdoc_param_extend_param"); // 从HashMap中去除参数
        serviceForm.setExtendsParameters(extendsParameters); // 将参数转载到ServiceForm对象中
        
        XhtmlFieldBuilder.build(serviceForm, parameters);
        XsnContainerLoader.load(serviceForm);
        XDocFieldValueProcessor.process(serviceForm);
        XhtmlDocumentRebuilder.rebuild(serviceForm);
        AttributeReomverProcessor.process(serviceForm);
        
        // The fragment insert runs after the rebuild and the attribute removal, and before the
        // view id and master-detail value are set.
        if (isMerge) {
            // merge
            String editName = (String) parameters.get("xdoc_param_xml_to_edit_name");
            String editAction = (String) parameters.get("xdoc_param_xml_to_edit_action");
            String xtextlistItem = (String) parameters.get("xdoc_param_xtextlist_item");
            String contextId = (String) parameters.get("xdoc_param_context_id_array");
            FragmentToInsertProcessor.process(serviceForm, editName, editAction, xtextlistItem, contextId);
        }
        
        // 设置view id参数
        String viewId = (String) parameters.get("xdoc_param_view_id");
        // The view id and master-detail value are set only here, just before buildXHTML, so within
        // this call only buildXHTML's processors can read them.
        serviceForm.setDefaultViewId(viewId);
        
        // 设置master_detail参数
        String masterDetail = (String) parameters.get("xdoc_param_master_detial");
        serviceForm.setMasterDetail(masterDetail);
        
        buildXHTML(serviceForm);
    }
    
    /**
     * This is the shared final stage for the four Build_ commands and both reload updates.
     * XML-side builders run first, Xml2XhtmlProcessor converts the result, and XHTML-side
     * processors then adjust it.
     */
    private static void buildXHTML(ServiceForm serviceForm) throws EFormException {
        XmlNodeIdBuilder.build(serviceForm);
        CalculatedFieldBuilder.build(serviceForm);
        XmlToEditBuilder.build(serviceForm);
        XdocDataCollectionFieldBuilder.build(serviceForm);
        XdocDataXFieldFieldBuilder.build(serviceForm);
        DataObjectProcessor.process(serviceForm);
        
        Xml2XhtmlProcessor.process(serviceForm);
        
        // 为input域添加样式
        TextFieldBuilder.build(serviceForm);
        // 对document中有id的元素添加相应的id属性
        IDAttributeProcessor.process(serviceForm);
        // 根据disabled稍微调整所有字段样式
        FieldDisabledProcessor.process(serviceForm);
        // 构造另外需要的div等
        OtherDivBuilder.build(serviceForm);
        // The form, data, tip and frame builders run after the field styling and before the
        // buttons and onchange handlers are added.
        XDocFormBuilder.build(serviceForm);
        XDocDataBuilder.build(serviceForm);
        // the error conditions' short messages (xdoc_tip_<index>) for the page's script
        XdocTipBuilder.build(serviceForm);
        XdocFrameBuilder.build(serviceForm);
        // 增加按钮
        XhtmlButtonProcessor.process(serviceForm);
        // 根据drop-down list和valiate问题在input的onchange事件上加入相应的js函数
        XhtmlFieldValidatorProcessor.process(serviceForm);
        // Select items are processed after the onchange handlers. Text-node cleanup runs last, so
        // it sees the nodes left by every step before it.
        XhtmlFieldSelectItemProcessor.process(serviceForm);
        // 清理文本节点，删除无内容的文本节点
        XhtmlElementTextContentCleaner.clean(serviceForm);
    }
}
