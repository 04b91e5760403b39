package com.pelletia.commons.param;

import java.util.Map;

/**
 * Settings for one parameter manager: its implementing class, lifetime, and extra named
 * attributes.
 */
public interface ParameterConfig {
	/**
	 * Get the implementation data manager class name
	 * @return
	 */
	public String getManagerClass();
	public boolean isValueTranslateOnly();
	public long getLifeTime();
	public Object getAttribute(String key);
	public Map getAttributes();
}
