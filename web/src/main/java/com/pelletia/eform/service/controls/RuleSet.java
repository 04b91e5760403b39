/*
 * Pairs a name with a mutable list of rules; the accessors only store and return references.
 */
package com.pelletia.eform.service.controls;

import java.util.ArrayList;
import java.util.List;

/**
 * A named set of rules of a form.
 */
public class RuleSet {
	private String name = null;
	/**
	 * Starts empty; getRules returns this same list, not a copy.
	 */
	private List rules = new ArrayList();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List getRules() {
		return rules;
	}

	public void setRules(List rules) {
		this.rules = rules;
	}

}
