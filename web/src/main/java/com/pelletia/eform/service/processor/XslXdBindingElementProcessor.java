/*
 * Prepares each bound control in a view's XSL stylesheet for the browser. Every element carrying
 * the binding attribute, under the prefix from view.getInfopathSchema(), gets an id attribute
 * template derived from its binding path, and most such elements also get JavaScript handler
 * attributes. process chooses the handler set from the element's xctname attribute, and processId
 * builds the id; both edit the view's XMLDocument in place.
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.controls.View;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.StringUtil;
import com.pelletia.eform.service.util.XmlDocumentUtil;

import java.util.StringTokenizer;

import oracle.xml.parser.v2.XMLElement;

import org.w3c.dom.NodeList;

/**
 * 对XSL样式表中带有xd:binding属性的元素进行处理：<br>
 * 按控件类型添加JavaScript事件，并根据绑定路径设置id属性。<br>
 * 
 * @see com.pelletia.eform.service.controls.View
 */
public class XslXdBindingElementProcessor {

	public XslXdBindingElementProcessor() {
	}

	public static void process(View view) throws EFormException {
		XMLElement rootElement = (XMLElement) view.getXslXMLDocument().getDocumentElement();
		StringBuffer strbuf = new StringBuffer();
		String binding = StringUtil.addColon(view.getInfopathSchema(), "binding");    
	    String xdBinding = strbuf.append("//*[@")
			                     .append(binding)
			                     .append("]")
			                     .toString();
	    NodeList nodelist = XmlDocumentUtil.selectNodes(rootElement, xdBinding,0,view.getXMLNSResolver());
	    for (int i = 0; i < nodelist.getLength(); i++) {
	        XMLElement element = (XMLElement) nodelist.item(i);
	        String xctname = element.getAttribute(StringUtil.addColon(view.getInfopathSchema(), "xctname"));
	        // getAttribute yields an empty string when xctname is absent, so such elements only
	        // get an id. ExpressionBox, Section, RepeatingSection and choicegroup also get no
	        // handlers; LinkedImage gets its own set, and any other name gets the full set.
	        if( xctname.length() > 0 ) {
	        	if( xctname.equals("ExpressionBox") || xctname.equals("Section") || 
	        		xctname.equals("RepeatingSection") || xctname.equals("choicegroup")  )
	        		processId(view, element);
	        	else if( xctname.equals("LinkedImage") ) {
	        		processLinkedImageJSEvents(element);
	        		processId(view, element);
	        	} else {
	        		processJSEvents(element);
	        		processId(view, element);
	            }
	        }
	        else {
	    		processId(view, element);
	        }
	    }
	}
	
	/**
	 * 添加具有一定意义的JavaScript事件，如onChange,onBlur,onFocus,onClick,
	 * onKeyDown,onKeyPress,onMouseOver
	 * @param xmlelement
	 */
	private static void processJSEvents(XMLElement xmlelement) {
		XmlDocumentUtil.setEmptyElementAttribute(xmlelement, "onchange",
				"EForm_OnControlChange(event,this);");
		XmlDocumentUtil.setEmptyElementAttribute(xmlelement, "onkeydown",
				"EForm_OnKeyDown(event,this);");
		XmlDocumentUtil.setEmptyElementAttribute(xmlelement, "onkeypress",
				"EForm_OnKeyPress(event,this);");
		XmlDocumentUtil.setEmptyElementAttribute(xmlelement, "onfocus",
				"EForm_OnFocus(event,this,'control');");
		XmlDocumentUtil.setEmptyElementAttribute(xmlelement, "onmouseover",
				"EForm_OnMouseOver(event,this,'control');");
		XmlDocumentUtil.setEmptyElementAttribute(xmlelement, "onblur",
				"EForm_OnBlur(event,this,'control');");
		XmlDocumentUtil.setEmptyElementAttribute(xmlelement, "onclick",
				"EForm_OnClick(event,this,'control');");
	}

	/**
	 * This is the same handler set as processJSEvents, except that onkeypress is not added and
	 * onclick calls EForm_OnLinkedPictureClick.
	 */
	private static void processLinkedImageJSEvents(XMLElement xmlelement) {
		XmlDocumentUtil.setEmptyElementAttribute(xmlelement, "onchange",
				"EForm_OnControlChange(event,this);");
		XmlDocumentUtil.setEmptyElementAttribute(xmlelement, "onkeydown",
				"EForm_OnKeyDown(event,this);");
		XmlDocumentUtil.setEmptyElementAttribute(xmlelement, "onfocus",
				"EForm_OnFocus(event,this,'control');");
		XmlDocumentUtil.setEmptyElementAttribute(xmlelement, "onmouseover",
				"EForm_OnMouseOver(event,this,'control');");
		XmlDocumentUtil.setEmptyElementAttribute(xmlelement, "onblur",
				"EForm_OnBlur(event,this,'control');");
		XmlDocumentUtil.setEmptyElementAttribute(xmlelement, "onclick",
				"EForm_OnLinkedPictureClick(event,this,'control');");
	}

	/**
	 * Builds id as an attribute value template whose braces are evaluated during the transform, so
	 * each rendered control takes its EFormId value; an empty binding leaves id unset.
	 */
	private static void processId(View view, XMLElement xmlelement) {
		String binding = xmlelement.getAttribute( StringUtil.addColon(view.getInfopathSchema(), "binding"));
		if( binding.length() > 0 ) {
			String id="";
			// A bare attribute binding such as "@Amount" gives "{./@EFormId}@Amount": the context
			// node's EFormId followed by the literal text @Amount.
			if( binding.startsWith("@") ) {
				id = new StringBuffer("{./@EFormId}").append(binding).toString();
			} else if(binding.indexOf("@")>0) {
				StringTokenizer tokenizer = new StringTokenizer(binding,"@");
				String first = tokenizer.nextToken();
				String second = tokenizer.nextToken();
				
				id = new StringBuffer("{")
				              .append(first)
				              .append("@")
				              .append("EFormId")
				              .append("}@")
				              .append(second)
				              .toString();
			} else {
				// An element binding such as "my:field" gives "{my:field/@EFormId}".
				id = new StringBuffer("{")
				              .append(binding)
				              .append("/@")
				              .append("EFormId")
				              .append("}")
				              .toString();
			} 
			xmlelement.setAttribute("id", id);
		}
	}
}
