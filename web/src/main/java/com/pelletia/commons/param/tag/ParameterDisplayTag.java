/*
 * JSP tag that prints the display text for a bean property's current value by looking each value
 * up in a parameter data set. All work happens in doEndTag, which resolves conditions and type
 * through ParamTagUtil and fetches the data set. The bound value is then written once, or, for
 * arrays, collections and iterators, once per element in table cells laid out by cols. Any failure
 * becomes a JspException, and hidden, condition, type and withCode are reset in finally.
 */
package com.pelletia.commons.param.tag;

import com.pelletia.commons.param.Parameter;
import com.pelletia.commons.param.ParameterDataSet;
import com.pelletia.commons.param.base.ParameterDataSetFactory;
import com.pelletia.commons.tag.input.BaseHandlerTag;
import com.pelletia.commons.tag.util.TagUtil;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

public class ParameterDisplayTag extends BaseHandlerTag {

	private String		type				= null;

	private boolean		withCode			= false;

	protected int		cols;

	/**
	 * condition 传入的条件值，逗号分割；以$开头直接取值，以&开头按name.property查找
	 */
	private String		condition;

	private boolean		hidden				= false;

	public ParameterDisplayTag() {
		super();
		hidden = false;
		condition = null;
		cols = -1;
	}

	public int doEndTag() throws JspException {
		ParameterDataSet dataSet = null;
		List conditions = null;
		JspWriter out = null;
		Object options;
		out = pageContext.getOut();
		try {
			conditions = ParamTagUtil.parseCondition(pageContext, getName(), getCondition());
			dataSet = ParameterDataSetFactory.getParameterDataSetFactory().getParamDataSet(resolveType(), conditions);

			options = TagUtil.lookup(pageContext, getName(), getProperty(), null);

			// Object[] covers String[] and other object arrays; primitive arrays fall to the
			// single-value branch and are written through toString.
			if (options instanceof java.util.Collection || options instanceof java.util.Iterator || options instanceof Object[]) {

				java.util.Iterator iterator = null;
				if (options instanceof Object[]) {//如果指定的参数可能是多个的

					// The array is copied into a list only to get an iterator, so all three shapes
					// share one loop.
					java.util.Collection options_ = new java.util.ArrayList();
					for (int i = 0; i < ((Object[]) options).length; i++) {
						((java.util.ArrayList) options_).add(((Object[]) options)[i]);
					}

					iterator = options_.iterator();

				} else if (options instanceof java.util.Collection) {
					iterator = ((Collection) options).iterator();
				} else if (options instanceof java.util.Iterator) {
					iterator = (Iterator) options;
				}

				out.print("<table border='0' >");
				if (getCols() == -1) {
					out.print("<tr>"); //默认是1
				}
				// Uses the same layout as the checkbox tag: with cols=2 and 3 values, the first
				// row holds 2 cells and the second holds 1 cell plus one empty padding cell.
				int clo = 0;
				while (iterator.hasNext()) {
					if (getCols() > -1 && clo == 0) {
						out.print("<tr>");
					}
					out.print("<td  valign='top'>");
					writeParameter(out, dataSet, iterator.next().toString());
					clo++;
					out.print("</td>");
					if (getCols() > -1 && clo >= cols) {
						//一行的结束
						out.print("</tr>");
						clo = 0;
					}
				}
				if (getCols() == -1) {
					out.print("</tr>"); //默认是1
				} else if (clo != 0) { //一行的结束
					for (int j = 0; j < cols - clo; j++)
						out.print("<td></td>"); //补齐空的td
					out.print("</tr>");
				}

				out.print("</table>");

			} else {
				//一个单独的元素
				writeParameter(out, dataSet, options == null ? "" : options.toString());
			}
		} catch (Throwable e) {
			// Any Throwable is wrapped, so runtime errors from the data set factory also reach the
			// page as a JspException.
			throw new JspException(e);
		} finally {
			hidden = false;
			condition = null;
			type = null;
			withCode = false;
		}
		return super.doEndTag();
	}

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.TagSupport#doStartTag()
	 */
	public int doStartTag() throws JspException {
		// The body is skipped; all output is produced in doEndTag.
		return Tag.SKIP_BODY;
	}

	/**
	 * @return Returns the cols.
	 */
	public int getCols() {
		return cols;
	}

	/**
	 * @return Returns the condition.
	 */
	public String getCondition() {
		return condition;
	}

	/**
	 * @return Returns the type.
	 */
	public String getType() {
		return type;
	}

	private String resolveType() throws JspException {
		return ParamTagUtil.getTypeValue(pageContext, getType());
	}

	/**
	 * @return Returns the hidden.
	 */
	public boolean isHidden() {
		return hidden;
	}

	/**
	 * @return Returns the withCode.
	 */
	public boolean isWithCode() {
		return withCode;
	}

	/**
	 * @param out
	 * @param dataSet
	 * @param value
	 * @throws IOException
	 */
	private void writeParameter(JspWriter out, ParameterDataSet dataSet, String value) throws IOException {
		Parameter currParameter = null;
		try {
			// Writes "code|name" when withCode is on, otherwise the name. With no data set, or no
			// parameter matching the value, it writes the raw value itself. All text passes
			// through escapeHtml.
			if (dataSet != null) {
				currParameter = dataSet.getParameter(value);
				if (currParameter != null) {
					if (isWithCode()) {
						out.print(escapeHtml(currParameter.getCode()) + "|" + escapeHtml(currParameter.getName()));
					} else {
						out.print(escapeHtml(currParameter.getName()));
					}
				} else {
					out.print(escapeHtml(value));
				}
			} else {
				out.print(escapeHtml(value));
			}

			// The hidden input carries the parameter id, or the raw value when no parameter
			// matched, under the tag's input name.
			if (isHidden()) {
				// 生成隐藏域
				StringBuffer hiddenStr = new StringBuffer("<input type='hidden'").append(" name='")
						.append(getInputName()).append("' value='").append(escapeHtml((currParameter == null) ? value : currParameter.getId())).append("' ");

				hiddenStr.append(prepareStyles());
				prepareOtherAttributes(hiddenStr);
				hiddenStr.append("/>");
				out.print(hiddenStr);
			}
		} catch (IOException ex) {
			// I/O errors propagate to doEndTag; any other error prints its stack trace and falls
			// back to the escaped raw value.
			throw ex;
		} catch (Throwable e) {
			//notify the log
			e.printStackTrace();
			out.print(escapeHtml(value));
		}
	}

	/**
	 * Replaces &, <, >, double quotes and single quotes with entities, so a<b & "c" becomes a&lt;b
	 * &amp; &quot;c&quot;; null stays null.
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * @param cols The cols to set.
	 */
	public void setCols(int cols) {
		this.cols = cols;
	}

	/**
	 * @param condition The condition to set.
	 */
	public void setCondition(String condition) {
		this.condition = condition;
	}

	/**
	 * @param hidden The hidden to set.
	 */
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	/**
	 * @param type The type to set.
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @param withCode The withCode to set.
	 */
	public void setWithCode(boolean withCode) {
		this.withCode = withCode;
	}
}
