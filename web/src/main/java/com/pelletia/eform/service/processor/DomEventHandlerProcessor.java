/*
 * Collects each ruleSetAction nested in a domEventHandler in the manifest. It reads the rule set
 * name from the action and the match from its parent handler element, resolves the RuleSet through
 * RuleSetProcessor, and stores the handlers whose rule set was found on the container. A handler
 * element with several ruleSetActions yields one DomEventHandler for each action, all sharing the
 * same match.
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.controls.DomEventHandler;
import com.pelletia.eform.service.controls.RuleSet;
import com.pelletia.eform.service.controls.XsnContainer;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.StringUtil;
import com.pelletia.eform.service.util.XmlDocumentUtil;

import java.util.LinkedList;

import oracle.xml.parser.v2.XMLElement;

import org.w3c.dom.NodeList;

public class DomEventHandlerProcessor {
	public static void process(XsnContainer xsnContainer) throws EFormException {
		// sign up ruleSet associated with domeventhandler
		XMLElement manifestXMLElement = (XMLElement) xsnContainer.getManifestXMLDocument().getDocumentElement();
		String xsnFileTitle = xsnContainer.getTitle();
		// Stored domEventHandlerList
		LinkedList domEventHandlerList = new LinkedList();


		StringBuffer stringBuffer = new StringBuffer();
		// "//" + "xsf:domEventHandler" + "/" + "xsf:ruleSetAction"
		stringBuffer.append("//");
		// xsf:domEventHandler
		stringBuffer.append(StringUtil.addColon(xsnFileTitle, "domEventHandler"));
		stringBuffer.append("/");
		// xsf:ruleSetAction
		stringBuffer.append(StringUtil.addColon(xsnFileTitle, "ruleSetAction"));
		
		// The ruleSetAction elements
		NodeList ruleSetActionNodeList = XmlDocumentUtil.selectNodes(manifestXMLElement, stringBuffer.toString(), 0, xsnContainer.getXMLNSResolver());
		for (int i = 0; i < ruleSetActionNodeList.getLength(); i++) {
			DomEventHandler domEventHandler = new DomEventHandler();
			// The ruleSetAction element
			XMLElement ruleSetActionXMLElement = (XMLElement) ruleSetActionNodeList.item(i);
			// attribute rule set: There should be once and only once
			String ruleSetActionName = ruleSetActionXMLElement.getAttribute("ruleSet");
			// DOM getAttribute returns an empty string for a missing attribute, so the length test
			// detects absence.
			if (ruleSetActionName.length() <= 0) {
				throw new EFormException("No ruleSetAction - ruleSet attribute.", "XMDHPW01");
			}
			// The eventHandler element
			XMLElement eventHandler = (XMLElement) ruleSetActionXMLElement.getParentNode();
			
			// attribute match
			String match = eventHandler.getAttribute("match");
			if (match.length() <= 0) {
				throw new EFormException("No domEventHandler - match attribute.", "XMDHPW02");
			}
			
			// The match is set before RuleSetProcessor.process runs, because the handler is passed
			// into it.
			domEventHandler.setMatch(match);
			
			// Sign up ruleSet relevance
			// Name to find the ruleSet
			RuleSet ruleSet = RuleSetProcessor.process(xsnContainer, domEventHandler, ruleSetActionName);
			// A handler whose rule set resolves to null is dropped without an error.
			if (ruleSet != null) {
				domEventHandler.setRuleSet(ruleSet);
				domEventHandlerList.add(domEventHandler);
			}
		}

		// The list replaces any handlers stored on the container before.
		xsnContainer.setDomEventHandlers(domEventHandlerList);
	}
}
