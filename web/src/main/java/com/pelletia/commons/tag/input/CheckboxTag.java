package com.pelletia.commons.tag.input;

import javax.servlet.jsp.JspException;

import org.apache.struts.util.RequestUtils;
import org.apache.struts.util.ResponseUtils;

/**
 * 复选框标签。checkbox即表单页面中的复选框，当选定或取消选定复选框时，该复选框中的值将发送到服务器。多选框对显示多个可选内容很有用，并且允许用户
 * 从一组选择项中选择一项或多项。
 * <p/>
 * <p/>
 * <p/>
 * checkbox标签类似于input标签，只是checkbox标签把标签的内容作为label显示，更方便使用。
 * <p/>
 * <p/>
 * 
 * 在表单提交时，该CheckBox的名称（反映在name中）和值（反映在value中）将被记录并提交到服务器，标签的内容将作为label输出显示。
 * <p/>
 * <p/>
 * 使用checkbox标签在表单中可以显示一个复选框，这个复选框将反映Form的值，并以用户在交互页面选定的情形来进行更新。
 * <p/>
 * <p/>
 * checkbox标签的作用如下：
 * <ul>
 * <li>在表单页面中显示一个复选框；</li>
 * <li>根据用户在交互页面选定的情形来更新Form的值；</li>
 * <li>选定的值将被发送到服务器端；</li>
 * </ul>
 */

public class CheckboxTag extends BaseHandlerTag {
	// ------------------------------------------------------------- Properties

	/**
	 * 字段中Form bean的名称
	 */
	protected String name = "org.apache.struts.taglib.html.BEAN";

	/**
	 * 定义property属性的属性名
	 */
	protected String property = null;

	/**
	 * 标签体内容，作为label输出
	 */
	protected String text = null;

	/**
	 * checkbox被选中时提交的值
	 */
	protected String value = null;

	// --------------------------------------------------------- Public Methods

	/**
	 * 标签体的内容计算完成后，保存标签体内容
	 * 
	 * @throws JspException
	 *             if the tag cannot be processed
	 */
	public int doAfterBody() throws JspException {

		// 从标签存放的标签体中取出这些值来
		if (bodyContent != null) {
			// The body is trimmed, and a blank body leaves text null, so no label is written.
			String body = bodyContent.getString().trim();
			if (body.length() > 0)
				text = body;
		}

		return (SKIP_BODY);

	}

	/**
	 * 当标签体内容计算完成后调用
	 * 
	 * @throws JspException
	 *             if the tag cannot be processed
	 */
	public int doEndTag() throws JspException {

		// 检测标签中的label内容并显示它
		generateNotEmptyFlag(); // 如果标签有效，输出hasnotempty＝'true'
		// The label follows the input because the body was buffered rather than written in place.
		if (text != null)
			ResponseUtils.write(pageContext, text); // 输出标签内容

		// 设置Javascript验证string
		String id = getInputId() == null ? getInputName() : getInputId();

		prepareValidatorStr(id);

		return (EVAL_PAGE);

	}

	/**
	 * 渲染checkbox类型的input元素
	 * 
	 * @throws JspException
	 *             if the tag cannot be processed
	 */
	public int doStartTag() throws JspException {

		// 准备返回给客户端浏览器的input元素的开始
		StringBuffer results = new StringBuffer("<input type=\"checkbox\"");

		// 增加字段名属性
		results.append(" name=\"");
		// For indexed use, the bean name and index go before the property in the field name.
		if (indexed)
			prepareIndex(results, name);
		results.append(property);
		results.append("\"");

		// 准备需要增加的属性(accesskey,tabindex)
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

		results.append(" value=\"");
		// With no value set, "on" is submitted, which matches the browser default for a checkbox.
		if (value == null)
			results.append("on");
		else
			results.append(ResponseUtils.filter(value));
		results.append("\"");

		// 根据bean中属性的当前值决定是否选中
		Object result = RequestUtils.lookup(pageContext, name, property, null);
		// A missing bean value counts as unchecked. Other types are compared through toString, so
		// Boolean.TRUE reads as "true".
		if (result == null)
			result = "";
		if (!(result instanceof String))
			result = result.toString();
		String checked = (String) result;
		// The comparison ignores case. A bean value equal to value, or "true", "yes" or "on",
		// checks the box. For example, value "Y" and bean value "y" check it.
		if (checked.equalsIgnoreCase(value) || checked.equalsIgnoreCase("true")
				|| checked.equalsIgnoreCase("yes")
				|| checked.equalsIgnoreCase("on"))
			results.append(" checked=\"checked\"");

		// 准备事件句柄
		results.append(prepareEventHandlers());
		results.append(prepareStyles());
		results.append(getElementClose());

		// 渲染input元素到客户端浏览器
		ResponseUtils.write(pageContext, results.toString());

		// text is cleared because handler instances can be reused, and doAfterBody only sets it
		// for a non-blank body.
		text = null; // 释放文字，防止重复使用
		// Buffered, so the body is captured into bodyContent and written out in doEndTag.
		return (EVAL_BODY_BUFFERED);

	}

	/**
	 * 获得bean的name属性，这个属性对应的值是Form bean
	 */
	public String getName() {

		return (this.name);

	}

	/**
	 * 获得定义property属性的字段属性名
	 */
	public String getProperty() {

		return (this.property);

	}

	/**
	 * 获得checkbox被选中时的值
	 */
	public String getValue() {

		return (this.value);

	}

	/**
	 * 释放标签占用的资源并且重设参数值为默认值
	 */
	public void release() {

		super.release();
		name = "org.apache.struts.taglib.html.BEAN";
		property = null;
		text = null;
		value = null;

	}

	/**
	 * 设置bean的name属性，这个属性对应的值是Form bean
	 * 
	 * @param name
	 *            The new name
	 */
	public void setName(String name) {

		this.name = name;

	}

	/**
	 * 设置定义property属性的字段属性名
	 * 
	 * @param property
	 *            The new property
	 */
	public void setProperty(String property) {

		this.property = property;

	}

	/**
	 * 设置checkbox被选中时的值，未设置时为"on"
	 * 
	 * @param value
	 *            The new value
	 */
	public void setValue(String value) {

		this.value = value;

	}

}
