/*
 * Hands subclasses the shared RBACManagerFactory singleton, for reaching related managers.
 */
package com.pelletia.rbac.dao;

public class RBACBaseManager {
    /**
     * 获取RBACManagerFactory实例
     * @return RBACManagerFactory
     */
    public final RBACManagerFactory getRBACManagerFactory() {
        return RBACManagerFactoryBase.getRBACManagerFactory();
    }
}
