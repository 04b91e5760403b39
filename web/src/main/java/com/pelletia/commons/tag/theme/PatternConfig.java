/*
 * Bean pairing a description with a list of stylesheet paths; ThemeTag writes one stylesheet link
 * per entry of the chosen pattern.
 */
package com.pelletia.commons.tag.theme;

import java.util.List;

public class PatternConfig {

	private String description = null;

	private List sources = null;

	public String getDescription() {
		return description;
	}

	public List getSources() {
		return sources;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setSources(List sources) {
		this.sources = sources;
	}
}
