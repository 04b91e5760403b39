/*
 * Describes one action of a rule: an int type code, a target field, an expression, text for two
 * dialog box cases and an attached ErrorConditionXslDocument. The four static ints name the type
 * codes 0 to 3 that setType may be given. Nothing here checks that the stored type is one of them.
 */
package com.pelletia.eform.service.controls;

import com.pelletia.eform.service.util.ErrorConditionXslDocument;

public class RuleAction {
	public static int exitRuleSet = 0;
	public static int dialogBoxMessageAction = 1;
	public static int dialogBoxExpressionAction = 2;
	public static int assignmentAction = 3;
	
	/**
	 * Defaults to 0, the same value as exitRuleSet, so a RuleAction whose setType is never called
	 * reports that type.
	 */
	private int type = 0;
	private String dialogBoxMessageActionTextContent = null;
	private String dialogBoxExpressionActionTextContent = null;
	private String targetField = null;
	private String expression = null;
	private ErrorConditionXslDocument errorConditionXslDocument = null;
	
	public ErrorConditionXslDocument getXslDocument() {
		return errorConditionXslDocument;
	}

	public void setXslDocument(ErrorConditionXslDocument errorConditionXslDocument)
	{
		this.errorConditionXslDocument = errorConditionXslDocument;
	}
	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	/**
	 * The expression and target field are stored whatever the type is. Which of them a given type
	 * uses is left to the code that reads this object.
	 */
	public String getExpression()
	{
		return expression;
	}

	public void setExpression(String expression)
	{
		this.expression = expression;
	}

	public String getTargetField()
	{
		return targetField;
	}

	public void setTargetField(String targetField)
	{
		this.targetField = targetField;
	}

	public String getDialogBoxExpressionActionTextContent()
	{
		return dialogBoxExpressionActionTextContent;
	}

	public void setDialogBoxExpressionActionTextContent(String dialogBoxExpressionActionTextContent)
	{
		this.dialogBoxExpressionActionTextContent = dialogBoxExpressionActionTextContent;
	}

	public String getDialogBoxMessageActionTextContent()
	{
		return dialogBoxMessageActionTextContent;
	}

	public void setDialogBoxMessageActionTextContent(String dialogBoxMessageActionTextContent)
	{
		this.dialogBoxMessageActionTextContent = dialogBoxMessageActionTextContent;
	}
}
