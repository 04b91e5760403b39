/*
 * Holds paging state for the received-message list, in the same way as the issued list form.
 * MessageServiceReceiveListQueryAction fills pageResult, getMessages yields the current page, and
 * getPageFooter renders navigation from the same totals and page condition.
 */
package com.pelletia.message.action;

import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class MessageServiceReceiveListActionForm extends ActionForm {
	
	//列表页面的分页条件
	private PageCondition pageCondition;
	//消息对象迭代变量
	private  Iterator messages;

	/**
	 * Non-null from construction, so the getters work before a query result is set.
	 */
	private PageResult pageResult=new PageResult();

	public MessageServiceReceiveListActionForm() {
		pageCondition = new PageCondition();
		messages = null;
	}

	/**
	 * Method getMessages.
	 * @return Iterator
	 */
	public Iterator getMessages() {
		// Comes from pageResult, not the messages field. The query action has already swapped the
		// iterator for wrapped messages.
		return pageResult.getPageIterator();
	}

	public PageCondition getPageCondition() {
		return pageCondition;
	}

	/**
	 * Method getPageFooter.
	 * @return String 
	 */
	public String getPageFooter() {
		// Returns HTML text for the list footer, which the page must not escape, with buttons that
		// invoke processAction.
		StringBuffer footer = new StringBuffer("");
		int i = 1;
		int j = 0;
		int totalPage = 0;
		
		
		//获得总行数
		int recordCount = pageResult.getTotalCount();
		//获得分页时的总页数
		if (recordCount % pageCondition.getRows() == j) {
			// Ceiling of records over rows. For 20 records at 10 rows, 20 % 10 is 0, giving 2
			// pages. Zero rows per page would throw ArithmeticException.
			totalPage = recordCount / pageCondition.getRows();
		} else {
			totalPage = recordCount / pageCondition.getRows() + i;
		}
		//获得当前页页号
		int pageNumber = 0;
		// With upLeftCount 0 the page is 1. With 20 and 10 rows it is 20 / 10 + 1 = 3.
		if (pageResult.getUpLeftCount() == j) {
			pageNumber = i;
		} else {
			pageNumber = pageResult.getUpLeftCount() / pageCondition.getRows() + i;
		}

		//根据页页号生成显示页面脚部
		footer.append(new StringBuffer().append("第").append(pageNumber).append("页&nbsp;|&nbsp").toString());
		footer.append(new StringBuffer().append(" 共").append(recordCount).append("条记录&nbsp;|&nbsp").toString());
		footer.append(new StringBuffer().append("分").append(totalPage).append("页显示").toString());
		// The previous buttons are omitted on page 1, and the next buttons are omitted once
		// pageNumber reaches totalPage.
		if (pageNumber > i) {
			footer.append("&nbsp;|&nbsp<INPUT type='button' value='首页' name='firs' onclick='processAction(\"FIRST\")'/>&nbsp;|&nbsp");
			footer.append("<INPUT type='button' value='上页' name='prev' onclick='processAction(\"UP\")'/>");
		}
		if (totalPage > pageNumber) {
			footer.append("&nbsp;|&nbsp<INPUT type='button' value='下页' name='next' onclick='processAction(\"DOWN\")'/>&nbsp;|&nbsp");
			footer.append("<INPUT type='button' value='末页' name='last' onclick='processAction(\"LAST\")'/>");
		}
		// With no records, the footer reads page 1 of 0 records in 0 pages, with no buttons.
		return footer.toString();
	}

	public PageResult getPageResult() {
		return pageResult;
	}

	/**
	 * Method reset.
	 * @param mapping ActionMapping
	 * @param request HttpServletRequest
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
	}

	/**
	 * Method setMessages.
	 * @param messages Iterator
	 */
	public void setMessages(Iterator messages) {
		this.messages = messages;
	}

	/**
	 * @param condition
	 */
	public void setPageCondition(PageCondition condition) {
		pageCondition = condition;
	}

	/**
	 * @param result
	 */
	public void setPageResult(PageResult result) {
		pageResult = result;
	}

	/**
	 * Method validate.
	 * @param mapping ActionMapping
	 * @param request HttpServletRequest
	 * @return ActionErrors
	 */	
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		return null;
	}

}
