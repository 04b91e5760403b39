/*
 * Holds the result of building an error-condition stylesheet. It keeps the expression context and
 * validation expression the stylesheet was built from, the compiled stylesheet with the processor
 * that made it, and a flag telling whether the context selects an attribute rather than an
 * element. ErrorConditionXslDocumentUtil fills these through the setters.
 */
package com.pelletia.eform.service.util;

import oracle.xml.parser.v2.XSLProcessor;
import oracle.xml.parser.v2.XSLStylesheet;

public class ErrorConditionXslDocument {

	private String expressionContext = null;

	private String validateExpression = null;

	private XSLProcessor xslprocessor = null;
	private XSLStylesheet xslStylesheet = null;

	/**
	 * True when the stylesheet was built in the attribute variant, which adds an attribute-name
	 * column to each field; set through setAttrbuteFlag.
	 */
	private boolean attributeFlag = false;

	public XSLProcessor getXslprocessor() {
		return xslprocessor;
	}

	public void setXSLProcessor(XSLProcessor xslprocessor) {
		this.xslprocessor = xslprocessor;
	}

	public String getExpressionContext() {
		return expressionContext;
	}

	public void setExpressionContext(String expressionContext) {
		this.expressionContext = expressionContext;
	}

	public String getValidateExpression() {
		return validateExpression;
	}

	public void setValidateExpression(String validateExpression) {
		this.validateExpression = validateExpression;
	}

	public boolean getAttributeFlag() {
		return attributeFlag;
	}

	public void setAttrbuteFlag(boolean flag) {
		this.attributeFlag = flag;
	}

	public XSLStylesheet getXSLStylesheet() {
		return xslStylesheet;
	}

	public void setXSLStylesheet(XSLStylesheet xslstylesheet) {
		this.xslStylesheet = xslstylesheet;
	}

}
