package com.pelletia.eform.service;

import com.pelletia.eform.service.exception.EFormException;

/**
 * <p>Title: e-Form project</p>
 * <p>Description: 所有可被持久存取的对象，应实现此接口。实现此接口的对象，可根据需要，与存储设备，如放到数据库中，放到磁盘上等。</p>
 */
public interface Persistentable {
    /**
     * 保存当前对象到持久存储设备。
     */
    public abstract void save() throws EFormException;
    /**
     * 从持久存储设备中删除当前对象。
     */
    public abstract void remove() throws EFormException;
}
