package com.pelletia.commons.key;

/**
 * 可锁的键值种子；
 * 实现此接口的种子提供一个可用于多线程并发控制的对象。
 */
public interface LockableKeySeed {
    /**
     * 获取对象，可以使用该对象进行多线程锁定控制。
     * @return Object
     */
    public Object getLock();
}
