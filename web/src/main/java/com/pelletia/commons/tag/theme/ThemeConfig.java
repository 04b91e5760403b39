/*
 * Theme settings: maps from names to StyleConfig and JavaScriptConfig objects, plus the name of
 * the default entry in each. Instances come from the Config bean registry, "theme" for the main
 * one and "theme.<name>" for others. A name lookup that misses in this theme's map is forwarded to
 * one of those other themes.
 */
package com.pelletia.commons.tag.theme;

import com.pelletia.commons.config.Config;

import java.util.Map;

public class ThemeConfig {

	private String defaultStyle = null;

	private String defaultJavaScript = null;

	private Map styles = null;

	private Map javaScripts = null;

	public ThemeConfig() {
		javaScripts = null;

		defaultJavaScript = null;
	}

	public String getDefaultJavaScript() {
		return defaultJavaScript;
	}

	public String getDefaultStyle() {
		return defaultStyle;
	}

	public JavaScriptConfig getJavaScriptConfig() {
		return (JavaScriptConfig) getJavaScripts().get(defaultJavaScript);
	}

	/**
	 * A miss on a dotted name is resolved in another theme. For example, "blue.main" loads bean
	 * "theme.blue" and asks it for "main"; a name with more dots recurses the same way. A name
	 * with a leading dot or no dot gives null.
	 */
	public JavaScriptConfig getJavaScriptConfig(String name) {
		JavaScriptConfig javaScriptConfig = (JavaScriptConfig) getJavaScripts()
				.get(name);
		if (javaScriptConfig == null) {
			int point = name.indexOf(".");
			if (point > 0) {
				ThemeConfig themeConfig = getThemeConfig(name.substring(0, point));
				if (themeConfig != null)
					javaScriptConfig = themeConfig.getJavaScriptConfig(name
							.substring(point + 1));
			}
		}
		return javaScriptConfig;
	}

	public Map getJavaScripts() {
		return javaScripts;
	}

	/**
	 * Gives null if defaultStyle is not a key, and throws NullPointerException if no style map was
	 * set.
	 */
	public StyleConfig getStyleConfig() {
		return (StyleConfig) getStyles().get(defaultStyle);
	}

	/**
	 * Same two-step lookup as getJavaScriptConfig, applied to styles.
	 */
	public StyleConfig getStyleConfig(String name) {
		StyleConfig styleConfig = (StyleConfig) getStyles().get(name);
		if (styleConfig == null) {
			int point = name.indexOf(".");
			if (point > 0) {
				ThemeConfig themeConfig = getThemeConfig(name.substring(0, point));
				if (themeConfig != null)
					styleConfig = themeConfig.getStyleConfig(name
							.substring(point + 1));
			}
		}
		return styleConfig;
	}

	public Map getStyles() {
		return styles;
	}

	public static ThemeConfig getThemeConfig() {
		return (ThemeConfig) Config.getBean("theme");
	}

	public static ThemeConfig getThemeConfig(String name) {
		return (ThemeConfig) Config.getBean("theme." + name);
	}

	public void setDefaultJavaScript(String defaultJavaScript) {
		this.defaultJavaScript = defaultJavaScript;
	}

	public void setDefaultStyle(String defaultStyle) {
		this.defaultStyle = defaultStyle;
	}

	public void setJavaScripts(Map javaScripts) {
		this.javaScripts = javaScripts;
	}

	public void setStyles(Map styles) {
		this.styles = styles;
	}
}
