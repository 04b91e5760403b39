/*
 * Describes one rule: a caption, a condition, an enabled flag, a flag for leaving the rule set, a
 * list of actions and an attached ErrorConditionXslDocument.
 */
package com.pelletia.eform.service.controls;

import com.pelletia.eform.service.util.ErrorConditionXslDocument;

import java.util.List;

public class Rule {
	private String caption = null;
	private String condition = null;
	/**
	 * A new rule is enabled and does not exit its rule set until the setters change these two
	 * flags.
	 */
	private boolean isEnabled = true;
	private boolean exitRuleSet = false;
	private List ruleActions = null;
	private ErrorConditionXslDocument xslDocument = null;
	
	public ErrorConditionXslDocument getXslDocument() {
		return xslDocument;
	}
	
	public void setXslDocument(ErrorConditionXslDocument xslDocument) {
		this.xslDocument = xslDocument;
	}
	
	public String getCaption() {
		return caption;
	}
	
	public void setCaption(String caption) {
		this.caption = caption;
	}
	
	public String getCondition() {
		return condition;
	}
	
	public void setCondition(String condition) {
		this.condition = condition;
	}
	
	public boolean isEnabled() {
		return isEnabled;
	}
	
	/**
	 * The setter is named setIsEnabled while the getter is isEnabled; both act on the same flag.
	 */
	public void setIsEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
	}
	
	public boolean isExitRuleSet() {
		return exitRuleSet;
	}
	
	public void setExitRuleSet(boolean exitRuleSet) {
		this.exitRuleSet = exitRuleSet;
	}
	
	public List getRuleActions() {
		return ruleActions;
	}
	
	public void setRuleActions(List ruleActions) {
		this.ruleActions = ruleActions;
	}
}
