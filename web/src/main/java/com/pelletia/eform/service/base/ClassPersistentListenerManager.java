/*
 * Builds and caches the persistence listeners for entity objects, reading listener class names
 * from the category section of ServiceFormConfig and creating one instance of each class by
 * reflection. Only EFormCategory objects get listeners; every other entity gets a new empty list.
 * The category list is built on a call that finds the static field null and then kept, so later
 * calls return the same list without rereading the configuration.
 */
package com.pelletia.eform.service.base;

import com.pelletia.eform.service.EFormCategory;
import com.pelletia.eform.service.EFormEntityObject;
import com.pelletia.eform.service.config.ServiceFormConfig;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.util.event.ObjectPersistentListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 根据系统定义的ObjectPersistentListener的配置文件，生成系统中所有持久化对象的ObjectPersistentListener的实例，
 * 缓存之，方便访问。
 *
 */
public class ClassPersistentListenerManager {
    /**
     * 构造方法，私有
     */
    private ClassPersistentListenerManager() {}
    Map Listeners = new HashMap();
    private static volatile List eformCategoryListeners = null;

    /**
     * 返回持久化对象的所有ObjectPersistentListener的实例的集合
     *
     * @param eformEntityObject 持久化对象，目前只有信息分类对象有对应的监听器
     * @return List
     * @exception EFormException 若有系统错误，则抛出此异常
     */
    public static List getPersistentListener(EFormEntityObject eformEntityObject) throws
            EFormException {
        List listenerClassNames = null;
        if (eformEntityObject instanceof EFormCategory) {
            // A null list of class names from the configuration still caches an empty list, so the
            // configuration is not read again.
            if (eformCategoryListeners == null) {
                listenerClassNames = ServiceFormConfig.getServiceFormConfig().
                                     getEformCategoryConfig().
                                     getPersistentListeners();
                List listeners = new ArrayList();
                if (listenerClassNames != null) {
                    Iterator listenersIterator = listenerClassNames.iterator();
                    while (listenersIterator.hasNext()) {
                        // If a class fails to load or instantiate, the exception leaves before the
                        // field is set, and the next call starts over from the configuration.
                        listeners.add(instance((String)
                                listenersIterator.next()));
                    }
                }
                eformCategoryListeners = listeners;
            }

            return eformCategoryListeners;
        }

        return new ArrayList();
    }

    private static ObjectPersistentListener instance(String className) throws
            EFormException {
        try {
            // Class.forName followed by newInstance needs an accessible no-argument constructor,
            // and the cast throws ClassCastException for a class that is not an
            // ObjectPersistentListener, which is not wrapped.
            Class clazz = Class.forName(className);
            return (ObjectPersistentListener) clazz.newInstance();
        } catch (ClassNotFoundException cnfe) {
            throw new EFormException(cnfe);
        } catch (IllegalAccessException iae) {
            throw new EFormException(iae);
        } catch (InstantiationException ie) {
            throw new EFormException(ie);
        }
    }
}
