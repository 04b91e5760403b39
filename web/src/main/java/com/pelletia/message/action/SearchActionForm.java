/*
 * Holds the search criteria and the result page for SearchAction. Text fields start as empty
 * strings so the action can test them with equals(""). The Page is created anew by reset, which
 * Struts calls before it fills the form from the request.
 */
package com.pelletia.message.action;

import com.pelletia.util.StringUtil;
import com.pelletia.util.page.Page;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * 全文检索表单
 */
public class SearchActionForm extends ActionForm
{

	private boolean allIssType;
	private String beginIssTime;
	private String directoryId;
	private String endIssTime;
	private String field;
	private String groupId;
	/**
	 * This is null until reset runs; SearchAction passes it to the search, which fills it with
	 * results.
	 */
	private Page page = null;
	private String query;

	/**
	 * 默认构造方法
	 */
	public SearchActionForm()
	{
		// SearchAction treats an empty string, not null, as "not given" for each criterion.
		groupId = "";
		directoryId = "";
		query = "";
		allIssType = false;
		field = "";
		beginIssTime = "";
		endIssTime = "";
	}

	public String getBeginIssTime()
	{
		return beginIssTime;
	}

	public String getDirectoryId()
	{
		return directoryId;
	}

	public String getEndIssTime()
	{
		return endIssTime;
	}

	public String getField()
	{
		return field;
	}

	public String getGroupId()
	{
		return groupId;
	}

	public Page getPage()
	{
		return page;
	}

	public String getQuery()
	{
		return query;
	}

	public boolean isAllIssType()
	{
		return allIssType;
	}

	public void reset(ActionMapping actionmapping, HttpServletRequest httpservletrequest)
	{
		// Only the page is renewed here; the other fields keep their earlier values unless the
		// request sets them.
		page = new Page();
	}

	public void setAllIssType(boolean allIssType)
	{
		this.allIssType = allIssType;
	}

	public void setBeginIssTime(String beginIssTime)
	{
		this.beginIssTime = StringUtil.trim(beginIssTime);
	}

	public void setDirectoryId(String directoryId)
	{
		// This is stored untrimmed, unlike groupId.
		this.directoryId = directoryId;
	}

	public void setEndIssTime(String endIssTime)
	{
		this.endIssTime = StringUtil.trim(endIssTime);
	}

	public void setField(String field)
	{
		this.field = StringUtil.trim(field);
	}

	public void setGroupId(String groupId)
	{
		this.groupId = StringUtil.trim(groupId);
	}

	public void setPage(Page page)
	{
		this.page = page;
	}

	public void setQuery(String query)
	{
		// This is stored untrimmed, unlike field, groupId and the times, so surrounding spaces
		// reach the search query.
		this.query = query;
	}

	public ActionErrors validate(ActionMapping actionmapping, HttpServletRequest httpservletrequest)
	{
		// Returning null reports no validation errors, so Struts always goes on to the action.
		return null;
	}
}
