/*
 * Registers two select lists whose options the user can move between, without writing any HTML
 * itself. doStartTag imports the exchange-options script once per page, then, if the page context
 * has a validator group name from FormTagUtil, appends a JavaScript statement that adds an
 * _ExchangeOptions object to that group. The statement carries the two list names, whether each
 * list is submitted, and the four trigger names. The tag body is skipped, and release returns
 * every attribute to its initial value.
 */
package com.pelletia.commons.tag.input;

import com.pelletia.commons.tag.form.FormTagUtil;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * 实现选项互换的多功能标签<br>
 * 用于将一个属性值的一组选项，通过用户选择，从一个select对象移动到表单的另一select对象中.这个标签不是完整的一个HTML标签，<br>
 * 而是将两个HTML的列表框通过Javascript进行相互之间的数据移动.<br>
 * 本标签所进行的js操作包括，移动选中项到第二个选项卡上，移动全部选项项到第二个选项卡上，从第二个选项卡上移动选中项到主选项卡上<br>
 * 从第二个选项卡上移动全部选项项到主选项卡上等等<br>
 */
public class ExchangeOptionsTag extends BodyTagSupport {
	/**
	 * 主选项卡名称
	 */
	private String source = null;

	/**
	 * 第二个选项卡名称
	 */
	private String destination = null;

	/**
	 * 选中移动动作的事件句柄
	 */
	private String grantTriger = null;

	/**
	 * 反向移动动作的事件句柄
	 */
	private String revokeTriger = null;

	/**
	 * 移动全部到第二个选项卡的事件句柄
	 */
	private String grantAllTriger = null;

	/**
	 * 从第二个选项卡全部移动的事件句柄
	 */
	private String revokeAllTriger = null;

	/**
	 * 是否提交主选项卡，默认为false
	 */
	private boolean submitSource = false;

	/**
	 * 是否提交第二个选项卡，默认为false
	 */
	private boolean submitDestination = false;

	/**
	 * 处理标签开始
	 */
	public int doStartTag() throws JspException {
		String formName = null;
		// The page-context key keeps this script from being imported more than once per page.
		InputTagUtil.importJs(pageContext,
				"com.pelletia.commons.tag.exchangeOptionsTag.js",
				"/js/exchangeOptions.js");
		formName = FormTagUtil.getValidatorGroupName(pageContext);
		// With a null or empty group name nothing is registered, and the script import is the
		// tag's only effect.
		if (formName != null && !"".equals(formName)) {
			String jsValGroupName = formName;
			// The statement goes into the validator buffer FormTagUtil keeps for the page rather
			// than being written to the output directly.
			StringBuffer validatorStr = FormTagUtil.getValidatorStringBuffer(pageContext);
			// With group "g", source "a", destination "b", submitSource true and no triggers, this
			// appends g.add(new _ExchangeOptions('a','b',true,false,'','','','')); followed by a
			// newline; a null trigger becomes an empty quoted string.
			validatorStr.append(jsValGroupName).append(".add(new _ExchangeOptions").append(
					"('").append(this.getSource()).append("','").append(
							this.getDestination()).append("',").append(
							isSubmitSource() ? "true" : "false").append(",")
					.append(isSubmitDestination() ? "true" : "false").append(",'")
					.append(getGrantTriger() == null ? "" : getGrantTriger())
					.append("','").append(
							getRevokeTriger() == null ? "" : getRevokeTriger())
					.append("','").append(
							getGrantAllTriger() == null ? "" : getGrantAllTriger())
					.append("','").append(
							getRevokeAllTriger() == null ? "" : getRevokeAllTriger())
					.append("'));\n");
		}
       
		// The body is not evaluated; everything the tag does happens in the buffers above.
		return SKIP_BODY;
	}

	/**
	 * 处理标签结束
	 */
	public int doEndTag() throws JspException {
		// The end tag adds nothing, and the rest of the page is processed normally.
		return EVAL_PAGE;
	}

	/**
	 * 获取标签释放
	 */
	public void release() {
		// Each value set here matches the field's initial value, so a reused instance starts from
		// the same defaults as a new one.
		this.source = null;
		this.destination = null;
		this.grantTriger = null;
		this.revokeTriger = null;
		this.grantAllTriger = null;
		this.revokeAllTriger = null;
		this.submitSource = false;
		this.submitDestination = false;
	}

	/**
	 * 返回目标列表框
	 * 
	 * @return String
	 */
	public String getDestination() {
		return destination;
	}

	/**
	 * GrantAllTriger
	 * 
	 * @return String
	 */
	public String getGrantAllTriger() {
		return grantAllTriger;
	}

	/**
	 * GrantTriger
	 * 
	 * @return String
	 */
	public String getGrantTriger() {
		return grantTriger;
	}

	/**
	 * RevokeAllTriger
	 * 
	 * @return String
	 */
	public String getRevokeAllTriger() {
		return revokeAllTriger;
	}

	/**
	 * RevokeTriger
	 * 
	 * @return String
	 */
	public String getRevokeTriger() {
		return revokeTriger;
	}

	/**
	 * Source
	 */
	public String getSource() {
		return source;
	}

	/**
	 * SubmitDestination
	 * 
	 * @return boolean
	 */
	public boolean isSubmitDestination() {
		return submitDestination;
	}

	/**
	 * SubmitSource
	 * 
	 * @return boolean
	 */
	public boolean isSubmitSource() {
		return submitSource;
	}

	/**
	 * 设置目标列表框
	 * 
	 * @param destination
	 *            String
	 */
	public void setDestination(final String destination) {
		this.destination = destination;
	}

	/**
	 * 设置全部移动触发事件句柄
	 * 
	 * @param grantAllTriger
	 *            String
	 */
	public void setGrantAllTriger(final String grantAllTriger) {
		this.grantAllTriger = grantAllTriger;
	}

	/**
	 * 设置选项移动触发事件句柄
	 * 
	 * @param grantTriger
	 *            String
	 */
	public void setGrantTriger(final String grantTriger) {
		this.grantTriger = grantTriger;
	}

	/**
	 * 设置全部返回触发事件句柄
	 * 
	 * @param revokeAllTriger
	 *            String
	 */
	public void setRevokeAllTriger(final String revokeAllTriger) {
		this.revokeAllTriger = revokeAllTriger;
	}

	/**
	 * 设置选项返回触发事件句柄
	 * 
	 * @param revokeTriger
	 *            String
	 */
	public void setRevokeTriger(final String revokeTriger) {
		this.revokeTriger = revokeTriger;
	}

	/**
	 * @param source
	 *            String
	 */
	public void setSource(final String source) {
		this.source = source;
	}

	/**
	 * @param submitDestination
	 *            boolean
	 */
	public void setSubmitDestination(final boolean submitDestination) {
		this.submitDestination = submitDestination;
	}

	/**
	 * @param submitSource
	 *            boolean
	 */
	public void setSubmitSource(final boolean submitSource) {
		this.submitSource = submitSource;
	}

}
