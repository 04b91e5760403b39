/*
 * Struts form bean for the paged parameter class list. It carries the search inputs, name and
 * type, and the PageCondition sent to the query. It also holds the PageResult that
 * ParamClassListQueryAction stores back. The page reads rows through getParamClasses and the
 * navigation bar through getPageFooter, which derives page numbers from the total count, the
 * offset and the rows per page.
 */
package com.pelletia.parammain.action;

import com.pelletia.util.StringUtil;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class ParamClassListActionForm extends ActionForm
{
	private PageCondition pageCondition = new PageCondition();
	private PageResult pageResult = new PageResult();
	//查询input
	private String paramClassName = "";
	private String type = "";
	public ParamClassListActionForm()
	{
		super();
	}

	public ActionErrors validate(ActionMapping actionMapping, HttpServletRequest httpServletRequest)
	{
		return null;
	}
	public void reset(ActionMapping actionMapping, HttpServletRequest request)
	{

	}

	public Iterator getParamClasses()
	{
		// Rows come from the stored PageResult, so they reflect the last query run on this form.
		return  pageResult.getPageIterator();
	}

	public PageCondition getPageCondition()
	{
		return pageCondition;
	}

	public PageResult getPageResult()
	{
		return pageResult;
	}

	public String getParamClassName()
	{
		return paramClassName;
	}

	public String getType()
	{
		return type;
	}



	public void setPageCondition(PageCondition pageCondition)
	{
		this.pageCondition = pageCondition;
	}

	public void setPageResult(PageResult pageResult)
	{
		this.pageResult = pageResult;
	}

	public void setParamClassName(String paramClassName)
	{
		this.paramClassName = StringUtil.trim(paramClassName);
	}

	public void setType(String type)
	{
		this.type = StringUtil.trim(type);
	}

	public String getPageFooter()
	{
		StringBuffer str = new StringBuffer("");
		int currentPage = 1;
		int pageCount = 0;
		int rowCount = pageResult.getTotalCount();
		int everyPageRowCount = pageCondition.getRows();
		// Rounds up: 25 rows at 10 per page leave 25%10=5, giving 25/10+1 = 3 pages; 20 rows give
		// exactly 2, and 0 rows give 0.
		pageCount = (rowCount%everyPageRowCount)==0?rowCount/everyPageRowCount:(rowCount/everyPageRowCount+1);
		//	当前页
		int upLeftCount = pageResult.getUpLeftCount();
		if(upLeftCount == 0)
		{
			currentPage = 1;
		}
		else
		{
			// Converts the offset to a page number: an upLeftCount of 20 with 10 rows per page
			// gives 20/10+1 = 3.
			currentPage = upLeftCount/everyPageRowCount+1;
		}

		//显示内容
		str.append(new StringBuffer("第").append(currentPage).append("页&nbsp;|&nbsp").toString());
		str.append(new StringBuffer(" 共").append(rowCount).append("条记录&nbsp;|&nbsp").toString());
		str.append(new StringBuffer("分").append(pageCount).append("页显示").toString());
		//非首页显示
		if(currentPage>1)
		{
			// The first and previous buttons appear only after page 1; they call processAction
			// with FIRST and UP.
			str.append("&nbsp;|&nbsp<INPUT type='button' value='首页' name='firs' onclick='processAction(\"FIRST\")'/>&nbsp;|&nbsp");
			str.append("<INPUT type='button' value='上页' name='prev' onclick='processAction(\"UP\")'/>");
		}
		//非末页显示
		if(pageCount>currentPage)
		{
			// Next and last appear only while later pages exist, so a single page or an empty
			// result (0 pages against current page 1) shows neither.
			str.append("&nbsp;|&nbsp<INPUT type='button' value='下页' name='next' onclick='processAction(\"DOWN\")'/>&nbsp;|&nbsp");
			str.append("<INPUT type='button' value='末页' name='last' onclick='processAction(\"LAST\")'/>");
		}
		return str.toString();
	}
}
