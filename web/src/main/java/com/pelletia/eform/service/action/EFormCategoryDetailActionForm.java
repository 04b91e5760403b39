/*
 * Holds the request data for the form-object category detail pages. The category starts as a new
 * BaseEFormCategory, so getEformCategory returns an object unless it is set to null. The getters
 * and setters only store references, apart from trimming the id.
 */
package com.pelletia.eform.service.action;

import com.pelletia.eform.service.EFormCategory;
import com.pelletia.eform.service.base.BaseEFormCategory;
import com.pelletia.util.StringUtil;

import java.util.Iterator;

/**
 * 电子表单对象分类明细ACTIONFORM: the category to show or save, its free attributes (keys and values
 * side by side) and the ids to delete.
 */
public class EFormCategoryDetailActionForm extends BaseActionForm
{
	/**
	 * setId passes the value through StringUtil.trim.
	 */
	private String id = "";
	private String[] deleteIds = null;
	private EFormCategory eformCategory = new BaseEFormCategory();
	/**
	 * Paired with attributeValues by index, e.g. keys [color, size] with values [red, L] mean
	 * color=red and size=L.
	 */
	private String[] attributeKeys = null;
	private String[] attributeValues = null;
	/**
	 * An iterator is consumed as it is read, so whoever sets it must set it again before a second
	 * pass.
	 */
	private Iterator attributeEntryIterator = null;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = StringUtil.trim(id);
	}

	public String[] getDeleteIds()
	{
		return deleteIds;
	}

	public void setDeleteIds(String[] deleteIds)
	{
		this.deleteIds = deleteIds;
	}

	public EFormCategory getEformCategory()
	{
		return eformCategory;
	}

	public void setEformCategory(EFormCategory eformCategory)
	{
		this.eformCategory = eformCategory;
	}

	public String[] getAttributeKeys()
	{
		return attributeKeys;
	}

	public void setAttributeKeys(String[] attributeKeys)
	{
		this.attributeKeys = attributeKeys;
	}

	public String[] getAttributeValues()
	{
		return attributeValues;
	}

	public void setAttributeValues(String[] attributeValues)
	{
		this.attributeValues = attributeValues;
	}

	public Iterator getAttributeEntryIterator()
	{
		return attributeEntryIterator;
	}

	public void setAttributeEntryIterator(Iterator attributeEntryIterator)
	{
		this.attributeEntryIterator = attributeEntryIterator;
	}
}
