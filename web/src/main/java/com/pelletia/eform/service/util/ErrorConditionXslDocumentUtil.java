/*
 * Builds, per error condition, an XSL stylesheet that turns the form's data into a flat result
 * element of field entries. Each field carries the EFormId of a selected node and the value of the
 * validation expression evaluated there. The default view's stylesheet, with its template elements
 * removed, is stored once on the XsnContainer and cloned for every build. The expression context
 * chooses the element or the attribute variant, and the chosen document is compiled with a new
 * XSLProcessor into an ErrorConditionXslDocument.
 */
package com.pelletia.eform.service.util;

import com.pelletia.eform.service.controls.View;
import com.pelletia.eform.service.controls.XsnContainer;
import com.pelletia.eform.service.exception.EFormException;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;
import oracle.xml.parser.v2.XMLNodeList;
import oracle.xml.parser.v2.XSLException;
import oracle.xml.parser.v2.XSLProcessor;
import oracle.xml.parser.v2.XSLStylesheet;

public class ErrorConditionXslDocumentUtil {
	/**
	 * Returns null when no document is produced or when compiling throws an XSLException.
	 */
	public static ErrorConditionXslDocument generateXslDocument(
			XsnContainer xsnContainer, String expressionContext,
			String validateExpression) throws EFormException {
		ErrorConditionXslDocument errorConditionXslDocument = new ErrorConditionXslDocument();
		errorConditionXslDocument.setExpressionContext(expressionContext);
		errorConditionXslDocument.setValidateExpression(validateExpression);

		String xslSchema = xsnContainer.getDefaultView().getXSLSchema();
		// The template-free copy is built only on the first call for a container; later calls
		// reuse the stored copy as it is.
		if (xsnContainer.getViewXslTemplateElementDocument() == null) {
			View view = xsnContainer.getDefaultView();

			// Deep-cloned so that removing templates leaves the view's own stylesheet document
			// untouched.
			XMLDocument viewXslXmlDocument = (XMLDocument) view
					.getXslXMLDocument().cloneNode(true);

			// The XPath selects every template element at any depth, using the view's XSL prefix
			// joined by StringUtil.addColon.
			String xpath = new StringBuffer(
					"//")
					.append(
							StringUtil.addColon(xslSchema,
									"template"))
					.toString();
			XMLNodeList nodelist = (XMLNodeList) XmlDocumentUtil.selectNodes(
					viewXslXmlDocument, xpath,
					0, view
							.getXMLNSResolver());
			// Each match is detached from its own parent, so only templates are dropped and the
			// other content of the stylesheet stays.
			for (int i = 0; i < nodelist.getLength(); i++) {
				XMLNode node = (XMLNode) nodelist.item(i);
				node.getParentNode().removeChild(node);
			}
			xsnContainer.setViewXslTemplateElementDocument(viewXslXmlDocument);
		}

		// An attribute is targeted only when the last @ comes after the last slash. For my:g/@my:x
		// the @ is at 5 and the slash at 4, so the attribute variant is used. my:g/my:x, or a bare
		// @my:x with no slash, takes the element variant.
		int positionattribute = expressionContext.lastIndexOf("@");
		int positionelement = expressionContext.lastIndexOf("/");
		XMLDocument resultViewXslXmlDocument = null;
		if (positionattribute < 0 || positionelement < 0
				|| positionattribute <= positionelement) {
			errorConditionXslDocument.setAttrbuteFlag(false);
			resultViewXslXmlDocument = generateElementXslDocument(xsnContainer,
					expressionContext, validateExpression);
		} else {
			errorConditionXslDocument.setAttrbuteFlag(true);
			resultViewXslXmlDocument = generateAttributeXslDocument(
					xsnContainer, expressionContext, validateExpression);
		}
		if (resultViewXslXmlDocument == null) {
			return null;
		}
		
		// The processor that compiled the stylesheet is kept with it on the holder.
		try {
			XSLProcessor xslprocessor = new XSLProcessor();
			XSLStylesheet xslstylesheet;
			xslstylesheet = xslprocessor.newXSLStylesheet(resultViewXslXmlDocument);
			errorConditionXslDocument.setXSLProcessor(xslprocessor);
			errorConditionXslDocument.setXSLStylesheet(xslstylesheet);
		} catch (XSLException e) {
			e.printStackTrace();
			return null;
		}
		return errorConditionXslDocument;
	}

	/**
	 * Adds one template to a fresh clone of the stored stylesheet. The template matches the data's
	 * root element and emits a result element. For each node selected by the context it emits a
	 * field carrying that node's EFormId, with the validation expression's string value as text.
	 */
	private static XMLDocument generateElementXslDocument(
			XsnContainer xsnContainer, String expressionContext,
			String validateExpression) {

		String xslSchema = xsnContainer.getDefaultView().getXSLSchema();
		String rootNodeName = xsnContainer.getInitialXMLDocument()
				.getXMLDocument().getDocumentElement().getNodeName();

		XMLDocument viewXslXmlDocument = (XMLDocument) xsnContainer
				.getViewXslTemplateElementDocument().cloneNode(true);


		// XSL elements get the XSL Transform namespace and the view's own XSL prefix, so they use
		// the same prefix as the rest of the cloned stylesheet.
		XMLElement template = (XMLElement) viewXslXmlDocument.createElementNS(
				"http://www.w3.org/1999/XSL/Transform", "template");
		template.setPrefix(xslSchema);
		// Matches by the root element name of the form's initial data document, so the template
		// runs once from that root.
		template.setAttribute("match", rootNodeName);
		viewXslXmlDocument.getDocumentElement().appendChild(template);

		// result and field have no namespace, so the stylesheet writes them out as literal
		// elements.
		XMLElement result = (XMLElement) viewXslXmlDocument
				.createElement("result");
		template.appendChild(result);

		XMLElement foreach = (XMLElement) viewXslXmlDocument.createElementNS(
				"http://www.w3.org/1999/XSL/Transform", "for-each");
		foreach.setPrefix(xslSchema);
		// The expression context goes into the for-each select unchanged, so it is evaluated
		// relative to the root.
		foreach.setAttribute("select", expressionContext);
		result.appendChild(foreach);

		XMLElement field = (XMLElement) viewXslXmlDocument
				.createElement("field");
		foreach.appendChild(field);

		XMLElement attribute = (XMLElement) viewXslXmlDocument
				.createElementNS("http://www.w3.org/1999/XSL/Transform",
						"attribute");
		attribute.setPrefix(xslSchema);
		attribute.setAttribute("name", "EFormId");
		field.appendChild(attribute);

		XMLElement value = (XMLElement) viewXslXmlDocument.createElementNS(
				"http://www.w3.org/1999/XSL/Transform", "value-of");
		value.setPrefix(xslSchema);
		value.setAttribute("select", "@EFormId");
		attribute.appendChild(value);

		XMLElement value2 = (XMLElement) viewXslXmlDocument.createElementNS(
				"http://www.w3.org/1999/XSL/Transform", "value-of");
		value2.setPrefix(xslSchema);
		// Evaluated with the node selected by for-each as its context.
		value2.setAttribute("select", validateExpression);
		field.appendChild(value2);

		return viewXslXmlDocument;

	}

	/**
	 * Same shape as the element variant, but each selected node is an attribute. EFormId is read
	 * from its parent element, and an extra attribute column records the attribute's name through
	 * name(), which ElementHasAttributeAttributeUtil later compares.
	 */
	private static XMLDocument generateAttributeXslDocument(
			XsnContainer xsnContainer, String expressionContext,
			String validateExpression) {

		String xslSchema = xsnContainer.getDefaultView().getXSLSchema();
		String rootNodeName = xsnContainer.getInitialXMLDocument()
				.getXMLDocument().getDocumentElement().getNodeName();

		XMLDocument viewXslXmlDocument = (XMLDocument) xsnContainer
				.getViewXslTemplateElementDocument().cloneNode(true);


		XMLElement template = (XMLElement) viewXslXmlDocument.createElementNS(
				"http://www.w3.org/1999/XSL/Transform", "template");
		template.setPrefix(xslSchema);
		template.setAttribute("match", rootNodeName);
		viewXslXmlDocument.getDocumentElement().appendChild(template);

		XMLElement result = (XMLElement) viewXslXmlDocument
				.createElement("result");
		template.appendChild(result);

		XMLElement foreach = (XMLElement) viewXslXmlDocument.createElementNS(
				"http://www.w3.org/1999/XSL/Transform", "for-each");
		foreach.setPrefix(xslSchema);
		foreach.setAttribute("select", expressionContext);
		result.appendChild(foreach);

		XMLElement field = (XMLElement) viewXslXmlDocument
				.createElement("field");
		foreach.appendChild(field);

		XMLElement attribute1 = (XMLElement) viewXslXmlDocument.createElementNS(
				"http://www.w3.org/1999/XSL/Transform", "attribute");
		attribute1.setPrefix(xslSchema);
		attribute1.setAttribute("name", "EFormId");
		field.appendChild(attribute1);

		XMLElement value1 = (XMLElement) viewXslXmlDocument.createElementNS(
				"http://www.w3.org/1999/XSL/Transform", "value-of");
		value1.setPrefix(xslSchema);
		// An attribute has no EFormId of its own, so the id is taken from the element that owns
		// it.
		value1.setAttribute("select", "../@EFormId");
		attribute1.appendChild(value1);

		XMLElement attribute2 = (XMLElement) viewXslXmlDocument.createElementNS(
				"http://www.w3.org/1999/XSL/Transform", "attribute");
		attribute2.setPrefix(xslSchema);
		attribute2.setAttribute("name", "attribute");
		field.appendChild(attribute2);

		XMLElement value2 = (XMLElement) viewXslXmlDocument.createElementNS(
				"http://www.w3.org/1999/XSL/Transform", "value-of");
		value2.setPrefix(xslSchema);
		value2.setAttribute("select", "name()");
		attribute2.appendChild(value2);

		
		XMLElement value = (XMLElement) viewXslXmlDocument.createElementNS(
				"http://www.w3.org/1999/XSL/Transform", "value-of");
		value.setPrefix(xslSchema);
		value.setAttribute("select", validateExpression);
		field.appendChild(value);

		return viewXslXmlDocument;
	}
}
