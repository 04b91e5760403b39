/*
 * JSP tag that prints a message's attachments as an HTML table with cols cells per row, each cell
 * filled by applying the named content templet to one attachment. doStartTag takes the message id
 * from the message attribute, else from a TagUtil lookup of name and property, else from the
 * request parameter called name. No id, no message or no attachments prints nothing.
 */
package com.pelletia.message.tag;

import com.pelletia.message.Message;
import com.pelletia.message.base.BaseContentTemplet;
import com.pelletia.message.base.BaseMessage;

import java.util.Iterator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * 消息的附件列表,按列数排列,每个附件用指定的内容模板输出
 * <br>
 * 属性 message或者name和property都可以返回一个消息ID
 * 
 * 
 */
public class AttachmentListTag extends TagSupport {

	/**
	 * 列数
	 */
	private int cols = 1;

	/**
	 * 行数
	 */
	private int rows = 1;

	// 消息ID
	private String message = null;

	// 请求中的参数名
	private String name = null;

	// 请求中的参数属性名
	private String property = null;

	// 使用的模板名
	private String templet = null;

	public int doEndTag() throws JspException {
		return EVAL_PAGE;

	}

	public int doStartTag() throws JspException {
		String messageid;
		messageid = this.message;
		// 首先从name中获得消息id
		if ((messageid == null) && (this.name != null)) {
			try {
				messageid = (String) TagUtil.lookup(pageContext, name, property,
						null);
			} catch (JspException ex) {
			}
		}
		// Also reached when the lookup failed or gave null.
		if (messageid == null) {
			messageid = pageContext.getRequest().getParameter(this.name);
		}

		try {
			Message mm = null;
			if (messageid != null) {
				mm = BaseMessage.getMessage(messageid);
			}

			if (mm == null)
				return SKIP_BODY;

			Iterator it = mm.getAttachments();

			JspWriter out = this.pageContext.getOut();

			boolean tableout = false;

			// The table opens only if there is an attachment, so an empty list prints no markup.
			if (it.hasNext()) {
				out.print("<table>");
				tableout = true;
			}
			int i = 0;
			while (it.hasNext()) {
				// 对每个附件进行处理
				Object attachment = it.next();
				if (i == 0)
					out.print("<tr>");
				out.print("<td>");
				// 用<td>标签包装
				if (this.getTemplet() != null) {
					// The templet is looked up again for each attachment; with no templet set, the
					// cell stays empty.
					String template = BaseContentTemplet
							.getTempletByName(this.getTemplet()).getTemplet();
					String output = TagUtil.replace(template, attachment);

					out.print(output);
				}

				out.print("</td>");

				i++;

				// With cols 2 and three attachments the output is
				// <tr><td>a</td><td>b</td></tr><tr><td>c</td>, and the check after the loop closes
				// that last row; with cols below 1, i never equals cols, so every cell shares one
				// row.
				if (i == cols) {
					out.print("</tr>");
					i = 0;
				}
			}

			if (i != 0)
				out.print("</tr>");
			if (tableout)
				out.print("</table>");

		} catch (Throwable ex) {
			throw new JspException(ex);
		}

		// The tag body is never evaluated.
		return SKIP_BODY;
	}

	public int getCols() {
		return cols;
	}

	public String getMessage() {
		return message;
	}

	public String getName() {
		return name;
	}

	public String getProperty() {
		return property;
	}

	public int getRows() {
		return rows;
	}

	// 获得模板名字
	public String getTemplet() {
		return templet;
	}

	public void setCols(int i) {
		cols = i;
	}

	public void setMessage(String string) {
		message = string;
	}

	public void setName(String string) {
		name = string;
	}

	public void setProperty(String string) {
		property = string;
	}

	public void setRows(int i) {
		rows = i;
	}

	public void setTemplet(String string) {
		templet = string;
	}

}
