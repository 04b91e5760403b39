/*
 * Pairs a match string with a RuleSet. Both start null and are only stored and returned.
 */
package com.pelletia.eform.service.controls;

public class DomEventHandler {
	private String match = null;
	private RuleSet ruleSet = null;

	public String getMatch() {
		return match;
	}

	public void setMatch(String match) {
		this.match = match;
	}

	public RuleSet getRuleSet() {
		return ruleSet;
	}

	public void setRuleSet(RuleSet ruleSet) {
		this.ruleSet = ruleSet;
	}
	
	
}
