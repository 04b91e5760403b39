/*
 * Describes one calculated field: a target, a node name, an expression with the list of fields it
 * uses, a refresh setting and an attached ErrorConditionXslDocument. It only stores these values,
 * and each one stays null until its setter runs.
 */
package com.pelletia.eform.service.controls;

import com.pelletia.eform.service.util.ErrorConditionXslDocument;

import java.util.List;

public class CalculatedField{
	/**
	 * Shared strings onChange and onInit. Nothing in this class checks refresh against them.
	 */
	public static String ON_CHANGE="onChange";
	public static String ON_INIT="onInit";

	private String target=null;
	private String nodeName=null;
	private String expression=null;
	private String refresh=null;
	private ErrorConditionXslDocument errorConditionXslDocument=null;
	private List expressionFields=null;

	/**
	 * This getter and the setter below read and write the errorConditionXslDocument field under
	 * the XslDocument name.
	 */
	public ErrorConditionXslDocument getXslDocument(){
		return errorConditionXslDocument;
	}

	public void setXslDocument(ErrorConditionXslDocument errorConditionXslDocument){
		this.errorConditionXslDocument=errorConditionXslDocument;
	}

	public String getNodeName(){
		return nodeName;
	}

	public void setNodeName(String nodeName){
		this.nodeName=nodeName;
	}

	public List getExpressionFields(){
		return expressionFields;
	}

	public void setExpressionFields(List expressionFields){
		this.expressionFields=expressionFields;
	}

	public String getExpression(){
		return expression;
	}

	public void setExpression(String expression){
		this.expression=expression;
	}

	public String getRefresh(){
		return refresh;
	}

	public void setRefresh(String string){
		refresh=string;
	}

	public String getTarget(){
		return target;
	}

	public void setTarget(String target){
		this.target=target;
	}
}
