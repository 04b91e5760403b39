/*
 * When the tag ends, its body is matched against an anchor pattern. If a link with a quoted href
 * is found, the href is replaced by a javascript: call that fetches that URL with GET and puts the
 * response into the element whose id is targetElement. The loader script is emitted at most once
 * per request, just before the rewritten link. A body without such a link is written through
 * unchanged. All output goes to the enclosing writer from getPreviousOut, not to the buffered
 * body.
 */
package com.pelletia.commons.tag.link;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * analyse the page content if has a link,add a javascript for future
 * 
 */
public class AjaxLinkTag extends BodyTagSupport {

	/**
	 * The function takes the URL as its first argument and an element id as its second. On status
	 * 200 it sets that element's innerHTML to the response text, and on any other final status it
	 * shows an alert.
	 */
	private final static String AJAX_LOAD_SCRIPT = "<script>\n" +
			"function com_pelletia_commons_tag_link_ajaxLoad(){\n" +
			"    var args = com_pelletia_commons_tag_link_ajaxLoad.arguments;\n" +
			"    if (document.getElementById) {\n" +
			"        var x = (window.ActiveXObject) ? new ActiveXObject(\"Microsoft.XMLHTTP\") : new XMLHttpRequest();\n" +
			"    }\n" +
			"    if (x) {\n" +
			"        x.onreadystatechange = function()   {\n" +
			"            if (x.readyState == 4 && x.status == 200) {\n" +
			"                el = document.getElementById(args[1]);\n" +
			"                el.innerHTML = x.responseText;\n" +
			"            }\n" +
			"            if (x.readyState == 4 && x.status != 200) {\n" +
			"                alert(\"error getting xml data via AJAX\");\n" +
			"            }\n" +
			"        }\n" +
			"    }\n" +
			"    x.open(\"GET\", args[0], true);\n" +
			"    x.send(null);\n" +
			"}\n" +
			"</script>";

	/**
	 * Element id written as given into the generated javascript call; it is not checked against
	 * the page.
	 */
	protected String targetElement = null;
	
	@Override
	public int doEndTag() throws JspException {
		// With no body content the body is treated as an empty string, which fails the match and
		// so writes nothing.
		String out = getBodyContent() == null ? "" : getBodyContent().getString();
		// 查找body中的链接
		Pattern pattern = Pattern.compile("(.*)\\<a(.*)(href=[\"'])(.*?)[\"'](.*)\\>(.*)\\<\\/a\\>(.*)",
				Pattern.DOTALL);
		// matches() must cover the whole body, and DOTALL lets the wildcards span newlines. Group
		// 1 is the text before the anchor, 2 the attributes before href, 4 the URL, 5 the rest of
		// the opening tag, 6 the link text and 7 the trailing text. Because group 1 is greedy,
		// only one anchor is rewritten when there are several, and the others pass through as
		// plain text.
		Matcher m = pattern.matcher(out);
		if(m.matches()) {
			// The script is written first so the function is defined before the link that calls
			// it.
			writeScript();
			writeLink(m);
		} else {
			try {
				getPreviousOut().write(out);
			} catch (IOException e) {
				throw new JspException(e);
			}
		}
		return EVAL_PAGE;
	}
	/**
	 * get Target Element
	 * @return
	 */
	public String getTargetElement(){
		return targetElement;
	}
	/**
	 * set Target Element
	 * @param targetElement
	 */
	public void setTargetElement(String targetElement){
		this.targetElement = targetElement;
	}

	//放在request中的key名称
	private final static String KEY = "com.pelletia.commons.tag.link";

	/**
	 * A request attribute under KEY records that the script was written, so later tags in the same
	 * request skip it. Only its presence is checked, not its value.
	 */
	private void writeScript() throws JspException {
		if (pageContext.getRequest().getAttribute(KEY) == null) {
			pageContext.getRequest().setAttribute(KEY, "Manager Set");
			try {
				JspWriter writer = getPreviousOut();
				writer.write(AJAX_LOAD_SCRIPT);
			} catch (IOException e) {
				throw new JspException(e);
			}
		}
	}

	/**
	 * Rebuilds the matched text from the groups. Group 3, the href= with its quote, is dropped and
	 * replaced by a double-quoted javascript href. Groups 1, 2, 5 and 7 are null-checked before
	 * writing.
	 */
	private void writeLink(Matcher m) throws JspException {
		try {
			JspWriter writer = getPreviousOut();
			String temp = null;
			if((temp = m.group(1)) != null){
				writer.write(temp);
			}
			writer.write("<a");
			if((temp = m.group(2)) != null){
				writer.write(temp);
			}
			// Example: <a class="x" href="/p">Go</a> with targetElement "box" becomes <a class="x"
			// href="javascript:com_pelletia_commons_tag_link_ajaxLoad('/p', 'box');">Go</a>.
			writer.write("href=\"javascript:com_pelletia_commons_tag_link_ajaxLoad('");
			writer.write(m.group(4));
			writer.write("', '");
			writer.write(getTargetElement());
			writer.write("');\"");
			if((temp = m.group(5)) != null){
				writer.write(temp);
			}
			writer.write(">");
			writer.write(m.group(6));
			writer.write("</a>");
			if((temp = m.group(7)) != null){
				writer.write(temp);
			}
		} catch (IOException e) {
			throw new JspException(e);
		}
	}

}
