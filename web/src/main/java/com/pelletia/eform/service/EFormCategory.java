/*
 * Declares a template category that sits in a tree. It can list its children and reach its parent,
 * create a child with a given name and id, and list the template registration entries filed under
 * it. It also carries free-form attributes, audit fields recording who created and last changed it
 * and when, and its own save and remove. The tree and persistence calls can fail with
 * EFormException.
 */
package com.pelletia.eform.service;

import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.exception.ObjectAlreadyExistException;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * 表单模板分类对象<br/>
 */
public interface EFormCategory {

    public Iterator getTemplateRegInfos() throws EFormException;

    public Iterator getChildren() throws EFormException;

    public EFormCategory createChild(String name, String id) throws EFormException, ObjectAlreadyExistException;

    public EFormCategory getParent() throws EFormException;
    
    public Object getAttribute(String key);

    public void setAttribute(String key, Object value);

    public Map getAttributes();
    
    public void save() throws EFormException;
    
    public void remove() throws EFormException;
    
    public String getName();

    public void setName(String name);

    public String getId();

    public void setId(String id);

    public Date getCreateTime();

    public void setCreateTime(Date createTime);

    public String getCreateUserId();

    public void setCreateUserId(String createUserId);

    public Date getModifyTime();

    public void setModifyTime(Date modifyTime);

    public String getModifyUserId();

    public void setModifyUserId(String modifyUserId);
    
    public String getParentId();
    
    public void setParentId(String parentId);

    public boolean equals(Object obj);
}
