/*
 * Form category tree configuration whose toString returns its description.
 */
package com.pelletia.eform.service.tag;

import com.pelletia.commons.tree.config.SQLTreeConfig;

/**
 * 表单分类树的配置信息
 * 
 */
public class EFormCategoryTreeConfig extends SQLTreeConfig 
{
	public String toString()
	{
		return this.getDescription();
	}
}
