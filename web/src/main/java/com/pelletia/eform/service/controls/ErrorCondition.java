/*
 * Stores the parts of one error condition: an index, an expression and its context, a match
 * string, where the error is shown, a short message, a message type and text, and an attached
 * ErrorConditionXslDocument. Every field begins null, so any field that was never set reads back
 * as null. No method here evaluates or checks these values; they are only held and returned.
 */
package com.pelletia.eform.service.controls;

import com.pelletia.eform.service.util.ErrorConditionXslDocument;

public class ErrorCondition {
	/**
	 * Kept as a String rather than a number, so comparing or sorting by index gives text order
	 * unless the value is parsed first.
	 */
	private String index = null;
	private String expression = null;
	private String expressionContext = null;
	private String match = null;
	private String showErrorOn = null;
	private String shortMessage = null;
	private String errorMessageType = null;
	private String errorMessageTextcontent = null;
	private ErrorConditionXslDocument errorConditionXslDocument = null;
	
	public ErrorConditionXslDocument getXslDocument() {
		return errorConditionXslDocument;
	}
	public void setXslDocument(ErrorConditionXslDocument errorConditionXslDocument)	{
		this.errorConditionXslDocument = errorConditionXslDocument;
	}
	public String getIndex()	{
		return index;
	}
	public void setIndex(String index)	{
		this.index = index;
	}
	public String getErrorMessageTextcontent() {
		return errorMessageTextcontent;
	}
	public void setErrorMessageTextcontent(String errorMessageTextcontent) {
		this.errorMessageTextcontent = errorMessageTextcontent;
	}
	public String getExpression()	{
		return expression;
	}
	public void setExpression(String expression) {
		this.expression = expression;
	}
	public String getExpressionContext() {
		return expressionContext;
	}
	public void setExpressionContext(String expressionContext)	{
		this.expressionContext = expressionContext;
	}
	public String getMatch() {
		return match;
	}
	public void setMatch(String match) {
		this.match = match;
	}
	public String getShortMessage() {
		return shortMessage;
	}
	public void setShortMessage(String shortMessage) {
		this.shortMessage = shortMessage;
	}
	public String getShowErrorOn()	{
		return showErrorOn;
	}
	public void setShowErrorOn(String showErrorOn) {
		this.showErrorOn = showErrorOn;
	}
	public String getErrorMessageType() {
		return errorMessageType;
	}
	public void setErrorMessageType(String errorMessageType) {
		this.errorMessageType = errorMessageType;
	}	
}
