/*
 * Renders the form's XML data as XHTML by running the default view's XSL stylesheet through the
 * Oracle XSLProcessor, and stores the result on the ServiceForm. It then sets up an XHTML
 * namespace resolver and the prefix bound to the InfoPath 2003 namespace. Next it rewrites each
 * date-picker button into a clickable calendar image, and last it strips namespace declaration
 * attributes from the root element. processCalendar reads the XHTML document and resolver that
 * process sets on the form, so it must run after them.
 */
package com.pelletia.eform.service.processor.xhtml;

import com.pelletia.eform.service.controls.ServiceForm;
import com.pelletia.eform.service.controls.View;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.StringUtil;
import com.pelletia.eform.service.util.XmlDocumentUtil;
import com.pelletia.eform.service.util.XmlNSResolver;

import java.util.LinkedList;

import oracle.xml.parser.v2.XMLAttr;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLDocumentFragment;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XSLException;
import oracle.xml.parser.v2.XSLProcessor;
import oracle.xml.parser.v2.XSLStylesheet;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class Xml2XhtmlProcessor {
    /**
     * 将xml转换为InfoPath的Xhtml
     * @param serviceForm
     * @return
     * @throws EFormException
     */
    public static ServiceForm process(ServiceForm serviceForm)
            throws EFormException {
        XMLDocument xhtmlDocument = null;
        // The view comes from the form's container by the form's default view id; a missing view
        // stops processing with code FBHD01 before any transform work is done.
        View defaultView = serviceForm.getXsnContainer().getDefaultView(serviceForm.getDefaultViewId());
        if (defaultView == null) {
            throw new EFormException("no view " + serviceForm.getDefaultViewId(), "FBHD01");
        }
        XSLProcessor xslProc = new XSLProcessor();
        try {

            // The stylesheet is compiled from the view's XSL document and applied to the form's
            // data document; any XSLException is rethrown as an EFormException with code FBHD02.
            XSLStylesheet xslSheet = xslProc.newXSLStylesheet(defaultView.getXslXMLDocument());
            XMLDocumentFragment xdf = xslProc.processXSL(xslSheet, serviceForm.getXMLDocument());

            xhtmlDocument = new XMLDocument();
            // The transform yields a fragment, so it is attached to a fresh document, whose root
            // then becomes the XHTML root element.
            xhtmlDocument.appendChild(xdf);
        } catch (XSLException e) {
            throw new EFormException(e, "FBHD02");
        }
        serviceForm.setXhtmlDocument(xhtmlDocument);

        // A resolver already on the form is kept; only when none exists is one built from the new
        // XHTML document.
        if (serviceForm.getXhtmlNSResolver() == null) {
            serviceForm.setXhtmlNSResolver(new XmlNSResolver(xhtmlDocument));
        }
        serviceForm.setXhtmlNamespacePrefix(serviceForm.getXhtmlNSResolver()
                .findNamespace("http://schemas.microsoft.com/office/infopath/2003"));

        // 处理InfoPath表单中日期控件
        Xml2XhtmlProcessor.processCalendar(serviceForm);

        // 在根节点去掉一些没必要的属性
        Xml2XhtmlProcessor.removeRootElementAttribute(xhtmlDocument);

        return serviceForm;
    }

    /**
     * Attributes in the xmlns namespace are the xmlns and xmlns:prefix declarations on the root,
     * and only those are removed.
     */
    private static void removeRootElementAttribute(XMLDocument doc) {
        Element root = doc.getDocumentElement();
        NamedNodeMap nodeAttr = root.getAttributes();
        LinkedList removed = new LinkedList();
        // Matches are gathered first and removed in a second loop, because removing from the live
        // NamedNodeMap while indexing it would shift later attributes down and skip some.
        for (int i = 0; i < nodeAttr.getLength(); i++) {
            XMLAttr attr = (XMLAttr) nodeAttr.item(i);
            if (attr.getNamespaceURI() != null
                    && attr.getNamespaceURI().equals("http://www.w3.org/2000/xmlns/")) {
                removed.add(attr);
            }
        }
        for (int i = 0; i < removed.size(); i++) {
            root.removeAttributeNode((XMLAttr) removed.get(i));
        }
    }

    /**
     * Must run after process has set the XHTML document and its namespace resolver on the form,
     * since both are read here.
     */
    public static void processCalendar(ServiceForm serviceForm)
            throws EFormException {
        View view = serviceForm.getXsnContainer().getDefaultView(serviceForm.getDefaultViewId());
        
        XMLElement body = (XMLElement) serviceForm.getXhtmlDocument().getDocumentElement();

        // The XPath matches button elements whose xctname attribute, qualified through
        // StringUtil.addColon with the view's InfoPath schema, equals DTPicker_DTButton.
        StringBuffer xpath = new StringBuffer("//button[@");
        xpath.append(StringUtil.addColon(view.getInfopathSchema(), "xctname"));
        xpath.append("='DTPicker_DTButton']");
        
        NodeList nodes = XmlDocumentUtil.selectNodes(body, xpath.toString(), 0,
                serviceForm.getXhtmlNSResolver());

        // For each button, the sibling with class exactly "xdDTText xdBehavior_FormattingNoBUI" is
        // the date text box whose id the calendar popup fills; if no sibling matches, id stays
        // empty.
        for (int i = 0; i < nodes.getLength(); i++) {
            XMLElement n = (XMLElement) nodes.item(i);
            XMLElement p = (XMLElement) n.getParentNode();
            NodeList cs = p.getChildNodes();
            String id = "";
            for (int j = 0; j < cs.getLength(); j++) {
                XMLElement c = (XMLElement) cs.item(j);
                String cls = c.getAttribute("class");
                if (cls.equals("xdDTText xdBehavior_FormattingNoBUI")) {
                    id = c.getAttribute("id");
                    
                    // 判断日期控件的格式，如果是，设置一下size，使其看起来大小正常，不然会很宽
                    String datafmtAttrName = StringUtil.addColon(view.getInfopathSchema(), "datafmt");
                    String datafmt = c.getAttribute(datafmtAttrName);
                    if(datafmt != null && !datafmt.equals("")) {
                    	// Only the yyyy-MM-dd and Short Date formats get size 10; indexOf must be
                    	// greater than 0, so a marker at the very start of the attribute value
                    	// does not count.
                    	if(datafmt.indexOf("dateFormat:yyyy-MM-dd;") > 0 || datafmt.indexOf("dateFormat:Short Date;") > 0) {
                    		c.setAttribute("size", "10");
                    	}
                    }
                    
                    break;
                }
            }
            // The button's first child is deep-cloned and given the popup onclick and the calendar
            // image source under the web context path.
            XMLElement cal = (XMLElement) n.getFirstChild();
            XMLElement c = (XMLElement) cal.cloneNode(true);
            String contextpath = serviceForm.getXsnContainer()
                    .getXsnRegister().getWebContext();
            String _onclick = "javascript:popUpCalendar(this, document.getElementById('"
                    + id + "'),false)";
            Attr onclick = serviceForm.getXhtmlDocument()
                    .createAttribute("onclick");
            onclick.setNodeValue(_onclick);

            c.setAttributeNode(onclick);
            c
                    .setAttribute("src", contextpath
                            + "/js/calendar/images/calendar.gif");
            // The clone is appended at the end of the parent's children and the button is then
            // removed, so the clone takes the button's place but moves to the last position.
            p.appendChild(c);
            p.removeChild(n);
        }
    }
}
