/*
 * Replaces XHTML select elements whose options come from a code table with an attribute-only copy
 * plus a script that builds the options in the browser. process walks every select in the XHTML
 * document and takes the text after the last underscore of its id as a binding. It then finds XSL
 * select elements with that binding, reads the data-object name from their xsl:for-each and passes
 * it to doProcess. doProcess reads the code-table type from that data object and the field's
 * current value from the form's valid fields, asks generatorOptions for the script text, then
 * swaps the elements in the XHTML document in place.
 */
package com.pelletia.eform.service.processor.xhtml;

import com.pelletia.commons.param.Parameter;
import com.pelletia.commons.param.ParameterDataSet;
import com.pelletia.commons.param.ParameterDataSetExt;
import com.pelletia.commons.param.ParameterException;
import com.pelletia.commons.param.base.ParameterDataSetFactory;
import com.pelletia.eform.service.controls.DataObject;
import com.pelletia.eform.service.controls.ServiceForm;
import com.pelletia.eform.service.controls.View;
import com.pelletia.eform.service.controls.XhtmlField;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.ElementCloneUtil;
import com.pelletia.eform.service.util.StringUtil;
import com.pelletia.eform.service.util.XmlDocumentUtil;

import java.util.Iterator;
import java.util.List;

import oracle.xml.parser.v2.XMLElement;

import org.w3c.dom.NodeList;

/**
 * 下拉选项选择器
 */
public class XhtmlFieldSelectItemProcessor {

    /**
     * 调用执行方法
     * @param serviceForm
     * @throws EFormException
     */
    public static void process(ServiceForm serviceForm) throws EFormException {
        //获取html文档的根元素
        XMLElement xhtmlRootElement = (XMLElement) (serviceForm.getXhtmlDocument().getDocumentElement());
        //获取XSN文件的当前view
        View view = serviceForm.getXsnContainer().getDefaultView();
        //获取基于信息模型的XSL文档的根元素
        XMLElement xslRootElement = (XMLElement) (view.getXslXMLDocument().getDocumentElement());
        // These are declared outside the loops and reassigned on each pass; xslXMLElement_s is
        // reused to step down from xsl:when to xsl:for-each.
        NodeList selectNodeList = null;
        XMLElement selectXMLElement = null;
        XMLElement xslXMLElement = null;
        XMLElement xslbodyXMLElement = null;
        XMLElement xslXMLElement_s = null;
        //查找xhtml中的所有select
        String xpath = "//select";
        selectNodeList = XmlDocumentUtil
                .selectNodes(xhtmlRootElement, xpath, 0, serviceForm.getXhtmlNSResolver());
        //因为下拉列表form域里面的每一个下拉列表都要进行处理,所以选择循环
        for (int i = 0; i < selectNodeList.getLength(); i++) {
            // 取得一个selectXMLElement
            selectXMLElement = (XMLElement) selectNodeList.item(i);
            //它的下拉列表ID属性
            String id = selectXMLElement.getAttribute("id");

            // Stays empty when the id has no underscore, so the XPath then looks for an empty
            // binding value.
            String tempId = "";
            //如果匹配index
            if (id.indexOf("_") >= 0) {
                // Only the text after the last underscore is kept, e.g. id "_0_3_my:color" gives
                // "my:color".
                tempId = id.substring(id.lastIndexOf("_") + 1);
            }
            xpath = "//select[@" + StringUtil.addColon(view.getInfopathSchema(), "binding");
            xpath += "=\"" + tempId + "\"]";
            // Every XSL select with that binding is returned, so one XHTML select may be checked
            // against several XSL candidates.
            NodeList slNodeList = XmlDocumentUtil.selectNodes(xslRootElement, xpath, 0, view.getXMLNSResolver());

            //遍历XSL中绑定相同的select节点
            for (int j = 0; j < slNodeList.getLength(); j++) {
                xslXMLElement = (XMLElement) slNodeList.item(j);

                NodeList bodyNodeList = xslXMLElement.getChildrenByTagName("xsl:choose");
                // Only an XSL select with exactly one xsl:choose child is treated as code-table
                // driven; others are skipped.
                if (bodyNodeList.getLength() == 1) {
                    xslbodyXMLElement = (XMLElement) (bodyNodeList.item(0));
                    NodeList optionNodeList = xslbodyXMLElement.getChildrenByTagName("xsl:when");
                    // This expects the first xsl:when to hold an xsl:for-each, taking the first of
                    // each.
                    xslXMLElement_s = (XMLElement) (optionNodeList.item(0));
                    optionNodeList = xslXMLElement_s.getChildrenByTagName("xsl:for-each");
                    xslXMLElement_s = (XMLElement) (optionNodeList.item(0));
                    String selTemp = xslXMLElement_s.getAttribute("select");
                    //取select属性中第一对双引号之间的数据对象名
                    String ds = selTemp.substring(selTemp.indexOf("\"") + 1);
                    // A select attribute such as x("colors")/y yields "colors"; with no quote at
                    // all the first substring keeps the whole text and this call throws
                    // StringIndexOutOfBoundsException.
                    ds = ds.substring(0, ds.indexOf("\""));
                    //生成TAG替换原来的select
                    doProcess(serviceForm, ds, selectXMLElement, id);
                    // 已被替换的select不再处理
                    if (selectXMLElement.getParentNode() == null) {
                        // doProcess detaches the select only when the data object has a non-empty
                        // type, so a null parent means it was replaced and later XSL matches must
                        // not reuse it.
                        break;
                    }
                }
            }
        }
    }

    /**
     * 处理下拉列表TAG添加
     * @param serviceForm
     * @param dataSetID
     * @param selectXMLElement
     * @param id
     * @throws EFormException
     */
    private static void doProcess(ServiceForm serviceForm, String dataSetID, XMLElement selectXMLElement, String id)
            throws EFormException {
        //      得到从代码表中取得的数据的类型
        DataObject dataObject = ((DataObject) (serviceForm.getDataObjects().get(dataSetID)));
        XMLElement domElement = (XMLElement) (dataObject.getXmlFileAdapter().getXmlDocument().getDocumentElement());
        String type = domElement.getAttribute("type");
        type = com.pelletia.util.StringUtil.trim(type);

        // An empty or missing type leaves the original select untouched.
        if (!(type.equals(""))) {
            // 得到SELECT标签的父级元素
            XMLElement parentXMLElement = (XMLElement) (selectXMLElement.getParentNode());
            // clone 属性
            XMLElement newXmlelement = ElementCloneUtil.cloneAttrs(serviceForm.getXhtmlDocument(),
                    selectXMLElement);

            // 添加SCRIPT标签
            XMLElement scriptEle = (XMLElement) (serviceForm.getXhtmlDocument()
                    .createElementNS(serviceForm.getXhtmlDocument().getNamespaceURI(), "script"));
            //得到表单有效域的集合,从中取当前select的值
            List xdocvalidFields = serviceForm.getXdocFormValidFields();
            String value = "";
            if (xdocvalidFields != null) {
                for (int i = 0; i < xdocvalidFields.size(); i++) {
                    XhtmlField field = (XhtmlField) (xdocvalidFields.get(i));
                    String f_id = field.getId();
                    //判断取得的fieldId是相同于当前select的的Id的话
                    if (f_id.equals(id)) {
                        // The loop does not stop at a match, so the last field with this id
                        // supplies the value.
                        value = field.getValue();
                    }
                }
            }
            // 生成脚本
            generatorOptions(serviceForm, scriptEle, id, type, value);

            //移除原来的SELECT
            parentXMLElement.removeChild(selectXMLElement);
            //NEW XMLELEMENT具备了原来的SELECT标签属性
            parentXMLElement.appendChild(newXmlelement);
            // Both new nodes go at the end of the parent, after any siblings that followed the
            // original select, and the script follows the element it fills.
            parentXMLElement.appendChild(scriptEle);

        }
    }

    /**
     * 生成生成下拉列表的脚本
     * @param serviceForm
     * @param newXmlelement
     * @param id
     * @param type
     * @param value
     * @throws EFormException
     */
    private static void generatorOptions(ServiceForm serviceForm, XMLElement newXmlelement, String id, String type,
            String value) throws EFormException {
        // defaultValue is null only when value is null, which then writes an empty default into
        // the script.
        String defaultValue = null;
        if (value != null) {
            defaultValue = value;
        }
        newXmlelement.setAttribute("language", "javascript");
        StringBuffer results = new StringBuffer();
        //生成 var id = new (_OptionGenerator.getOptionGenerator('focus'))(
        //      document.all['id'],null,null,'默认值',null);
        // a field id such as _0_3_my:color is no script name: the generator's variable gets one
        String var = id.replaceAll("[^\\w$]", "_");
        // For id "_0_3_my:color" the variable becomes "_0_3_my_color", since every character
        // outside word characters and $ turns into an underscore.
        results.append("var ").append(var).append(" = new (_OptionGenerator.getOptionGenerator('focus'))(");
        // The element lookup uses the original id, escaped for a single-quoted string, not the
        // sanitized variable name.
        results.append("document.all['").append(escapeJs(id)).append("']");
        if (defaultValue != null) {
            results.append(",null,null,'");
            results.append(escapeJs(defaultValue)).append("',null");
        } else {
            results.append(",null,null,'',null");
        }
        results.append(");\n");
        // The first option always has an empty id and the label '-----'.
        results.append(var).append(".add(new _Parameter('','-----'));");
        //refList 得到一个paramDataSet的数据集合（数据代码表CODE中)

        try {
            ParameterDataSet paramDataSet = ParameterDataSetFactory.getParameterDataSetFactory().getParamDataSet(type,
                    null);
            Iterator paramItor = null;

            //重复性校验
            boolean checkUnique = true;
            if (checkUnique) {
                paramItor = paramDataSet.getParameters();
            } else {
                if (paramDataSet instanceof ParameterDataSetExt) {
                    paramItor = ((ParameterDataSetExt) paramDataSet).getParameters2();
                } else {
                    paramItor = paramDataSet.getParameters();
                }
            }
            while (paramItor.hasNext()) {
                Parameter param = (Parameter) paramItor.next();
                String str = param.getName();
                //          拼装ID和displayTEXT
                results.append(var).append(".add(new _Parameter('").append(escapeJs(param.getId()));
                results.append("','").append(escapeJs(str)).append("'");
                // Code and filter value are appended only when non-null, so with id "R", name
                // "Red" and no code or filter the line is add(new _Parameter('R','Red')).
                if (param.getCode() != null)
                    results.append(",'").append(escapeJs(param.getCode())).append("'");
                if (param.getFilterValue() != null)
                    results.append(",'").append(escapeJs(param.getFilterValue())).append("'");
                results.append("));\n");
            }

        } catch (ParameterException e) {
            // The parameter failure is wrapped with an empty message, so the cause carries the
            // detail.
            throw new EFormException(e, "");
        }

        // generatorSelectOptions is emitted last so it runs after all add calls have queued the
        // options.
        results.append(var).append(".generatorSelectOptions(null);\n");
        // This replaces any existing content of the script element with the generated text.
        newXmlelement.setTextContent(results.toString());
    }

    // 转义单引号字符串中的反斜杠、引号、换行及尖括号等特殊字符
    private static String escapeJs(Object value) {
        // A null argument becomes the text "null" here.
        String text = String.valueOf(value);
        StringBuffer sb = new StringBuffer(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '\\': sb.append("\\\\"); break;
            case '\'': sb.append("\\'"); break;
            case '"': sb.append("\\\""); break;
            case '\n': sb.append("\\n"); break;
            case '\r': sb.append("\\r"); break;
            case '<': sb.append("\\u003C"); break;
            case '>': sb.append("\\u003E"); break;
            case '&': sb.append("\\u0026"); break;
            // U+2028 and U+2029 are escaped because JavaScript engines before ES2019 treat them as
            // line terminators inside string literals.
            case '\u2028': sb.append("\\u2028"); break;
            case '\u2029': sb.append("\\u2029"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
