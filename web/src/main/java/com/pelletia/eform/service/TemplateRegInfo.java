/*
 * Describes one registered form template as getter and setter pairs. These cover its identity and
 * category, the users and times of creation and modification, its storage path on the web server,
 * how its data is gathered, its display name, its template URI, the xsn file's name and raw bytes,
 * and a sample XML. save persists the record and reports failures through the data-access,
 * already-exists and not-exists exceptions rather than EFormException.
 */
package com.pelletia.eform.service;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectAlreadyExistException;
import com.pelletia.exception.ObjectNotExistException;

import java.util.Date;

/**
 * <p>Title: e-Form project</p>
 */

public interface TemplateRegInfo {
   String getId();
   
   void setId(String id);
    
   void setCategoryId(String categoryId);
    
   String getCategoryId();

   Date getCreateTime();
   
   void setCreateTime(Date createTime);

   String getCreateUser();
   
   void setCreateUser(String createUser);

   Date getModifyTime();
    
   void setModifyTime(Date modifyTime);

   String getModifyUser();
    
   void setModifyUser(String modifyUser);
	/**
	 * 标志web服务器上存储该表单的路径.
	 */
   String getWebContext();
   void setWebContext(String webContext);

   /**
	 * 标志收集方式. 网上收集：填报页面，xsn文件集中收集. 执报页面，xml文件集中收集.
    */
   void setGatherType(String gatherType);
   String getGatherType();

	/**
	 * 该模板，在模板管理界面上的中文显示名称.
	 */
   String getDisplayName();
   void setDisplayName(String displayName);

	/**
	 * 定制标签表单名称.
	 */
   String getTemplateFileURI();
   void setTemplateFileURI(String uri);

   /**
	 * xsn文件的内容.
	 */
   byte[] getTemplateContent();
   void setTemplateContent(byte[] content);

	/**
	 * xsn文件名.
	 */
   String getTemplateFileName();
   void setTemplateFileName(String fileName);

	/**
	 * xml示例文件内容.
	 */
   String getXmlContent();
   void setXmlContent(String xmlContent);

	/**
	 * 保存该对象.
	 */
   void save() throws 
    DataAccessException,
    ObjectAlreadyExistException,
    ObjectNotExistException;
}
