/*
 * Evaluates the rules that react to a changed form field and applies their results. For each
 * matching DOM event handler in the XSN container, each enabled rule's XSL document is run through
 * FieldValueValidateUtil. The element found there for the changed field's id decides whether the
 * rule fires. Fired rules either add message strings to a list or write values into target nodes
 * of the form data. At the end the list becomes the form's rule actions.
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.controls.DomEventHandler;
import com.pelletia.eform.service.controls.Rule;
import com.pelletia.eform.service.controls.RuleAction;
import com.pelletia.eform.service.controls.ServiceForm;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.CharTransferUtil;
import com.pelletia.eform.service.util.ElementHasAttributeAttributeUtil;
import com.pelletia.eform.service.util.ExpressionUtil;
import com.pelletia.eform.service.util.FieldValueValidateUtil;
import com.pelletia.eform.service.util.XdocDataUtil;
import com.pelletia.eform.service.util.XmlDocumentUtil;

import java.util.LinkedList;
import java.util.List;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;

import org.w3c.dom.NodeList;

/**
 * 处理规则动作，依赖于表单验证文件.
 */
public class RuleActionsProcessor {

	/**
	 * Runs the enabled rules of every handler whose match contains the changed field's node name. Message
	 * texts collected from fired rules become the form's rule actions, while assignment actions
	 * write into the form data instead.
	 */
	public static void process(ServiceForm serviceForm) throws EFormException {
		XMLDocument xmlDocument = serviceForm.getXMLDocument();
		// 设置schema
		xmlDocument.setSchema(serviceForm.getXsnContainer().getXMLSchema());

		LinkedList resultRuleActions = new LinkedList();
		// A handler is chosen when its match expression contains this node name.
		String curValueChangeNodeName = serviceForm.getCurrentValueChangeField().getNodeName();
		List domEventHandlers = serviceForm.getXsnContainer().getDomEventHandlers();
		for (int i = 0; i < domEventHandlers.size(); i++) {
			DomEventHandler domEventHandler = (DomEventHandler) domEventHandlers.get(i);
			if (ExpressionUtil.containsNodeName(domEventHandler.getMatch(), curValueChangeNodeName)) {
				List rules = domEventHandler.getRuleSet().getRules();
				for (int j = 0; j < rules.size(); j++) {
					Rule rule = (Rule) rules.get(j);
					if (!rule.isEnabled())
						continue;
					XMLDocument xslDocument = FieldValueValidateUtil.validate(serviceForm, rule.getXslDocument());
					XMLElement invalidateElement = ElementHasAttributeAttributeUtil.findeAttributeAttributeElement(xslDocument, serviceForm.getCurrentValuechangeFiledId());
					// A rule fires only when the found element's text is exactly true. If no
					// element is found, or its text is anything else, the rule's actions are
					// skipped.
					String isInvalidate = "false";
					if (invalidateElement != null) {
						isInvalidate = invalidateElement.getTextContent();
					}

					if (isInvalidate.equals("true")) {
						List ruleActions = rule.getRuleActions();
						for (int k = 0; k < ruleActions.size(); k++) {
							RuleAction ruleAction = (RuleAction) ruleActions.get(k);
							if (ruleAction.getType() == RuleAction.dialogBoxMessageAction) {
								// This text was already passed through CharTransferUtil when
								// RuleSetProcessor parsed the rule set, so it is added as it is.
								resultRuleActions.add(ruleAction.getDialogBoxMessageActionTextContent());
							} else if (ruleAction.getType() == RuleAction.dialogBoxExpressionAction) {
								XMLDocument xslDocumentDialogBoxExpression = FieldValueValidateUtil.validate(serviceForm, ruleAction.getXslDocument());
								// Expression messages are evaluated at this point and added only
								// when a result element is found.
								XMLElement elementDialogBoxExpression = ElementHasAttributeAttributeUtil.findeAttributeAttributeElement(xslDocumentDialogBoxExpression, serviceForm.getCurrentValuechangeFiledId());
								if (elementDialogBoxExpression != null) {
									String textContent = elementDialogBoxExpression.getTextContent();
									resultRuleActions.add(CharTransferUtil.transfer(textContent));
								}
							} else if (ruleAction.getType() == RuleAction.assignmentAction) {
								// Target paths are resolved relative to the changed field. When
								// nothing matches, this action is skipped and the loop moves on to
								// the next action of the same rule.
								NodeList assignNodeList = XmlDocumentUtil.selectNodes(serviceForm.getCurrentValueChangeField(), ruleAction.getTargetField(), 0, serviceForm.getXMLNSResolver());
								if (assignNodeList.getLength() <= 0)
									continue;
								String exprTextContent = null;
								String expression = ruleAction.getExpression().trim();
								// A quoted literal is used without evaluation: "Yes" in quotes
								// yields Yes. A lone quote character is kept as it is, and any
								// other expression is evaluated through the action's XSL document.
								if (expression.startsWith("\"") && expression.endsWith("\"")) {
									if (expression.length() > 1)
										exprTextContent = expression.substring(1, expression.length() - 1);
									else
										exprTextContent = expression;
								} else {
									XMLDocument xslDocumentAssignment = FieldValueValidateUtil.validate(serviceForm, ruleAction.getXslDocument());
									XMLElement elementAssignment = ElementHasAttributeAttributeUtil.findeAttributeAttributeElement(xslDocumentAssignment, serviceForm.getCurrentValuechangeFiledId());
									if (elementAssignment != null)
										exprTextContent = elementAssignment.getTextContent();
								}

								// Each matched node receives the same text. Nothing is written
								// when the evaluation found no result element.
								if (exprTextContent != null) {
									for (int x = 0; x < assignNodeList.getLength(); x++) {
										XMLNode assignNode = (XMLNode) assignNodeList.item(x);
										XmlDocumentUtil.setXMLNodeTextContent(assignNode, exprTextContent);
										XdocDataUtil.processNodeCalculatedFieldId(serviceForm, assignNode);
									}
								}
							}
						}
						// The exit flag stops the remaining rules of this handler only after this
						// rule has fired; other matching handlers still run.
						if (rule.isExitRuleSet()) {
							break;
						}
					}
				}
			}
		}
		// The list is set even when no rule fired, in which case it is empty.
		serviceForm.setRuleActions(resultRuleActions);
	}
}
