/*
 * Form bean for the category list page, holding the parent id, the category being shown and an
 * iterator over its children, as filled in by the list query action.
 */
package com.pelletia.eform.service.action;

import com.pelletia.eform.service.EFormCategory;
import com.pelletia.eform.service.base.BaseEFormCategory;
import com.pelletia.util.StringUtil;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;

/**
 * 电子表单对象分类列表ACTIONFORM
 */
public class EFormCategoryListActionForm extends BaseActionForm
{
	private String parentId = "";
	private Iterator categories = null;
	private EFormCategory eformCategory = new BaseEFormCategory();

	/**
	 * Overrides the base reset without calling it, so operFlag and dispFlag keep their previous
	 * values and nothing is cleared between submissions.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request)
	{

	}

	public Iterator getCategories()
	{
		return categories;
	}
	/**
	 * @param categories 需要设置的 categories。
	 */
	public void setCategories(Iterator categories)
	{
		this.categories = categories;
	}
	/**
	 * @return 返回 parentId。
	 */
	public String getParentId()
	{
		return parentId;
	}
	/**
	 * @param parentId 需要设置的 parentId。
	 */
	public void setParentId(String parentId)
	{
		this.parentId = StringUtil.trim(parentId);
	}
	/**
	 * @return 返回 category。
	 */
	public EFormCategory getEformCategory()
	{
		return eformCategory;
	}
	/**
	 * @param category 需要设置的 category。
	 */
	public void setEformCategory(EFormCategory category)
	{
		this.eformCategory = category;
	}
}
