/*
 * Holds, for one inner tag, a class name plus two tag/property pairs, readOnly and updateReadOnly,
 * each with a ';'-separated property string. Each property string is parsed on first request into
 * a map, which is cached and returned on every later call. TempletGlobalConfig.getTagConfig hands
 * out instances of this class, looked up by tag name.
 */
package com.pelletia.commons.templet.config;

import com.pelletia.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InnerTagConfig {
	/**
	 * className
	 */
	private String className = null;
	private String readOnlyTag = null;
	private String readOnlyTagProperties = null;
	private Map readOnlyTagPropertiesMap = null;
	private String updateReadOnlyTag = null;
	private String updateReadOnlyTagProperties = null;
	private Map updateReadOnlyTagPropertiesMap = null;

	/**
	 * @return Returns the className.
	 */
	public String getClassName() {
		return className;
	}

	/**
	 * @return Returns the readOnlyTag.
	 */
	public String getReadOnlyTag() {
		return readOnlyTag;
	}

	/**
	 * @return Returns the readOnlyTagProperties.
	 */
	public String getReadOnlyTagProperties() {
		return readOnlyTagProperties;
	}

	/**
	 * @return Returns the readOnlyTagPropertiesMap.
	 */
	public Map getReadOnlyTagPropertiesMap() {
		// Parses only once. The map is created and cached before the null check, so a null
		// property string yields an empty map that stays cached, and later
		// setReadOnlyTagProperties calls do not change it. Each piece that StringUtil.splitString
		// returns for ';' needs an '='. The key is the text before the first '=' and the value is
		// the rest, so "a=b=c" gives key a and value b=c.
		if (readOnlyTagPropertiesMap == null) {
			readOnlyTagPropertiesMap = new HashMap();
			String properties = getReadOnlyTagProperties();
			if (properties != null) {
				ArrayList pro = StringUtil.splitString(properties, ";");
				for (int i = 0; i < pro.size(); i++) {
					String property = (String) pro.get(i);
					int index = property.indexOf("=");
					String key = property.substring(0, index), value = property
							.substring(index + 1);
					readOnlyTagPropertiesMap.put(key, value);
				}
			}
		}
		return readOnlyTagPropertiesMap;
	}

	/**
	 * @return Returns the updateReadOnlyTag.
	 */
	public String getUpdateReadOnlyTag() {
		return updateReadOnlyTag;
	}

	/**
	 * @return Returns the updateReadOnlyTagProperties.
	 */
	public String getUpdateReadOnlyTagProperties() {
		return updateReadOnlyTagProperties;
	}

	/**
	 * @return Returns the updateReadOnlyTagPropertiesMap.
	 */
	public Map getUpdateReadOnlyTagPropertiesMap() {
		// Uses the same parsing and caching as getReadOnlyTagPropertiesMap, applied to
		// updateReadOnlyTagProperties. A null string caches an empty map, unlike FieldConfig,
		// which does not cache the null case.
		if (updateReadOnlyTagPropertiesMap == null) {
			updateReadOnlyTagPropertiesMap = new HashMap();
			String properties = getUpdateReadOnlyTagProperties();
			if (properties != null) {
				ArrayList pro = StringUtil.splitString(properties, ";");
				for (int i = 0; i < pro.size(); i++) {
					String property = (String) pro.get(i);
					int index = property.indexOf("=");
					String key = property.substring(0, index), value = property
							.substring(index + 1);
					updateReadOnlyTagPropertiesMap.put(key, value);
				}
			}
		}
		return updateReadOnlyTagPropertiesMap;
	}

	/**
	 * @param className
	 *            The className to set.
	 */
	public void setClassName(String className) {
		this.className = className;
	}

	/**
	 * @param readOnlyTag
	 *            The readOnlyTag to set.
	 */
	public void setReadOnlyTag(String readOnlyTag) {
		this.readOnlyTag = readOnlyTag;
	}

	/**
	 * @param readOnlyTagProperties
	 *            The readOnlyTagProperties to set.
	 */
	public void setReadOnlyTagProperties(String readOnlyTagProperties) {
		this.readOnlyTagProperties = readOnlyTagProperties;
	}

	/**
	 * @param updateReadOnlyTag
	 *            The updateReadOnlyTag to set.
	 */
	public void setUpdateReadOnlyTag(String updateReadOnlyTag) {
		this.updateReadOnlyTag = updateReadOnlyTag;
	}

	/**
	 * @param updateReadOnlyTagProperties
	 *            The updateReadOnlyTagProperties to set.
	 */
	public void setUpdateReadOnlyTagProperties(
			String updateReadOnlyTagProperties) {
		this.updateReadOnlyTagProperties = updateReadOnlyTagProperties;
	}
}
