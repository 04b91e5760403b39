/*
 * Gives access to template registration records and to the template register. One eagerly created
 * instance answers queries: on every call it fetches a TemplateRegInfoDAO from
 * ServiceFormDAOFactory and returns the DAO's result unchanged, whether an Iterator, a PageResult
 * or one record. Every query method except the no-argument getTemplateRegInfos wraps
 * ObjectCreateException from the factory in an unchecked RuntimeException. The static
 * TemplateRegister is created on demand from the manager class name in the e-form register
 * configuration and reused afterwards.
 */
package com.pelletia.eform.service;

import com.pelletia.eform.service.config.ServiceFormConfig;
import com.pelletia.eform.service.dao.ServiceFormDAOFactory;
import com.pelletia.eform.service.dao.TemplateRegInfoDAO;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectCreateException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import java.util.Iterator;

public class TemplateRegInfoHome {
	// TemplateRegInfo的Home对象，采用单例模式.
    private static TemplateRegInfoHome xsnRegInfoHome = new TemplateRegInfoHome();
    // 管理服务器端模板的类的实例
    private static TemplateRegister templateRegister = null;

    /**
     * 工厂方法，返回TemplateRegInfoHome的唯一实例.
     * 
     * @return TemplateRegInfoHome的唯一实例.
     */
    public static TemplateRegInfoHome getInstance() {
        // The instance is created during class initialization, so this plain read needs no locking
        // and always returns the same object.
        return xsnRegInfoHome;
    }
    /**
      * 返回注册管理器实例.
     * 
     * @return 返回注册管理器实例
     */
    public static synchronized TemplateRegister getTemplateRegister() throws EFormException {
        // Lazy and synchronized, so concurrent first calls share a single register. If
        // creation throws, the field stays null and the next call tries again.
        if (templateRegister == null)
        {
            templateRegister = newTemplateRegister();
        }
        return templateRegister;
    }
    
    /**
      * 返回所有的TemplateRegInfo对象.
     * 
     * @return 返回所有的TemplateRegInfo对象。
     * @throws DataAccessException 数据库访问失败时被抛出。
     * @throws ObjectCreateException DAO对象创建失败时被抛出
     */
    public Iterator getTemplateRegInfos() throws ObjectCreateException, DataAccessException
    {
        // Unlike the other query methods, this one lets ObjectCreateException from the DAO factory
        // propagate as a checked exception instead of wrapping it.
        TemplateRegInfoDAO templateRegInfoDAO = ServiceFormDAOFactory.getInstance().getTemplateRegInfoDAO();
        return templateRegInfoDAO.getTemplateRegInfos();
    }
    
    /**
     * 返回分页模板列表，PageResult里面的数据是TemplateRegInfo对象.
     * 
     * @param pageCondition - 分页条件.
     * @return PageResult对象
     * @throws DataAccessException - 数据库操作失败时抛出
     */
    public PageResult getTemplateRegInfos(PageCondition pageCondition) throws DataAccessException  {
    	TemplateRegInfoDAO templateRegInfoDAO;
    	try 
    	{
        templateRegInfoDAO = ServiceFormDAOFactory.getInstance().getTemplateRegInfoDAO();
    	} 
    	catch (ObjectCreateException e) {
    		// The factory failure is wrapped with its cause in an unchecked exception, so the
    		// declared signature carries only DataAccessException.
    		throw new RuntimeException(e);
      	}
        return templateRegInfoDAO.getTemplateRegInfos(pageCondition);
    }
   
    /**
     * 返回给定templateId的TemplateRegInfo对象.
     * 
     * @param templateId - TemplateRegInfo的id
     * @return 给定id的TemplateRegInfo对象
     * @throws DataAccessException - getTemplateRegInfo在数据库访问异常时抛出此异常
     * @throws ObjectNotExistException - 指定id的TemplateRegInfo不存时抛出此异常
     */
    public TemplateRegInfo getTemplateRegInfo(String templateId) throws DataAccessException, ObjectNotExistException{
        TemplateRegInfoDAO xsnRegInfoDAO;
        try 
        {
         xsnRegInfoDAO = ServiceFormDAOFactory.getInstance().getTemplateRegInfoDAO();
        } 
        catch (ObjectCreateException e) 
        {
        	throw new RuntimeException(e);   
        }
        // The DAO is looked up again on each call rather than cached in a field, so this instance
        // holds no DAO state between queries.
        return xsnRegInfoDAO.get(templateId);
    }
    
    /**
     * 返回与给定templateFileName对应的TemplateRegInfo.
     * 
     * @param templateFileName - templateFileName
     * @return 与给定templateFileName对应的TemplateRegInfo.
     * @throws DataAccessException - getTemplateRegInfoByName在数据库访问异常时抛出此异常
     * @throws ObjectNotExistException - 指定名称的TemplateRegInfo不存时抛出此异常
     */
    public TemplateRegInfo getTemplateRegInfoByName(String templateFileName)
    throws DataAccessException, ObjectNotExistException
    {
        TemplateRegInfoDAO xsnRegInfoDAO;
        try 
        {
         xsnRegInfoDAO = ServiceFormDAOFactory.getInstance().getTemplateRegInfoDAO();
        } 
        catch (ObjectCreateException e) {
        	throw new RuntimeException(e);}
        // The filter arguments of the remaining query methods are passed to the DAO unchanged; how
        // a null or empty name or category is treated is decided by the DAO.
        return xsnRegInfoDAO.getByName(templateFileName);
    }
    
    /**
     * 返回服务端分页模板列表.
     * 
     * @param pageCondition
     * @param templateFileName 模板名称，用于搜索
     * @return
     * @throws DataAccessException
     * @throws ObjectNotExistException
     */
    public PageResult getTemplateRegInfos(PageCondition pageCondition, String templateFileName)
        throws DataAccessException, ObjectNotExistException
    {
        TemplateRegInfoDAO templateRegInfoDAO;
        try 
        {
         templateRegInfoDAO = ServiceFormDAOFactory.getInstance().getTemplateRegInfoDAO();
        } 
        catch (ObjectCreateException e) 
        {
         throw new RuntimeException(e);
        }
        // This delegates to the DAO overload that takes the page condition and a template name
        // used for searching.
        return templateRegInfoDAO.getTemplateRegInfos(pageCondition, templateFileName);
    }

    /**
     * 返回服务端分页模板列表.
     * 
     * @param pageCondition
     * @param templateFileName 模板名称，用于搜索
     * @param eformCategoryId 分类ID
     * @return PageResult对象
     * @throws DataAccessException
     * @throws ObjectNotExistException
     */
    public PageResult getTemplateRegInfos(
        PageCondition pageCondition, String templateFileName, String eformCategoryId)
        throws DataAccessException, ObjectNotExistException
    {
        TemplateRegInfoDAO templateRegInfoDAO;
        try 
        {
         templateRegInfoDAO = ServiceFormDAOFactory.getInstance().getTemplateRegInfoDAO();
        } 
        catch (ObjectCreateException e) 
        {
         throw new RuntimeException(e);
        }
        // Adds a category filter on top of the name search, still returning one page as a
        // PageResult.
        return templateRegInfoDAO.getTemplateRegInfos(pageCondition, templateFileName, eformCategoryId);
    }
    
    /**
     * 返回服务端某一分类下的分页模板列表.
     * 
     * @param pageCondition 分页条件
     * @param eformCategoryId 分类ID
     * @return PageResult对象
     * @throws DataAccessException 数据库操作异常时抛出
     * @throws ObjectNotExistException 对象不存在时抛出
     */
    public PageResult getTemplateRegInfosByCategoryId(
            PageCondition pageCondition, String eformCategoryId)
            throws DataAccessException, ObjectNotExistException
            {
            	TemplateRegInfoDAO templateRegInfoDAO;
            	try 
            	{
            		templateRegInfoDAO = ServiceFormDAOFactory.getInstance().getTemplateRegInfoDAO();
            	} 
            	catch (ObjectCreateException e) 
            	{
            		throw new RuntimeException(e);
            	}
            	// This is the paged variant filtered only by category; the Iterator overload below
            	// returns the unpaged list for the same filter.
            	return templateRegInfoDAO.getTemplateRegInfosByCategoryId(pageCondition, eformCategoryId);
            }
    
    /**
     * 返回服务端某一分类下的模板列表.
     * 
     * @param templateFileName 模板名称过滤
     * @param eformCategoryId 分类id过滤
     * @return Iterator对象
     * @throws DataAccessException
     * @throws ObjectNotExistException
     */
    public Iterator getTemplateRegInfos(String templateFileName, String eformCategoryId)
        throws DataAccessException, ObjectNotExistException
    {
        TemplateRegInfoDAO templateRegInfoDAO;
        try 
        {
         templateRegInfoDAO = ServiceFormDAOFactory.getInstance().getTemplateRegInfoDAO();
        } 
        catch (ObjectCreateException e) 
        {
         throw new RuntimeException(e);
        }
        // This unpaged variant filters by both name and category and returns the DAO's Iterator
        // directly.
        return templateRegInfoDAO.getTemplateRegInfos(templateFileName, eformCategoryId);
    }
    
    /**
     * 返回服务端某一分类下的模板列表.
     * 
     * @param eformCategoryId 分类ID
     * @return Iterator对象
     * @throws DataAccessException
     * @throws ObjectNotExistException
     */
    public Iterator getTemplateRegInfosByCategoryId(String eformCategoryId)
        throws DataAccessException, ObjectNotExistException
    {
        TemplateRegInfoDAO templateRegInfoDAO;
        try 
        {
         templateRegInfoDAO = ServiceFormDAOFactory.getInstance().getTemplateRegInfoDAO();
        } 
        catch (ObjectCreateException e) 
        {
         throw new RuntimeException(e);
        }
        // This is the unpaged counterpart of getTemplateRegInfosByCategoryId(PageCondition,
        // String).
        return templateRegInfoDAO.getTemplateRegInfosByCategoryId(eformCategoryId);
    }
   
    
/**
	 * 根据配置创建模板注册管理器实例.
	 */
    private static TemplateRegister newTemplateRegister() throws EFormException {
        // A null or empty manager class name falls through to the EFormException below, so a
        // missing configuration surfaces as an error rather than a null register.
        String className = ServiceFormConfig.getServiceFormConfig().getEformRegisterConfig().getManagerClassName();
        if (className != null && !className.equals("")) {
            try {
                // The class needs an accessible no-argument constructor. A class that does not
                // implement TemplateRegister fails the cast with an unchecked ClassCastException
                // that is not caught here.
                return (TemplateRegister) Class.forName(className).newInstance();
            } catch (InstantiationException e) {
                // Unlike EFormXmlDataSourceFactory, the reflection exception itself is passed to
                // EFormException here rather than only its message.
                throw new EFormException(e);
            } catch (IllegalAccessException e) {
                throw new EFormException(e);
            } catch (ClassNotFoundException e) {
                throw new EFormException(e);
            }
        }
        throw new EFormException("电子表单注册类没有配置，请从components.eform.xml中进行配置！");
    }
}
