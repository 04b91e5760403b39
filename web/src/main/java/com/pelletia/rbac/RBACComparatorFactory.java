/*
 * Lazily creates one factory and, on first request, one comparator for groups and one for users,
 * built from the order items in the group and user sections of RBACConfig. Later calls return the
 * cached instances, so order settings are read only once per comparator.
 */
package com.pelletia.rbac;

import com.pelletia.rbac.config.RBACConfig;

import java.util.Comparator;
import java.util.List;

/**
 * <p>单例工厂，首次使用时按配置生成比较器并缓存
 */

public class RBACComparatorFactory {

    private Comparator groupComparator=null;
    private Comparator userComparator=null;
    private static RBACComparatorFactory comparatorFactory=null;
    private RBACComparatorFactory(){
    }

    public Comparator getGroupComparator() {
        if (groupComparator == null) {
            List configedOrderItems = RBACConfig.getRBACConfig().getGroup().
                                      getOrderItems();
            groupComparator = new RBACComparator(configedOrderItems);

        }
        return groupComparator;
    }

    public static RBACComparatorFactory getRBACComparatorFactory() {
        if (comparatorFactory == null) {
            comparatorFactory = new RBACComparatorFactory();
        }
        return comparatorFactory;
    }

    public Comparator getUserComparator() {

        if (userComparator == null) {
            List configedOrderItems =
                    RBACConfig.getRBACConfig().getUser().getOrderItems();
            userComparator = new RBACComparator(configedOrderItems);
        }
        return userComparator;
    }

}
