/*
 * Keeps the type and extended field names given to init, for subclasses to read through getType
 * and getExtendFieldNames.
 */
package com.pelletia.message.dao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * <p>
 * 文档名 ExtAttributesManagerBase.java<br>
 * 包名 com.pelletia.message.dao<br>
 * <br>
 * 类名 ExtAttributesManagerBase <br>
 * </p>
 * 扩展字段管理器基类<br>
 * 
 */
public abstract class ExtAttributesManagerBase implements ExtAttributesManager
{
	private Collection fieldNames = null;
	
	private String type = null;
	
	protected ExtAttributesManagerBase()
	{
		
	}
	
	protected Iterator getExtendFieldNames()
	{
		// Before init, or after init with null, an empty list is created so subclasses still get a
		// usable iterator.
		if (fieldNames == null)
		{
			fieldNames = new ArrayList();
		}
		
		return fieldNames.iterator();
	}
	
	protected String getType()
	{
		return type;
	}
	
	public void init(String type, Collection extendFieldNames)
	{
		this.type = type;
		// Stores the caller's collection itself, without copying it.
		this.fieldNames = extendFieldNames;
	}
}
