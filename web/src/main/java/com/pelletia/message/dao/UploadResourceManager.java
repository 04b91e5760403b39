/*
 * Storage contract for uploaded resources: their metadata objects, their binary content, and id or
 * object listings by directory and type. Each listing comes in a whole and a paged form. Content
 * moves through streams rather than through the UploadResource object.
 */
package com.pelletia.message.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.message.UploadResource;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

public interface UploadResourceManager {
    void add(UploadResource attachement) throws DataAccessException;

    /**
     * Looks up one resource's metadata by id; ObjectNotExistException is declared for unknown ids.
     */
    UploadResource get(String uploadResourceId) throws DataAccessException,
            ObjectNotExistException;

    /**
     * Writes the stored content of the given resource into the caller's stream.
     */
    public void getUploadResourceContent(String uploadResourceId,
            OutputStream stream) throws DataAccessException,
            ObjectNotExistException;

    /**
     * 根据目录id查询出所有上传资源id列表
     */
    public Iterator getUploadResourceIds(String directoryId, String type)
            throws DataAccessException;

    /**
     * 根据目录id查询出所有上传资源id列表 分页
     */
    public PageResult getUploadResourceIds(String directoryId, String type,
            PageCondition condition, boolean isDesc)
            throws DataAccessException;

    /**
     * 根据目录id查询出所有上传资源列表
     */
    public Iterator getUploadResources(String directoryId, String type)
            throws DataAccessException;

    /**
     *  根据目录id查询出所有上传资源列表 分页
     */
    public PageResult getUploadResources(String directoryId, String type,
            PageCondition condition, boolean isDesc)
            throws DataAccessException;

    void remove(String uploadResourceId) throws DataAccessException,
            ObjectNotExistException;

    /**
     * Stores the bytes read from content as the resource's content; ObjectNotExistException is
     * declared for an unknown id.
     */
    void saveUploadResourceContent(String uploadResourceId, InputStream content)
            throws DataAccessException, ObjectNotExistException;

    void update(UploadResource uploadResource) throws DataAccessException,
            ObjectNotExistException;

}
