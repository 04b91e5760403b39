/*
 * Lazily creates a single EFormXmlDataSource from the class name configured in ServiceFormConfig,
 * wraps it in EFormXmlDataSourceWrapper and caches that wrapper in a static field. Every later
 * call returns the same wrapper.
 */
package com.pelletia.eform.service;

import com.pelletia.eform.service.base.EFormXmlDataSourceWrapper;
import com.pelletia.eform.service.config.ServiceFormConfig;
import com.pelletia.eform.service.exception.EFormException;

public class EFormXmlDataSourceFactory {
    private static EFormXmlDataSourceWrapper eFormXmlDataSourceWrapper = null;
    
    public static EFormXmlDataSource getEFormXmlDataSource() throws EFormException {
        // Only the first call creates anything. If initEFormXmlDataSource returns null because no
        // class is configured, a wrapper around null is still cached and returned.
        if (eFormXmlDataSourceWrapper == null) {
            EFormXmlDataSource eFormXmlDataSource = initEFormXmlDataSource();
            eFormXmlDataSourceWrapper = new EFormXmlDataSourceWrapper(eFormXmlDataSource);
        }
        return eFormXmlDataSourceWrapper;
    }
    
    private static EFormXmlDataSource initEFormXmlDataSource()  throws EFormException {
        String className = ServiceFormConfig.getServiceFormConfig().getEformXmlDataSourceClass();
        // The configured name must be non-null here; an empty string means no data source and
        // yields null instead of an exception.
        if (className.equals("")) {
            return null;
        }
        
        EFormXmlDataSource eFormXmlDataSource = null;
        if (!className.equals("")) {
            try {
                Class clazz = Class.forName(className);
                
                // Class.newInstance needs an accessible no-argument constructor. If the class does
                // not implement EFormXmlDataSource, the cast throws an uncaught
                // ClassCastException.
                eFormXmlDataSource = (EFormXmlDataSource) clazz.newInstance();
            } catch (ClassNotFoundException e) {
                // Only the message of each reflection exception is kept; the original exception is
                // not passed on as a cause.
                throw new EFormException(e.getMessage());
            } catch (IllegalAccessException e) {
                throw new EFormException(e.getMessage());
            } catch (InstantiationException e) {
                throw new EFormException(e.getMessage());
            }
        } else {
            throw new EFormException("必须从配置文件中配置EFormXmlDataSource接口的外部实现类");
        }
        
        return eFormXmlDataSource;
        
    }

}
