/*
 * Builds a forest of scopes indexed by id. Each scope passed at level 0 becomes a top scope, and
 * with cascadeAuth its descendants, fetched through ScopeManager.getChildren, are linked beneath
 * it recursively. An id that is already indexed is not added again. If a top scope later turns up
 * as a descendant of another scope, it leaves the top set and its node is attached to the new
 * parent. Lookups tell whether an id is in the tree and list a node's direct children, or the top
 * scopes for a blank id.
 */
package com.pelletia.rbac;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * 友元类。作用域树创建器。
 */
class ScopeTreeBuilder {
    public ScopeTreeBuilder(ScopeManager scopeManager, boolean cascadeAuth)
        throws RBACException {
        this.scopeManager = scopeManager;
        this.cascadeAuth = cascadeAuth;
    }

    public void addScope(Scope scope, Scope parent, int level)
        throws RBACException {
        //判断作用域是否已经存在
        if (exist(scope.getId())) {
            // A repeated id keeps its first placement.
            return;
        }

        //创建一个作用域树结点
        ScopeTree child = new ScopeTree(scope);

        //把该节点构建到作用域树里
        scopeTreeIndex.put(scope.getId(), child);
        // Only zero marks a top scope, and then the parent argument is ignored.
        if (level == 0) {
            // 该作用域是最顶层作用域
            topScopes.put(scope.getId(), scope);
        } else {
            //把child加入到它父节点的子作用域集合中去
            ScopeTree parentScopeTree = (ScopeTree) (scopeTreeIndex.get(parent
                        .getId()));
            // The parent must already be indexed. Recursive calls pass the scope that was just
            // indexed, so its node is present.
            parentScopeTree.addSubScope(child);
        }

        // Without cascade, only the given scope enters the tree.
        if (cascadeAuth) {
            // 把所有传递进来作用域的下级子孙作用域也构建到作用域树里

            for (Iterator iterator = scopeManager.getChildren(scope.getId());
                        iterator.hasNext();) {
                Scope s = (Scope) iterator.next();
                // A child is dropped from the top set before it is added. If it had already been
                // added as a top scope, its existing node is attached here.
                if (topScopes.remove(s.getId()) != null) {
                    child.addSubScope((ScopeTree) scopeTreeIndex.get(s.getId()));
                }
                // Any nonzero level means "not top", so only zero versus nonzero matters; for
                // example, three children get levels 1, 2 and 3 and all are linked under this
                // scope.
                level++;
                addScope(s, scope, level);
            }
        }
    }

    /**
     * 判断某个作用域是否存在于该作用域树里。
     * 
     * @param scopeId
     *            作用域id。
     * @return true：存在，否则返回false。
     */
    public boolean exist(String scopeId) {
        // Lookup is by exact id, with no trimming.
        return scopeTreeIndex.get(scopeId) != null ? true : false;
    }

    /**
     * 获得某结点的有权限的子孙作用域。
     * 
     * @param scopeId
     *            作用域ID。
     * @return 某顶层作用域的有权限的子孙作用域的迭代器。
     * @throws RBACException
     */
    public Iterator getSubScope(String scopeId) throws RBACException {
        //如果要获取top级作用域,那么输入参数为空白
        if (scopeId == null || "".equals(scopeId.trim())) {
            // Both an empty id and a whitespace-only id count as blank.
            return topScopes.values().iterator();
        }

        ScopeTree scopeTree = (ScopeTree) scopeTreeIndex.get(scopeId);
        // Keyed by id so that child order is kept and duplicate ids collapse to one entry.
        HashMap subs = new LinkedHashMap();

        if (scopeTree != null) {
            for (Iterator iterator = scopeTree.getSubScopees();
                        iterator.hasNext();) {
                //iterator.next()所得到的Object是一个作用域节点
                Scope subScope = ((ScopeTree) iterator.next()).scope;
                subs.put(subScope.getId(), subScope);
            }
        }

        return subs.values().iterator();
    }

    /**
     * 内部类。作用域树节点。
     */
    private class ScopeTree {
        /**
         * 创建本节点。
         * 
         * @param scope
         *            作用域。
         */
        ScopeTree(Scope scope) {
            this.scope = scope;
        }

        /**
         * 添加一个子作用域节点到本节点内。
         * 
         * @param scopeTree
         *            子作用域节点。
         */
        public void addSubScope(ScopeTree scopeTree) {
            // The list is created only when the first child is added.
            if (subScopees == null) {
                subScopees = new ArrayList();
            }

            subScopees.add(scopeTree);
        }

        /**
         * 获得所有子作用域节点的集合。
         * 
         * @return 子作用域节点集合的迭代器（Iterator）。
         */
        public Iterator getSubScopees() {
            if (subScopees == null) {
                return (new ArrayList()).iterator();
            } else {
                return subScopees.iterator();
            }
        }

        /** 本作用域节点的作用域实体。 */
        private Scope scope = null;

        /** 子作用域节点的集合。 */
        private ArrayList subScopees = null;
    }

    /** 作用域树索引。key：作用域实体ID。 */
    private HashMap scopeTreeIndex = new LinkedHashMap();

    /** 顶层作用域节点。key：顶层作用域实体ID。 */
    private HashMap topScopes = new LinkedHashMap();

    /** 作用域管理器 */
    private ScopeManager scopeManager = null;

    /** 是否级联权限 */
    private boolean cascadeAuth = false;
}
