package com.pelletia.rbac;

import java.util.Iterator;

/**
 * 作用域管理器。通过作用域管理类来获取用户权限的作用域。
 */
public interface ScopeManager {
    /**
     * 获取指定作用域ID的作用域实体。
     * 
     * @param scopeId
     *            作用域ID。
     * @return 指定作用域ID的作用域实体。
     * @throws RBACException
     */
    Scope get(String scopeId) throws RBACException;

    /**
     * 获取已知作用域的所有下级作用域。
     * 
     * @param scopeId
     *            作用域ID。
     * @return 下级子作用域的迭代器（Iterator）。
     * @throws RBACException
     */
    Iterator getChildren(String scopeId) throws RBACException;

    /**
     * 获取已知作用域的父作用域。
     * 
     * @param scopeId
     *            作用域ID。
     * @return 已知作用域的父作用域。
     * @throws RBACException
     */
    Scope getParent(String scopeId) throws RBACException;

    /**
     * 判断两个作用域是否有继承关系。
     * 
     * @param scopeId
     *            作用域ID。
     * @param targetScopeId
     *            所要参照的目标作用域ID。
     * @return 如果两个作用域有继承关系，返回true；否则返回false。
     * @throws RBACException
     */
    boolean implies(String scopeId, String targetScopeId) throws RBACException;
}
