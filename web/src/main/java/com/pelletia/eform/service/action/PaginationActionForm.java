/*
 * Turns paging parameters from a request into a PageCondition and renders an HTML footer for
 * moving between pages of a PageResult. reset replaces both the condition and the result, then
 * refills the condition from the request parameters order, pages, rows and startId.
 * getPaginationFooter reads the total count, rows-per-page and offset to build a page-size
 * selector, hidden fields, page counts, navigation buttons and an inline script. That script
 * writes the chosen action and boundary ids into the first form on the page and submits it, so the
 * next request brings them back to initPageCondition.
 */
package com.pelletia.eform.service.action;

import com.pelletia.util.StringUtil;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.ResponseUtils;

public class PaginationActionForm extends BaseActionForm {

	private static final long serialVersionUID = -6538251622229479346L;

	/**
	 * Built from request parameters in reset; the footer reads rows, startId, order and pages from
	 * it.
	 */
	private PageCondition pageCondition = new PageCondition();

	/**
	 * Filled by the action with totals, offset and boundary ids; reset swaps in an empty one, so
	 * the action must set it on every request before the footer is rendered.
	 */
	private PageResult pageResult = new PageResult();

	/**
	 * Delegates to the page result, so replacing pageResult via setPageResult also changes what
	 * getData returns.
	 */
	public Iterator getData() {
		return this.pageResult.getPageIterator();
	}

	public void setData(Iterator data) {
		this.pageResult.setPageIterator(data);
	}

	/**
	 * The fresh objects must exist before initPageCondition runs, because it writes into the new
	 * condition rather than the one from the previous request.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		super.reset(mapping, request);
		pageResult = new PageResult();
		pageCondition = new PageCondition();
		initPageCondition(pageCondition, request);
	}

	public PageCondition getPageCondition() {
		return pageCondition;
	}

	public void setPageCondition(PageCondition pageCondition) {
		this.pageCondition = pageCondition;
	}

	public PageResult getPageResult() {
		return pageResult;
	}

	public void setPageResult(PageResult pageResult) {
		this.pageResult = pageResult;
	}


	/**
	 * Returns one string of markup and script; the caller outputs it unescaped inside a form.
	 */
	public String getPaginationFooter() {
		StringBuffer str = new StringBuffer("");
		int page = 1;
		int pageCount = 0;
		int rowCount = pageResult.getTotalCount();
		int rows = pageCondition.getRows();
		// A non-positive page size falls back to 10, which also keeps the divisions below from
		// dividing by zero.
		if (rows <= 0) {
			rows = 10;
		}
		// Ceiling division: 23 rows at 10 per page gives 2 + 1 = 3 pages, 20 rows gives exactly 2,
		// and 0 rows gives 0 pages.
		pageCount = (rowCount % rows) != 0 ? (rowCount / rows) + 1 : (rowCount / rows);

		// The offset becomes a 1-based page number: an offset of 20 with 10 rows per page gives
		// page 20 / 10 + 1 = 3.
		int upLeftCount = pageResult.getUpLeftCount();
		if (upLeftCount == 0) {
			page = 1;
		} else {
			page = upLeftCount / rows + 1;
		}

		str.append("每页行数");
		str.append(
				"<select id='rows' name='rows' onchange='doPaginationSelectChange()'>");
		// Only these eleven sizes are offered; a rows value outside them, such as 7, leaves no
		// option marked selected.
		if(rows == 5) {  
			str.append("\t<option value='5' selected>5</option>");
		} else {
			str.append("\t<option value='5'>5</option>"); 
		}
		
		if(rows == 10) {  
			str.append("\t<option value='10' selected>10</option>");
		} else {
			str.append("\t<option value='10'>10</option>"); 
		}
		
		if(rows == 15) {  
			str.append("\t<option value='15' selected>15</option>"); 
		} else {
			str.append("\t<option value='15'>15</option>"); 
		}
		
		if(rows == 20) { 
			str.append("\t<option value='20' selected>20</option>"); 
		} else {
			str.append("\t<option value='20'>20</option>");
		}
		
		if(rows == 40) { 
			str.append("\t<option value='40' selected>40</option>"); 
		} else {
			str.append("\t<option value='40'>40</option>");
		}
		
		if(rows == 50) { 
			str.append("\t<option value='50' selected>50</option>"); 
		} else {
			str.append("\t<option value='50'>50</option>");
		} 
		
		if(rows == 60) { 
			str.append("\t<option value='60' selected>60</option>"); 
		} else {
			str.append("\t<option value='60'>60</option>");
		} 
		
		if(rows == 70) { 
			str.append("\t<option value='70' selected>70</option>"); 
		} else {
			str.append("\t<option value='70'>70</option>");
		} 
		
		if(rows == 80) {  
			str.append("\t<option value='80' selected>80</option>"); 
		} else {
			str.append("\t<option value='80'>80</option>");
		} 
		
		if(rows == 90) {  
			str.append("\t<option value='90' selected>90</option>"); 
		} else {
			str.append("\t<option value='90'>90</option>");
		} 
		
		if(rows == 100) {  
			str.append("\t<option value='100' selected>100</option>"); 
		} else {
			str.append("\t<option value='100'>100</option>");
		} 
		
		str.append("</select>");

		// startId and order pass through ResponseUtils.filter, which escapes HTML special
		// characters before they go into the attribute value.
		str.append(new StringBuffer(
				"<input type='hidden' size='3' name='startId' id='startId' value='")
				.append(ResponseUtils.filter(String.valueOf(getPageCondition().getStartId()))).append("'/>").toString());
		str.append(new StringBuffer(
				"<input type='hidden' size='3' name='order' id='order' value='")
				.append(ResponseUtils.filter(getPageCondition().getOrder())).append("'/>").toString());
		str.append(new StringBuffer(
				"<input type='hidden' size='3' name='pages' id='pages' value='")
				.append(getPageCondition().getPages()).append("'/>").toString());

		// firstId and lastId mark the edges of the current page; the script copies one of them
		// into startId when moving up or down.
		str.append(new StringBuffer(
				"<input type='hidden' size='3' name='firstId' id='firstId' value='")
				.append(getPageResult().getFirstId()).append("'/>").toString());
		str.append(new StringBuffer(
				"<input type='hidden' size='3' name='lastId' id='lastId' value='")
				.append(getPageResult().getLastId()).append("'/>").toString());

		str.append(new StringBuffer("第").append(page).append("页&nbsp;|&nbsp")
				.toString());
		str.append(new StringBuffer(" 共").append(rowCount).append("条记录&nbsp;|&nbsp")
				.toString());
		str.append(new StringBuffer("分").append(pageCount).append("页显示")
				.toString());

		// First/previous appear only after page 1, next/last only before the final page, and the
		// jump box only when there is more than one page; with no rows at all, none of them
		// appear.
		if (page > 1) {
			str
					.append("&nbsp;|&nbsp<INPUT type='button' class='button' value='首页' name='firs' onclick='processAction(\"FIRST\")'/>&nbsp;|&nbsp");
			str
					.append("<INPUT type='button' class='button' value='上页' name='prev' onclick='processAction(\"UP\")'/>");
		}
		if (pageCount > page) {
			str
					.append("&nbsp;|&nbsp<INPUT type='button' class='button' value='下页' name='next' onclick='processAction(\"DOWN\")'/>&nbsp;|&nbsp");
			str
					.append("<INPUT type='button' class='button' value='末页' name='last' onclick='processAction(\"LAST\")'/>");
		}
		if (pageCount > 1) {
			str
					.append(" 跳转到第")
					.append("<input type='text' name='page' size='2' id='skipPages' >")
					.append("页")
					.append(
							"<input type='button' name='btnPage'  class='button' value=' GO ' onclick='processAction(\"PAGE\")'>");
		}

		// processAction
		str.append("<SCRIPT>");
		// The script addresses document.forms[0] and expects fields named startId, firstId,
		// lastId, order, pages, skipPages and operFlag; operFlag is not emitted here, so the page
		// must supply it.
		str.append("function processAction(action){                                                     ");
		str.append(
				"                                                                                    ");
		// UP starts from firstId; DOWN, LAST and PAGE start from lastId; FIRST starts from 0. PAGE
		// also copies the typed page number into pages.
		str.append("\t if(action== 'UP'){                                    ");
		str
				.append("         document.forms[0].startId.value = document.forms[0].firstId.value;         ");
		str
				.append("         document.forms[0].order.value = 'UP';             ");
		str.append("     }else if(action=='DOWN'){                             ");
		str
				.append("         document.forms[0].startId.value = document.forms[0].lastId.value;          ");
		str
				.append("         document.forms[0].order.value ='DOWN';            ");
		str.append("     }else if(action =='FIRST'){                           ");
		str
				.append("         document.forms[0].startId.value = 0;                                       ");
		str
				.append("         document.forms[0].order.value = 'FIRST';          ");
		str.append("     }else if(action =='LAST'){                            ");
		str
				.append("         document.forms[0].startId.value = document.forms[0].lastId.value;          ");
		str
				.append("         document.forms[0].order.value = 'LAST';           ");
		str.append("     }else if(action =='PAGE'){                            ");
		str
				.append("         document.forms[0].startId.value = document.forms[0].lastId.value;          ");
		str
				.append("         document.forms[0].pages.value = document.forms[0].skipPages.value;         ");
		str
				.append("         document.forms[0].order.value = 'PAGE';           ");
		str.append("     }                                                                              ");
		str.append("     document.forms[0].operFlag.value='query';  ");
		str.append("     document.forms[0].submit();                                                    ");
		str.append("   }             ");

		// Changing the page size goes back to the first page and clears the boundary ids, since
		// ids from the old page size no longer apply.
		str.append( " function doPaginationSelectChange(){  ");
		str.append( "   with(document.forms[0]){  ");
		str.append( "     operFlag.value='query';  ");
		str.append( "     startId.value = '0';  ");
		str.append( "     order.value = 'FIRST';  ");
		str.append( "     firstId.value = '';  ");
		str.append( "     lastId.value = '';  ");
        str.append( "     submit();  ");
        str.append( "   }  ");
		str.append( " }");
		
		str.append("</SCRIPT>              ");
		return str.toString();

	}

	/**
	 * equals is called on each trimmed value, so this depends on StringUtil.trim returning a
	 * non-null string for a missing parameter.
	 */
	private void initPageCondition(PageCondition condition,
			HttpServletRequest request) {
		String order = request.getParameter("order");
		order = StringUtil.trim(order);
		// An empty order or startId leaves whatever the new PageCondition already holds.
		if (!order.equals("")) {
			condition.setOrder(order);
		}
		String pages = request.getParameter("pages");
		pages = StringUtil.trim(pages);
		if (pages.equals("")) {
			pages = "1";
		}
		// A missing pages value becomes 1; non-numeric text such as "abc" makes new Integer throw
		// NumberFormatException.
		condition.setPages(new Integer(pages));
		String rows = request.getParameter("rows");
		rows = StringUtil.trim(rows);
		if (rows.equals("")) {
			// Missing rows defaults to 10, the same default the footer uses.
			condition.setRows(10);
		} else {
			condition.setRows(new Integer(rows));
		}

		String startId = request.getParameter("startId");
		startId = StringUtil.trim(startId);
		if (!startId.equals("")) {
			condition.setStartId(startId);
		}
	}

	
}
