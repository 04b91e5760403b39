/*
 * Builds an XSL document, through ErrorConditionXslDocumentUtil, for each calculated field, each
 * error condition, and each rule and rule action of the DOM event handlers, pairing a context path
 * with an expression. It reads lists already stored on the container, including the handlers that
 * DomEventHandlerProcessor stores. Error condition and rule expressions pass through
 * ExpressionUtil.process first, while calculated field expressions are used as they are.
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.controls.CalculatedField;
import com.pelletia.eform.service.controls.DomEventHandler;
import com.pelletia.eform.service.controls.ErrorCondition;
import com.pelletia.eform.service.controls.Rule;
import com.pelletia.eform.service.controls.RuleAction;
import com.pelletia.eform.service.controls.XsnContainer;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.ErrorConditionXslDocumentUtil;
import com.pelletia.eform.service.util.ExpressionUtil;

import java.util.Iterator;

public class ErrorConditionXslDocumentProcessor {
	public static void process(XsnContainer xsnContainer) throws EFormException {
		// build xslDocument for each calculatedField
		processCalculatedFields(xsnContainer);
		// build xslDocument for each errorCondition
		processErrorCondition(xsnContainer);
		//build xslDocument for rule 
		processDomEventHandlerRule(xsnContainer);		
	}
	
	private static void processCalculatedFields(XsnContainer xsnContainer) throws EFormException {
		for (Iterator iter = xsnContainer.getCalculatedFields().iterator(); iter.hasNext();) {
			CalculatedField calculatedField = (CalculatedField) iter.next();
			// The field's target is the context path, and its expression is passed unconverted.
			calculatedField.setXslDocument(ErrorConditionXslDocumentUtil.generateXslDocument(xsnContainer, 
					calculatedField.getTarget(), calculatedField.getExpression()));
		}
	}

	private static void processErrorCondition(XsnContainer xsnContainer) throws EFormException {
		for (int i = 0; i < xsnContainer.getErrorConditions().size(); i++) {
			ErrorCondition errorCondition = (ErrorCondition) xsnContainer.getErrorConditions().get(i);
			StringBuffer stringBuffer = new StringBuffer();
			// The path is the match, with the expression context appended unless the context is
			// "." or an absolute path, which replaces the match. Match /service/a with context b
			// gives /service/a/b.
			stringBuffer.append(errorCondition.getMatch());

			// xsl:apply-templates/@select : [3]Path:/service/pharmacyPrescribingProviders/npiQualifier
			// [4]Expr: xsl:value-of/@select	: .
			if (!errorCondition.getExpressionContext().equals(".") && !errorCondition.getExpressionContext().startsWith("/")) {
				stringBuffer.append("/");
				stringBuffer.append(errorCondition.getExpressionContext());
			}
			// [4]xsl:value-of/@select : /service/DatesOfBirth/dateOfBirth
			// e.g. this path node does not exist currently.
			else if (errorCondition.getExpressionContext().startsWith("/")) {
				stringBuffer = new StringBuffer();
				stringBuffer.append(errorCondition.getExpressionContext());
			}

			// The expression is converted by ExpressionUtil before the XSL is generated for the
			// path built above.
			String expresion = ExpressionUtil.process(errorCondition.getExpression());
			errorCondition.setXslDocument(ErrorConditionXslDocumentUtil.generateXslDocument(xsnContainer, stringBuffer.toString(), expresion));
		}
	}

	private static void processDomEventHandlerRule(XsnContainer xsnContainer) throws EFormException {
		
		for (Iterator iter = xsnContainer.getDomEventHandlers().iterator(); iter.hasNext();) {
			DomEventHandler domEventHandler = (DomEventHandler) iter.next();
			// DomEventHandlerProcessor stores only handlers with a non-null rule set, so
			// getRuleSet is not null for those handlers.
			for (Iterator ruleIter = domEventHandler.getRuleSet().getRules().iterator(); ruleIter.hasNext();) {
				Rule rule = (Rule) ruleIter.next();
				String condition = ExpressionUtil.process(rule.getCondition());
				// Each rule condition is evaluated with the handler's match as its context path.
				rule.setXslDocument(ErrorConditionXslDocumentUtil.generateXslDocument(xsnContainer, domEventHandler.getMatch(), condition));

				for (Iterator ruleActionIter = rule.getRuleActions().iterator(); ruleActionIter.hasNext();) {
					RuleAction ruleAction = (RuleAction) ruleActionIter.next();
					if(ruleAction.getDialogBoxExpressionActionTextContent()!=null){
						String textContent = ExpressionUtil.process(ruleAction.getDialogBoxExpressionActionTextContent());
						ruleAction.setXslDocument(ErrorConditionXslDocumentUtil.generateXslDocument(xsnContainer, domEventHandler.getMatch(), textContent));
					}
					// When an action has both dialog text and an expression, this second
					// setXslDocument overwrites the first, so the expression's document is the one
					// kept.
					if(ruleAction.getExpression()!=null){
						String textContent = ExpressionUtil.process(ruleAction.getExpression());
						ruleAction.setXslDocument(ErrorConditionXslDocumentUtil.generateXslDocument(xsnContainer, domEventHandler.getMatch(), textContent));
					}
				}					
			}
		}
	}
}
