/*
 * JSP tag that writes a theme's script and stylesheet includes into the page. It writes a script
 * element for each source of the chosen JavaScriptConfig, then a stylesheet link for each source
 * of the chosen StyleConfig pattern; each part can be switched off by its flag. Both parts read
 * the main ThemeConfig bean and the request's context path. A name that resolves to nothing raises
 * JspException.
 */
package com.pelletia.commons.tag.theme;

import com.pelletia.rbac.User;
import com.pelletia.rbac.UserSetting;
import com.pelletia.rbac.web.WebRBACRequestContext;
import com.pelletia.util.StringUtil;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class ThemeTag extends TagSupport {
	private boolean styleImport = true; // 是否引入样式信息标志，缺省为引入

	private String style = null; // 要使用的样式名

	private String stylePattern = null; // 要使用的样式模式名

	private String javaScriptPattern = null; // 要使用的JavaScript模式名

	private boolean javaScriptImport = true; // 是否引入JavaScript信息标志，缺省为引入

	public ThemeTag() {
	}

	/**
	 * Scripts are written before styles. SKIP_BODY means the tag's body is never evaluated.
	 */
	public int doStartTag() throws JspException {
		if (isJavaScriptImport()) {
			importJavaScript();
		}
		if (isStyleImport()) {
			importStyle();
		}
		return SKIP_BODY;
	}

	private void importJavaScript() throws JspException {
		JavaScriptConfig javaScriptConfig = null;
		// An unset or empty pattern name falls back to the theme's default script set.
		if (getJavaScriptPattern()!=null && !"".equals(getJavaScriptPattern()))
			javaScriptConfig = ThemeConfig.getThemeConfig().getJavaScriptConfig(
					getJavaScriptPattern());
		else
			javaScriptConfig = ThemeConfig.getThemeConfig().getJavaScriptConfig();
		if (javaScriptConfig == null)
			throw new JspException("JavaScript pattern named by"
					+ getJavaScriptPattern() + " not exist!");

		List sources = javaScriptConfig.getSources();

		JspWriter out = pageContext.getOut();
		// A config with no source list writes nothing.
		if (sources != null) {
			try {
				String path = ((HttpServletRequest) pageContext.getRequest())
				.getContextPath();
				for (int i = 0; i < sources.size(); i++) {
					// toString().trim() drops surrounding whitespace from a config entry before
					// the slash check.
					String jsrc = sources.get(i).toString().trim();
					// Sources are joined to the context path. With context "/app", both "js/a.js"
					// and "/js/a.js" become "/app/js/a.js"; a leading backslash is kept, so
					// "\js\a.js" becomes "/app\js\a.js".
					if (jsrc.startsWith("/") || jsrc.startsWith("\\"))
						out.println("<script src='" + path + jsrc
							+ "'  type='text/javascript'/></script>");
					else
						out.println("<script src='" + path + "/" + jsrc
								+ "'  type='text/javascript'/></script>");
				}
			} catch (IOException e) {
				// A write failure is printed and reported as a JspException.
				e.printStackTrace();
				throw new JspException("JavaScript import failed: " + e.getMessage(), e);
			}
		}
	}

	private void importStyle() throws JspException {
		StyleConfig styleConfig = null;
		// The style comes from the tag attribute first. Without it, the user's style setting is
		// used. If that setting is missing or names no known style, the theme default is used.
		if (getStyle() != null && !"".equals(getStyle()))
			styleConfig = ThemeConfig.getThemeConfig().getStyleConfig(
					getStyle());
		else {
			String userStyle=null;
			User requestUser = WebRBACRequestContext
					.getRBACRequestContext(this.pageContext.getRequest())
					.getRequestUser();
			// Any failure while reading the setting is swallowed, including a null request user,
			// so the page falls back to the default style.
			try {
				UserSetting userSetting = requestUser
						.getUserSetting("com.pelletia.rbac.usersetting.style");
				if (userSetting != null) {
					userStyle = userSetting.getItemValue();
				}
			} catch (Throwable ex) {
				// do nothing;
			}
			if (userStyle != null)
				styleConfig = ThemeConfig.getThemeConfig().getStyleConfig(
						userStyle);
			if (styleConfig == null)
				styleConfig = ThemeConfig.getThemeConfig().getStyleConfig();
		}
		if (styleConfig == null)
			throw new JspException("Style named by" + getStyle()
					+ " not exist!");

		PatternConfig patternConfig = null;
		// The pattern is chosen the same way as the style: the stylePattern attribute if it is
		// set, otherwise the style's default pattern.
		if (getStylePattern() != null && !"".equals(getStylePattern()))
			patternConfig = styleConfig.getPatternConfig(getStylePattern());
		else
			patternConfig = styleConfig.getPatternConfig();
		if (patternConfig == null)
			throw new JspException("Pattern named by" + getStylePattern()
					+ " not exist!");

		List sources = patternConfig.getSources();

		JspWriter out = pageContext.getOut();
		if (sources != null) {
			try {
				String path = ((HttpServletRequest) pageContext.getRequest())
						.getContextPath();
				for (int i = 0; i < sources.size(); i++) {
					String cssrc = sources.get(i).toString().trim();
					// Joins each path the same way as for scripts, writing one stylesheet LINK per
					// source.
					if (cssrc.startsWith("/") || cssrc.startsWith("\\"))
						out.println("<LINK href='"
								+ path
								+ cssrc
								+ "' rel='stylesheet' type='text/css'>");
					else
						out.println("<LINK href='"
							+ path
							+ "/"
							+ cssrc
							+ "' rel='stylesheet' type='text/css'>");
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw new JspException("Style import failed: " + e.getMessage(), e);
			}
		}
	}

	public String getJavaScriptPattern() {
		return javaScriptPattern;
	}

	public String getStyle() {
		return style;
	}

	public String getStylePattern() {
		return stylePattern;
	}

	public boolean isJavaScriptImport() {
		return javaScriptImport;
	}

	public boolean isStyleImport() {
		return styleImport;
	}

	public void setJavaScriptImport(boolean javaScriptImport) {
		this.javaScriptImport = javaScriptImport;
	}

	public void setJavaScriptPattern(String javaScriptPattern) {
		this.javaScriptPattern = javaScriptPattern;
	}

	/**
	 * Style and stylePattern pass through StringUtil.trim before they are stored, while
	 * javaScriptPattern is stored as given.
	 */
	public void setStyle(String style) {
		this.style = StringUtil.trim(style);
	}

	public void setStyleImport(boolean styleImport) {
		this.styleImport = styleImport;
	}

	public void setStylePattern(String stylePattern) {
		this.stylePattern = StringUtil.trim(stylePattern);
	}
}
