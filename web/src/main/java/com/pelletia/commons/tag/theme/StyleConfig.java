/*
 * Bean for one style: a description, menuCSS and desktop strings, and a map from pattern name to
 * PatternConfig, one of which is named as the default. The default name is exposed as the bean
 * property "default".
 */
package com.pelletia.commons.tag.theme;

import java.util.Map;

public class StyleConfig {

	private String description = null;

	private String defaultPattern = null;
	
	private String menuCSS=null;

	private Map patterns = null;
	
	private String desktop=null;
	public StyleConfig() {
		description = null;

		defaultPattern = null;
		
		menuCSS=null;
		
		desktop=null;
	}

	public String getDefault() {
		return defaultPattern;
	}

	public String getDescription() {
		return description;
	}

	public String getDesktop() {
		return desktop;
	}

	public String getMenuCSS() {
		return menuCSS;
	}

	/**
	 * Looks up the default pattern name in the map. It gives null when that name is not a key, and
	 * throws NullPointerException if no pattern map was set.
	 */
	public PatternConfig getPatternConfig() {
		return (PatternConfig) getPatterns().get(defaultPattern);
	}

	public PatternConfig getPatternConfig(String name) {
		return (PatternConfig) getPatterns().get(name);
	}

	public Map getPatterns() {
		return patterns;
	}

	public void setDefault(String defaultPattern) {
		this.defaultPattern = defaultPattern;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDesktop(String desktop) {
		this.desktop = desktop;
	}

	public void setMenuCSS(String menuCSS) {
		this.menuCSS = menuCSS;
	}

	public void setPatterns(Map patterns) {
		this.patterns = patterns;
	}
}
