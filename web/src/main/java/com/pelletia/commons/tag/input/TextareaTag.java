package com.pelletia.commons.tag.input;

import java.io.IOException;

import javax.servlet.jsp.JspException;

import org.apache.struts.util.ResponseUtils;

public class TextareaTag extends BaseInputTag {

	/**
	 * 字段中Form Bean的名字
	 */

	protected String name = "org.apache.struts.taglib.html.BEAN";

	// --------------------------------------------------------- Public Methods

	public TextareaTag() {
		super();
	}

	/**
	 * 当标签体的内容计算完成后,调用doEndTag
	 * 
	 * @throws JspException
	 *             if a JSP exception has occurred
	 */
	public int doEndTag() throws JspException {
		generateNotEmptyFlag();
		// 设置Javascript验证string
		String id = getInputId() == null ? getInputName() : getInputId();

		// The id falls back to the input name when no inputId is given.
		prepareValidatorStr(id);
		return (EVAL_PAGE);
	}

	/**
	 * 渲染textarea元素
	 * 
	 * @exception JspException
	 *                if a JSP exception has occurred
	 */
	public int doStartTag() throws JspException {

		// 返回值记录在此tag中
		String results = renderTextareaElement();

		// 渲染元素
			try {
				pageContext.getOut().write(results);
			} catch (IOException e) {
				throw new JspException(e);
			}

		// The element is complete before the body runs, so any body output appears after
		// </textarea>.
		return (EVAL_BODY_INCLUDE);
	}

	/**
	 * 返回Form Bean的名字
	 */
	public String getName() {

		return (this.name);

	}

	/**
	 * 常规标签处理方法用来释放这些属性
	 */
	public void release() {
		super.release();
		name = "org.apache.struts.taglib.html.BEAN";
	}

	/**
	 * 渲染数据
	 * 
	 * @return
	 * @throws JspException
	 */
	protected String renderData() throws JspException {

		// A value set on the tag takes priority over the bean property. When both are null, the
		// textarea renders empty.
		String value=this.value;
		if (value==null){
		value = lookupProperty(getName(), getProperty());
		}

		if (value == null) {
			value = "";
		}

		// 转义HTML特殊字符，防止内容破坏textarea元素
		return (ResponseUtils.filter(value));

	}

	/**
	 * 渲染textarea元素的字符串
	 * 
	 * @exception JspException
	 *                if a JSP exception has occurred
	 */
	protected String renderTextareaElement() throws JspException {

		StringBuffer results = new StringBuffer("<textarea");

		// Render the element name
		results.append(" name=\"");
		// The field name comes from getInputName, not from property directly.
		results.append(getInputName());
		results.append("\"");

		// 渲染可选属性
		if (accesskey != null) {
			results.append(" accesskey=\"");
			results.append(accesskey);
			results.append("\"");
		}

		if (tabindex != null) {
			results.append(" tabindex=\"");
			results.append(tabindex);
			results.append("\"");
		}

		// 渲染可选属性cols,rows
		if (cols != null) {
			results.append(" cols=\"");
			results.append(cols);
			results.append("\"");
		}

		if (rows != null) {
			results.append(" rows=\"");
			results.append(rows);
			results.append("\"");
		}

		// 渲染事件属性
		
		results.append(prepareEventHandlers());
		results.append(prepareStyles());
		results.append(">");

		// The content sits between the tags, so escaping keeps markup in the value from closing
		// the textarea early.
		results.append(renderData());

		results.append("</textarea>");

		// 返回渲染的元素
		return (results.toString());

	}

	/**
	 * 为Form Bean字段的属性设定一个值
	 * 
	 * @param name
	 *            新的name
	 */
	public void setName(String name) {

		this.name = name;

	}

}
