/*
 * Body tag that lays out the child directories of one directory as an HTML table, evaluating its
 * body once for each child that is ready and, when type is set, of that type. doStartTag picks the
 * parent from the directory attribute, then a name/property lookup or request parameter, then the
 * directory an enclosing tag pushed, then getDirectory(""). It gets the parent's children for
 * issType, filtered when queries are given. The current child reaches the body through the TagUtil
 * stack key "com.pelletia.message.directory": each step pushes the next match, and doAfterBody
 * pops it after printing its cell.
 */
package com.pelletia.message.tag;

import com.pelletia.commons.param.tag.ParamTagUtil;
import com.pelletia.message.Directory;
import com.pelletia.message.DirectoryQueryCondition;
import com.pelletia.message.MessageException;
import com.pelletia.message.base.BaseContentTemplet;
import com.pelletia.message.base.BaseDirectory;
import com.pelletia.message.config.MessageConfig;
import com.pelletia.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * 根据路径ID或者输入参数的确定的目录对象列出所有的类型为[type]的路径<br>
 * 
 * 目录ID由属性directory确定，或者name=参数名,property=属性名
 * 
 * 
 */
public class DirectoryListTag extends BodyTagSupport {
	// 是否允许增加消息
	private boolean addMessage;

	// 所有的路径的目录列表
	private Iterator children = null;

	// 列数
	private int cols = 1;

	// 列的宽度,缺省为-1，大于0时输出<td valign='top' width='....'>
	private int columnWidth = -1;

	// 当前行中已输出的列数
	private int column = 0;

	/**
	 * 目录ID
	 */
	private String directoryId = null;

	// 是否有编辑权限
	private boolean editable = false;

	// 索引号的名称，取此的目的是在循环过程中能取到从0开始的值
	private String index = null;

	// 信息发布类型
	private String issType;

	// 索引号
	private int indexCounter = 0;

	// 请求中的参数名
	private String name = null;

	// 请求中的参数属性名
	private String property = null;

	// 目录模板的名字
	private String templet = null;

	// 要从搜索列表中获得的字段
	private String queryFields;

	// 要从搜索列表中搜索的值
	private String queryValues;

	// 行数
	private int rows = Integer.MAX_VALUE;

	// 用户是否需要只搜索当前目录树下的数据
	private boolean treeSearch;

	// 目录类型
	private String type = null;

	// 已输出的行数
	private int rowCount = 0;

	/**
	 * issType defaults to MessageConfig's value, read when the instance is created; a setIssType
	 * from the page replaces it.
	 */
	public DirectoryListTag() {
		issType = MessageConfig.getMessageConfig().getIssType();
		directoryId = null;
		index = null;
		type = null;
		children = null;
		rowCount = 0;
		column = 0;
		indexCounter = 0;
		columnWidth = -1;
		editable = false;
		addMessage = false;
		queryFields = null;
		queryValues = null;
		treeSearch = false;
	}

	/**
	 * Because doStartTag returns EVAL_BODY_BUFFERED, the body's output waits in bodyContent until
	 * this method prints it inside the cell; returning EVAL_BODY_AGAIN repeats the body for the
	 * next match.
	 */
	public int doAfterBody() throws JspException {
		// The row limit is checked before the current directory is printed: with rows 1, cols 2
		// and three matches, the third is popped without being printed, and since column is 0
		// after a full row only </table> remains open.
		if (rowCount == this.rows) {
			// 已经足够了，不在往下进行
			TagUtil.pop(pageContext, "com.pelletia.message.directory");
			print("</table>");// 结束<table>
			return SKIP_BODY;
		} else {
			// 设置索引值
			if (index != null)
				pageContext.setAttribute(index, new Integer(indexCounter++));

			// Every push is matched by this pop, so the stack is back as doStartTag found it once
			// the list ends.
			Directory tempdir = (Directory) TagUtil.pop(pageContext,
					"com.pelletia.message.directory");

			if (column == 0)
				print("<tr>");

			// With columnWidth 120 the cell opens as <td  valign='top' width='120'>; 0 or below
			// leaves the width out.
			if (getColumnWidth() > 0)
				print(new StringBuffer().append(
						"<td  valign='top' width='").append(
						this.getColumnWidth()).append("'>").toString());
			else
				print("<td  valign='top'>");

			// 如果使用了模板将使用模板
			if (getTemplet() != null) {
				try {
					String template = BaseContentTemplet
							.getTempletByName(this.getTemplet()).getTemplet();
					// 替换所有的内容
					String tempstr = TagUtil.replace(template, tempdir);

					print(tempstr);
				} catch (MessageException ex) {
					throw new JspException(ex);
				}
			}

			print(bodyContent.getString());
			bodyContent.clearBody();

			column++;

			print("</td>");

			// With cols 3, the third cell closes the row, resets column and counts one row toward
			// rows.
			if (column >= cols) {
				print("</tr>");
				column = 0;
				rowCount++;
			}

			// 继续寻找下一下的路径节点

			while (children.hasNext()) {
				// 如果存在下一个路径，并且路径符合条件
				Directory dir = (Directory) (children.next());
				// Skips children that are not ready or, when type is set, are of another type; the
				// first match is pushed for the next body evaluation.
				if (dir.ready())// 是否是合法的
				{
					if (this.getType() != null) {
						// 由于指定了路径类型，那么该类型相符合的才能返回
						if (this.getType().equals(dir.getType())) {
							TagUtil.push(pageContext, "com.pelletia.message.directory",
									dir);
							return EVAL_BODY_AGAIN;
						}
					} else {
						// 没有指定类型
						TagUtil
								.push(pageContext, "com.pelletia.message.directory", dir);
						return EVAL_BODY_AGAIN;
					}
				}
			}

			// 已经没有下一个可读的节点了
			if (column != 0)
				print("</tr>");// 结束<tr>
			// No match is left: any partial row was just closed, and the table ends.
			print("</table>");// 结束<table>

			return SKIP_BODY;
		}
	}

	/**
	 * Resets the per-use counters so a reused instance starts again from the first row; attributes
	 * set from the page are kept.
	 */
	public int doEndTag() throws JspException {
		children = null;
		rowCount = 0;
		column = 0;
		indexCounter = 0;

		return EVAL_PAGE;
	}

	public int doStartTag() throws JspException {
		String did = this.directoryId;

		if ((did == null) && (this.name != null)) {
			try {
				did = (String) TagUtil.lookup(pageContext, name, property, null);
			} catch (JspException ex) {
			}

			// Tried only when name is set and the lookup found nothing; a failed lookup is
			// ignored.
			if (did == null) {
				did = pageContext.getRequest().getParameter(this.name);
			}
		}

		Directory dir;

		try {
			// With no id, use the directory an enclosing tag pushed, such as the current cell of
			// an outer DirectoryListTag, so nested tags list its children.
			if (did == null) {
				dir = (Directory) TagUtil.peek(pageContext,
						"com.pelletia.message.directory");
				if (dir == null)
					dir = BaseDirectory.getDirectory("");
			} else {
				dir = BaseDirectory.getDirectory(did);
			}

			// 首先检查是否有过滤条件，有的话则通过过滤条件查找目录，如没有则按照普通方法进行查询。
			if ((this.queryFields != null && !this.queryFields.equals(""))
					&& (this.queryValues != null && !this.queryValues.equals(""))) {
				// The filtered query is used only when both queryFields and queryValues are
				// non-empty.
				DirectoryQueryCondition queryCondition = new DirectoryQueryCondition();
				this.applyQueryCondition(queryCondition);

				// 获得指定的信息类型的目录
				children = dir.getChildren(this.getIssType(), queryCondition);
			} else {
				// 获得指定的信息类型的目录
				children = dir.getChildren(this.getIssType());
			}

		} catch (Throwable ex) {
			throw new JspException(ex);
		}

		if (children.hasNext() == false) {
			return SKIP_BODY;
		}

		Directory tempdir = null;
		boolean find = false;
		while (children.hasNext()) {
			// 如果存在下一个路径，并且路径符合条件
			tempdir = (Directory) (children.next());
			if (tempdir.ready())// 是否是合法的
			{
				if ((this.getType() == null) || ((this.getType() != null)
						&& (this.getType().equals(tempdir.getType())))) {
					find = true;
					break;
				}
			}
		}

		if (find) {
			// 找到第一个符合条件的目录，开始对目录进行迭代
			TagUtil.push(pageContext, "com.pelletia.message.directory", tempdir);

			// The table opens only once a match exists, so no match prints nothing; doAfterBody
			// closes the table.
			print("<table>");

			return EVAL_BODY_BUFFERED;
		} else
			return SKIP_BODY;
	}

	/**
	 * 将页面传过来的查询条件添加到查询条件对象中
	 * 
	 * @param directoryQ
	 *            目录查询对象
	 */
	private void applyQueryCondition(DirectoryQueryCondition directoryQ) {
		// Pairs the comma-separated field names, by position, with the values that
		// ParamTagUtil.parseCondition derives from queryValues.
		List queryFieldList = new ArrayList();
		List queryValueList = new ArrayList();

		if (this.queryFields != null) {
			queryFieldList = StringUtil.splitString(this.queryFields, ",");
		}

		if (this.queryValues != null) {
			try {
				// 从request中获得传过来的值
				queryValueList = ParamTagUtil.parseCondition(pageContext, getName(),
						this.queryValues);
			} catch (JspException e) {

			}
		}

		// Needs at least as many values as fields; if parseCondition failed, the value list is
		// empty and get throws, which doStartTag rethrows as JspException.
		for (int i = 0; i < queryFieldList.size(); i++) {
			String value = (String) queryValueList.get(i);
			// 转义值中的单引号，避免破坏引号包围的条件值
			if (value != null)
				value = value.replace("'", "''");
			// Each value is quoted, so O'Neil becomes 'O''Neil'.
			String tmpstr = "'" + value + "'";
			directoryQ.setAttribute((String) queryFieldList.get(i), tmpstr);
		}

		directoryQ.setTreeSearch(this.isTreeSearch());
	}

	public int getCols() {
		return cols;
	}

	public int getColumnWidth() {
		return this.columnWidth;
	}

	public String getDirectory() {
		return directoryId;
	}

	public String getIndex() {
		return index;
	}

	// 获得目录的信息发布类型
	public String getIssType() {
		return issType;
	}

	public String getName() {
		return name;
	}

	public String getProperty() {
		return property;
	}

	public String getQueryFields() {
		return queryFields;
	}

	public String getQueryValues() {
		return queryValues;
	}

	public int getRows() {
		return rows;
	}

	public String getTemplet() {
		return templet;
	}

	public String getType() {
		return type;
	}

	public boolean isAddMessage() {
		return addMessage;
	}

	public boolean isEditable() {
		return editable;
	}

	public boolean isTreeSearch() {
		return treeSearch;
	}

	/**
	 * Print the specified string to our output writer. If we are nested inside
	 * another body content, make sure to use the enclosing writer.
	 * 
	 * @param string
	 *            String to be printed
	 * @exception JspException
	 *                if an input/output error occurs
	 */
	private void print(String string) throws JspException {
		try {
			JspWriter out = pageContext.getOut();
			// Markup goes to the enclosing writer, so it bypasses the buffered body and is not
			// removed by clearBody.
			if ((out instanceof BodyContent))
				out = ((BodyContent) out).getEnclosingWriter();
			out.print(string);
		} catch (IOException e) {
			throw new JspException(e);
		}
	}

	/**
	 * Release all allocated resources.
	 */
	public void release() {
		children = null;
	}

	public void setAddMessage(boolean b) {
		addMessage = b;
	}

	public void setCols(int i) {
		cols = i;
	}

	public void setColumnWidth(int i) {
		this.columnWidth = i;
	}

	public void setDirectory(String directory) {
		this.directoryId = directory;
	}

	public void setEditable(boolean b) {
		editable = b;
	}

	public void setIndex(String string) {
		index = string;
	}

	public void setIssType(String string) {
		this.issType = string;
	}

	public void setName(String string) {
		name = string;
	}

	public void setProperty(String string) {
		property = string;
	}

	public void setQueryFields(String queryF) {
		queryFields = queryF;
	}

	public void setQueryValues(String queryV) {
		queryValues = queryV;
	}

	public void setRows(int i) {
		rows = i;
	}

	// 设置模板名字
	public void setTemplet(String templet) {
		this.templet = templet;
	}

	public void setTreeSearch(boolean treeSearch) {
		this.treeSearch = treeSearch;
	}

	public void setType(String string) {
		type = string;
	}

}
