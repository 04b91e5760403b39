/*
 * Hands out one ConditionLock per condition object, keyed through a static HashMap, so equal
 * conditions get the same instance to synchronize on. The map is guarded by the class lock, and
 * this class never removes an entry.
 */
package com.pelletia.commons.key.base;

import java.util.HashMap;
import java.util.Map;

/**
 * 条件锁；
 */
class ConditionLock {
    /**
     * 条件锁存储空间
     */
    private static Map locks = new HashMap();

    /**
     * 私有构造函数
     */
    private ConditionLock() {

    }

    /**
     * 获取基于condition的唯一锁实例
     * @param condition 锁对象
     * @return ConditionLock
     */
    public static final synchronized ConditionLock getConditionLock(Object condition){
        //获取本地锁对象
        ConditionLock lock =(ConditionLock) locks.get(condition);
        //检查锁对象是否存在，不存在创建一个锁
        if(lock == null){
            lock = new ConditionLock();
            locks.put(condition, lock);
        }
        return lock;
    }
}
