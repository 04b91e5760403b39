/*
 * Maps object-type names to ObjectConfig entries; getObjectConfig returns null for a name not
 * present.
 */
package com.pelletia.commons.tag.object;

import java.util.Map;

public class ObjectTagConfig {

	/**
	 * Raw map whose values must be ObjectConfig, or getObjectConfig fails with a
	 * ClassCastException.
	 */
	private Map objectConfigs;

	public ObjectConfig getObjectConfig(String type) {
		return (ObjectConfig) objectConfigs.get(type);
	}

	public Map getObjectConfigs() {
		return objectConfigs;
	}

	public void setObjectConfigs(Map objectConfigs) {
		this.objectConfigs = objectConfigs;
	}

}
