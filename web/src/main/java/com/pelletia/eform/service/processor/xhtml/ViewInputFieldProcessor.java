/*
 * Rewrites the view's XSL so that span placeholders become HTML form controls. Each span in the
 * XSL is renamed in place according to its xctname: rich text becomes a textarea, the list,
 * expression box and file attachment kinds stay spans, and any other kind becomes a text input.
 */
package com.pelletia.eform.service.processor.xhtml;

import com.pelletia.eform.service.controls.View;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.StringUtil;
import com.pelletia.eform.service.util.XmlDocumentUtil;

import oracle.xml.parser.v2.XMLElement;

import org.w3c.dom.NodeList;

/**
 * 输入框处理
 */
public class ViewInputFieldProcessor
{
    /**
     * 在xsl中根据xctname将span转换成input和textarea
     * 
     * @param view
     * @throws EFormException
     */
    public static void process(View view) throws EFormException
    {
        XMLElement rootElement = (XMLElement) view.getXslXMLDocument()
                .getDocumentElement();
        String espan = "//span";

        NodeList nodelist = XmlDocumentUtil.selectNodes(rootElement, espan, 0,
                view.getXMLNSResolver());

        for (int i = 0; i < nodelist.getLength(); i++)
        {
            XMLElement spanElement = (XMLElement) nodelist.item(i);

            // The attribute name is qualified with the view's InfoPath schema through
            // StringUtil.addColon. A span without the attribute gives an empty string and is left
            // unchanged.
            String xctname = spanElement.getAttribute(StringUtil.addColon(view.getInfopathSchema(), "xctname"));

            if (xctname.length() > 0)
            {
                if (xctname.equals("RichText"))
                {
                    spanElement.setTagName("", "textarea");
                }
                else if (xctname.equals("BulletedList")
                        || xctname.equals("NumberedList")
                        || xctname.equals("PlainList")
                        || xctname.equals("ExpressionBox")
                        || xctname.equals("FileAttachment"))
                {
                    continue;
                }
                else
                {
                    // Reached for every other non-empty xctname, so an unrecognized control kind
                    // still becomes a plain text input.
                    spanElement.setTagName("", "input");
                    spanElement.setAttribute("type", "text");
                }
            }
        }
    }
}
