/*
 * Hands out one shared factory and, from it, one shared wrapper per DAO type. On its first call
 * each getter reads the implementation class name from ServiceFormConfig, creates that class by
 * reflection, wraps it in the matching Wrapper class and keeps the wrapper. Later calls return
 * that same object and ignore any later config change. The getters are synchronized on the
 * factory, so concurrent first calls build only one wrapper.
 */
package com.pelletia.eform.service.dao;

import com.pelletia.eform.service.config.ServiceFormConfig;
import com.pelletia.exception.ObjectCreateException;

/**
 * <p>Title: ServiceFormDAOFactory</p>
 * <p>Description: 此类是ElectricForm的dao工厂类 </p>
 */
public class ServiceFormDAOFactory {
    /**
     * Created by getInstance on its first call; the constructor is private, so this is the only
     * instance.
     */
    private static ServiceFormDAOFactory serviceFormDAOFactory = null;
    /**
     * 构造函数
     */
	
    private ServiceFormDAOFactory() {
    }

    private TemplateRegInfoDAO templateRegInfoDAO = null;

    private EFormExtAttributeDAO extAttributDAO = null;

    private EFormCategoryDAO eformCategoryDAO = null;

    /**
     * 得到一个ServiceFormDAOFactory实例
     * @return ServiceFormDAOFactory
     */
    public static synchronized ServiceFormDAOFactory getInstance() {
        // getInstance is static synchronized and locks on the class, so two threads cannot both
        // see null and create two factories.
        if (serviceFormDAOFactory == null) {
            serviceFormDAOFactory = new ServiceFormDAOFactory();
        }
        return serviceFormDAOFactory;
    }

    /**
     * 得到一个TemplateRegInfoDAO
     * @return  TemplateRegInfoDAO
     * @throws ObjectCreateException
     *             对象创建错误
     * 
     */
    
    public synchronized TemplateRegInfoDAO getTemplateRegInfoDAO()
            throws ObjectCreateException {
        if (templateRegInfoDAO == null) {
            String clazz = ServiceFormConfig.getServiceFormConfig()
                    .getTemplateRegInfoConfig().getManagerClassName();
            // If the configured class does not implement TemplateRegInfoDAO, this cast throws
            // ClassCastException, which is unchecked and is not turned into ObjectCreateException.
            // The same holds for the casts in the other two getters.
            TemplateRegInfoDAO configuredDAO = (TemplateRegInfoDAO)instance(clazz);
            templateRegInfoDAO = new TemplateRegInfoDAOWrapper(configuredDAO);
        }
        return templateRegInfoDAO;
    }

    /**
     * 得到一个EFormExtAttributeDAO
     * @return EFormExtAttributeDAO
     * 
     */
    
    public synchronized EFormExtAttributeDAO getExtAttributeDAO() throws ObjectCreateException {
        if (extAttributDAO == null) {
            String clazz = ServiceFormConfig.getServiceFormConfig()
                    .getExtAttributeConfig().getManagerClassName();
            EFormExtAttributeDAO configuredDAO = (EFormExtAttributeDAO)instance(clazz);
            extAttributDAO = new EFormExtAttributeDAOWrapper(configuredDAO);
        }
        return extAttributDAO;
    }

    /**
     * 得到EFormCategoryDAO
     * @return EFormCategoryDAO
     * @throws ObjectCreateException
     *             对象创建错误
     * 
     */
    public synchronized EFormCategoryDAO getEFormCategoryDAO()
            throws ObjectCreateException {
        if (eformCategoryDAO == null) {
            String clazz = ServiceFormConfig.getServiceFormConfig()
                    .getEformCategoryConfig().getManagerClassName();

            EFormCategoryDAO configuredDAO = (EFormCategoryDAO) instance(clazz);
            eformCategoryDAO = new EFormCategoryDAOWrapper(configuredDAO);
        }
        return eformCategoryDAO;
    }

    /**
     * 根据类名创建一个实例
     * @param className String
     * @return Object
     * @throws ObjectCreateException
     */
    private Object instance(String className) throws ObjectCreateException {
        try {
            Class clazz = Class.forName(className);
            // Class.newInstance needs an accessible no-argument constructor, and each of the three
            // reflective failures is wrapped in ObjectCreateException.
            return clazz.newInstance();
        } catch (ClassNotFoundException cnfe) {
            throw new ObjectCreateException(cnfe);
        } catch (IllegalAccessException iae) {
            throw new ObjectCreateException(iae);
        } catch (InstantiationException ie) {
            throw new ObjectCreateException(ie);
        }
    }
}
