/*
 * Renders a paging bar for a Page bean found by name and property. doStartTag looks the bean up,
 * loads the named content template and prints the markup built by getPageStr. That markup is a
 * script function that writes the requested page number into a hidden input and submits the form
 * whose name equals the bean name, followed by the template filled with page numbers and the call
 * for each button. No output is produced when the bean is missing or when there is at most one
 * page.
 */
package com.pelletia.message.tag;

import com.pelletia.message.base.BaseContentTemplet;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class PageTag extends TagSupport{
	
	/**
	 * The default name is the Struts key for the current form bean, so by default the Page is read
	 * from the enclosing form's bean, and the same string names the form to submit.
	 */
	public PageTag() {
		pageIndex = null;
		name = "org.apache.struts.taglib.html.BEAN";
		property = null;
		templet = null;
	}
	
	/**
	 * 6 is Tag.EVAL_PAGE, so the rest of the page is evaluated.
	 */
	public int doEndTag() throws JspException {
		return 6;
	}

	public int doStartTag() throws JspException {
		com.pelletia.util.page.Page page = null;
		try {
			page = (com.pelletia.util.page.Page) TagUtil.lookup(pageContext,
					name, property, null);
		} catch (JspException e) {
			throw new JspException(e);
		}
		if (page == null)
			return SKIP_BODY;
		// Failures of any kind in template lookup or writing are wrapped in JspException.
		try {
			String templet = BaseContentTemplet.getTempletByName(
					getTemplet()).getTemplet();
			pageContext.getOut().println(getPageStr(page, templet));
		} catch (Exception e) {
			throw new JspException(e);
		}
		return SKIP_BODY;
	}

	public String getName() {
		return name;
	}

	public String getPageIndex() {
		return pageIndex;
	}

	public String getPageStr(com.pelletia.util.page.Page page, String templet) {
		if (page.getPageCount() <= 1)
			return "";
		StringBuffer pageStr = new StringBuffer("");
		String functionName = "processPageAction";
		pageStr.append(" <script language='javaScript'>\n");
		pageStr.append((new StringBuffer("function ")).append(functionName)
				.append("(actionIndex){\n").toString());
		// With a pageIndex attribute, the function writes the page number into the element with
		// that id. Otherwise it targets 'pageIndexId', the hidden input emitted below, which is
		// named property + ".index" and starts at 1.
		if (getPageIndex() != null)
			pageStr
					.append((new StringBuffer("document.all['")).append(
							getPageIndex()).append("'].value=''+actionIndex;")
							.toString());
		else
			pageStr.append("document.all['pageIndexId'].value=''+actionIndex;");
		pageStr.append((new StringBuffer(" document.forms['")).append(getName())
				.append("'].submit();").toString());
		pageStr.append("}\n");
		pageStr.append("</script>\n");
		if (getPageIndex() == null)
			pageStr
					.append((new StringBuffer("<input type='hidden' name='"))
							.append(getProperty()).append(
									".index' id='pageIndexId' value='1' />")
							.toString());
		Map contextMap = new HashMap();
		contextMap.put("pageIndex", (new StringBuffer(String.valueOf(page
				.getIndex()))).append("").toString());
		contextMap.put("pageCount", (new StringBuffer(String.valueOf(page
				.getPageCount()))).append("").toString());
		contextMap.put("totalRows", (new StringBuffer(String.valueOf(page
				.getTotalRows()))).append("").toString());
		// Buttons pass page numbers: prev is index-1 but never below 1, next is index+1 capped at
		// pageCount, and last is pageCount. For example, page 1 of 4 gives first(1), prev(1),
		// next(2) and last(4).
		contextMap.put("first", (new StringBuffer(String.valueOf(functionName)))
				.append("(1)").toString());
		contextMap.put("prev", (new StringBuffer(String.valueOf(functionName)))
				.append("(").append(
						page.getIndex() - 1 <= 1 ? 1 : page.getIndex() - 1)
				.append(")").toString());
		StringBuffer pageJsb = new StringBuffer();
		pageJsb.append(" <script language='javaScript'>\n");
		// On page 1, the first and prev markup goes through clearBodyTag, and matching input
		// elements are disabled by the trailing script.
		if (page.getIndex() == 1) {
			String tempStr = TagUtil.clearBodyTag(templet, "", "first");
			String tagId = TagUtil.findTagId(tempStr, "input", "first");
			if (tagId != null)
				pageJsb
						.append((new StringBuffer(" document.all['")).append(
								tagId).append("'].disabled =true;\n")
								.toString());
			tempStr = TagUtil.clearBodyTag(tempStr, "", "prev");
			tagId = TagUtil.findTagId(tempStr, "input", "prev");
			if (tagId != null)
				pageJsb
						.append((new StringBuffer(" document.all['")).append(
								tagId).append("'].disabled=true;\n")
								.toString());
			templet = tempStr;
		}
		// Next and last calls exist only before the last page; on the last page those buttons are
		// cleared and disabled instead.
		if (page.getIndex() != page.getPageCount()) {
			contextMap.put("next", (new StringBuffer(String
					.valueOf(functionName))).append("(").append(
					page.getIndex() + 1 <= page.getPageCount() ? page
							.getIndex() + 1 : page.getPageCount()).append(")")
					.toString());
			contextMap.put("last", (new StringBuffer(String
					.valueOf(functionName))).append("(").append(
					page.getPageCount()).append(")").toString());
		} else {
			String tempStr = TagUtil.clearBodyTag(templet, "", "next");
			tempStr = TagUtil.clearBodyTag(tempStr, "", "last");
			String tagId = TagUtil.findTagId(tempStr, "input", "next");
			if (tagId != null)
				pageJsb
						.append((new StringBuffer(" document.all['")).append(
								tagId).append("'].disabled=true;\n")
								.toString());
			tagId = TagUtil.findTagId(tempStr, "input", "last");
			if (tagId != null)
				pageJsb
						.append((new StringBuffer(" document.all['")).append(
								tagId).append("'].disabled=true;\n")
								.toString());
			templet = tempStr;
		}
		pageJsb.append("</script>\n");
		pageStr.append(TagUtil.replace(templet, contextMap));
		pageStr.append(pageJsb);
		return pageStr.toString();
	}

	public String getProperty() {
		return property;
	}

	public String getTemplet() {
		return templet;
	}

	public void setName(String string) {
		name = string;
	}

	public void setPageIndex(String string) {
		pageIndex = string;
	}

	public void setProperty(String string) {
		property = string;
	}

	public void setTemplet(String string) {
		templet = string;
	}

	private String name;
	/**
	 * Id of the element that receives the page number; when null, getPageStr emits its own hidden
	 * input.
	 */
	private String pageIndex;
	private String property;
	private String templet;
}
