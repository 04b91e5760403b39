/*
 * Adds a hidden div with id and name xdoc_tip to the root of the form's XHTML document. Inside it
 * goes one child div per error condition of the xsn container, holding that condition's short
 * message as text. Each child's id is xdoc_tip_ followed by the condition's index, so a tip is
 * found by its condition index.
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.controls.ErrorCondition;
import com.pelletia.eform.service.controls.ServiceForm;
import com.pelletia.eform.service.exception.EFormException;

import java.util.List;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;

/**
 * XDoc表单提示生成器，将特定的XDoc表单输入检查的提示的数据放入表单中
 * 
 * 本类将InfoPath中表达式错误信息中的短信息内容写入到EFormService生成的XHTML中。<br>
 * 生成的HTML中包含有Tip参数的DIV使用，如下：
 * &lt;div id='xdoc_tip' style='display: none'&gt;<br>
 * &lt;div id='xdoc_tip_0'&gt;同意&lt;/div&gt;
 * &lt;/div&gt;
 * 
 * 
 */
public class XdocTipBuilder
{
    public static void build(ServiceForm serviceForm) throws EFormException
    {
        XMLDocument document = serviceForm.getXhtmlDocument();

        XMLElement xhtmlRootElement = (XMLElement) document.getDocumentElement();
        XMLElement xdocTipDivElement = (XMLElement) document.createElement("div");
        xdocTipDivElement.setAttribute("id", "xdoc_tip");
        xdocTipDivElement.setAttribute("name", "xdoc_tip");
        // display:none keeps the messages out of the rendered page while they stay in the
        // document.
        xdocTipDivElement.setAttribute("style", "display:none;");
        xhtmlRootElement.appendChild(xdocTipDivElement);

        List errorConditions = serviceForm.getXsnContainer().getErrorConditions();
        for (int i = 0; i < errorConditions.size(); i++)
        {
            ErrorCondition errorCondition = (ErrorCondition) errorConditions.get(i);
            XMLElement xdocTipElement = (XMLElement) document.createElement("div");
            // Index 0 gives id xdoc_tip_0. The id uses the condition's own index, not its position
            // i in the list.
            xdocTipElement
                    .setAttribute("id", new StringBuffer("xdoc_tip_").append(errorCondition.getIndex()).toString());
            xdocTipElement.setTextContent(errorCondition.getShortMessage());
            xdocTipDivElement.appendChild(xdocTipElement);
        }
    }

}
