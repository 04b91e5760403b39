/*
 * Parses one named ruleSet from the XSN manifest into a RuleSet, with one Rule for each rule
 * element and one RuleAction for each recognised child of a rule. Element names are built with the
 * container title as namespace prefix, so the title must match the prefix used in the manifest.
 * process returns null when no ruleSet has the given name. Missing required attributes raise an
 * EFormException, each with its own code.
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.controls.DomEventHandler;
import com.pelletia.eform.service.controls.Rule;
import com.pelletia.eform.service.controls.RuleAction;
import com.pelletia.eform.service.controls.RuleSet;
import com.pelletia.eform.service.controls.XsnContainer;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.CharTransferUtil;
import com.pelletia.eform.service.util.StringUtil;
import com.pelletia.eform.service.util.XmlDocumentUtil;

import java.util.LinkedList;

import oracle.xml.parser.v2.XMLElement;

import org.w3c.dom.NodeList;

/**
 * 解析manifest中的规则集
 * 
 */
public class RuleSetProcessor {

	public static RuleSet process(XsnContainer xsnContainer, DomEventHandler domEventHandler, String ruleSetActionName)
			throws EFormException {
		XMLElement manifestElement = (XMLElement) xsnContainer.getManifestXMLDocument().getDocumentElement();
		String title = xsnContainer.getTitle();
		String matcher = new StringBuffer("//").append(StringUtil.addColon(title, "ruleSet")).append("[@name='")
				.append(ruleSetActionName).append("']").toString();
		XMLElement ruleSetXmlelement = (XMLElement) XmlDocumentUtil.selectSingleNode(manifestElement, matcher,
				manifestElement);
		// A missing rule set is not an error; the caller gets null.
		if (ruleSetXmlelement == null) {
			return null;
		}
		RuleSet ruleSet = new RuleSet();
		String name = ruleSetXmlelement.getAttribute("name");
		if (name.length() <= 0) {
			throw new EFormException("No ruleSet - name attribute.", "XMRSPW01");
		}
		ruleSet.setName(name);
		processRule(xsnContainer, ruleSetXmlelement, ruleSet);
		return ruleSet;
	}

	private static void processRule(XsnContainer xsnContainer, XMLElement ruleSetXmlelement, RuleSet ruleSet)
			throws EFormException {
		String title = xsnContainer.getTitle();
		LinkedList rules = new LinkedList();
		String matcher = StringUtil.addColon(title, "rule");
		// The relative path selects only the direct rule children of this ruleSet, in document
		// order, and RuleActionsProcessor evaluates them in that order.
		NodeList nodelist = XmlDocumentUtil.selectNodes(ruleSetXmlelement, matcher, 0, xsnContainer.getXMLNSResolver());
		for (int i = 0; i < nodelist.getLength(); i++) {
			XMLElement ruleXmlelement = (XMLElement) nodelist.item(i);
			Rule rule = new Rule();
			String caption = ruleXmlelement.getAttribute("caption");
			if (caption.length() <= 0) {
				throw new EFormException("No rule - caption attribute.", "XMRSPW02");
			}
			rule.setCaption(caption);
			String condition = ruleXmlelement.getAttribute("condition");
			if (condition.length() <= 0) {
				// A missing condition becomes the XPath constant true(), so the rule is treated as
				// unconditional.
				condition = "true()";
			}
			rule.setCondition(condition);
			String isEnabled = ruleXmlelement.getAttribute("isEnabled");
			// Only the exact value no disables a rule; any other value, or a missing one, leaves
			// the Rule's default.
			if (isEnabled.equals("no")) {
				rule.setIsEnabled(false);
			}
			LinkedList ruleActions = new LinkedList();
			NodeList childNodes = ruleXmlelement.getChildNodes();
			for (int k = 0; k < childNodes.getLength(); k++) {
				if (childNodes.item(k) instanceof XMLElement) {
					XMLElement childXmlelement = (XMLElement) childNodes.item(k);
					RuleAction ruleAction = processRuleAction(childXmlelement, title);
					// Unrecognised child elements yield null and are dropped. An exit element is
					// not stored as an action; it flags the rule instead, so RuleActionsProcessor
					// stops the rule set after that rule fires.
					if (ruleAction != null) {
						// 类型0表示退出规则集
						if (ruleAction.getType() == 0) {
							rule.setExitRuleSet(true);
						} else {
							ruleActions.add(ruleAction);
						}
					}
				}
			}
			rule.setRuleActions(ruleActions);
			rules.add(rule);
		}
		ruleSet.setRules(rules);
	}

	/**
	 * Maps a rule child to a RuleAction by comparing its qualified name with the title-prefixed
	 * action names, and returns null for any other name.
	 */
	private static RuleAction processRuleAction(XMLElement childXmlelement, String title) throws EFormException {
		RuleAction ruleAction = new RuleAction();
		if (childXmlelement.getNodeName().equals(StringUtil.addColon(title, "dialogBoxMessageAction"))) {
			ruleAction.setType(RuleAction.dialogBoxMessageAction);
			String textContent = childXmlelement.getTextContent();
			ruleAction.setDialogBoxMessageActionTextContent(CharTransferUtil.transfer(textContent));
			return ruleAction;
		}
		if (childXmlelement.getNodeName().equals(StringUtil.addColon(title, "dialogBoxExpressionAction"))) {
			ruleAction.setType(RuleAction.dialogBoxExpressionAction);
			// The expression text is stored raw here; RuleActionsProcessor applies
			// CharTransferUtil to the evaluated result instead.
			ruleAction.setDialogBoxExpressionActionTextContent(childXmlelement.getTextContent());
			return ruleAction;
		}
		if (childXmlelement.getNodeName().equals(StringUtil.addColon(title, "assignmentAction"))) {
			ruleAction.setType(RuleAction.assignmentAction);
			String targetField = childXmlelement.getAttribute("targetField");
			// An assignment needs both targetField and expression; a missing one raises XMRSPW04
			// or XMRSPW05.
			if (targetField.length() <= 0) {
				throw new EFormException("No assignmentAction - targetField attribute.", "XMRSPW04");
			}
			ruleAction.setTargetField(targetField);
			String expression = childXmlelement.getAttribute("expression");
			if (expression.length() <= 0) {
				throw new EFormException("No assignmentAction - expression attribute.", "XMRSPW05");
			}
			ruleAction.setExpression(expression);
			return ruleAction;
		}
		if (childXmlelement.getNodeName().equals(StringUtil.addColon(title, "exitRuleSet"))) {
			ruleAction.setType(RuleAction.exitRuleSet);
			return ruleAction;
		}
		return null;
	}
}
