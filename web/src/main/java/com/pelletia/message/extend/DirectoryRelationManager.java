/*
 * Stores and reads directional links between directories, where each link pairs a source directory
 * id with a related directory id. One shared instance is obtained through
 * getDirectoryRelationManager and passes every call to its DirectoryRelationDAO. The id lookups
 * return what the DAO returns. The object lookups wrap those ids in a LazyLoadIterator with a
 * callback that loads a BaseDirectory for each id. Saving and removing links also go straight to
 * the DAO, so its rules on empty results apply here too.
 */
package com.pelletia.message.extend;

import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.message.MessageException;
import com.pelletia.message.base.BaseDirectory;
import com.pelletia.message.extend.dao.DirectoryRelationDAO;
import com.pelletia.util.LazyLoadIterator;
import com.pelletia.util.ObjectFetch;

import java.util.Iterator;

/**
 * 目录关联逻辑类
 * 
 */
public class DirectoryRelationManager {
    /**
     * 数据操作对象
     */
    private DirectoryRelationDAO directoryRelationDAO = null;

    /**
     * 单件变量
     */
    private static DirectoryRelationManager directoryRelationManager = null;

    /**
     * 
     * 构造函数,建立无参数
     * 
     */
    private DirectoryRelationManager() {
        // The DAO is built once per manager, so all callers of the shared instance use the same
        // DAO.
        directoryRelationDAO = new DirectoryRelationDAO();
    }

    /**
     * 取得目录对象根据目录Id
     * @param directoryId
     * @return Iterator
     */
    public Iterator getDirectories(String directoryId) throws Exception {
        // The DAO query runs now, inside getDirectoryIds, and the directory objects are loaded
        // only when the callback runs. The callback cannot throw checked exceptions, so a missing
        // directory or a MessageException reaches the caller as an unchecked RuntimeException, not
        // through this method's throws clause.
        return new LazyLoadIterator(getDirectoryIds(directoryId), new ObjectFetch() {
            public Object fetch(Object o) {
                try {
                    return BaseDirectory.getDirectory((String) o);
                } catch (ObjectNotExistException e) {
                    throw new RuntimeException(e);
                } catch (MessageException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * 通过relationedDirectoryId取得原目录Ids
     * @param relationedDirectoryId
     * @return Iterator
     * @throws Exception
     */
    public Iterator getDirectoryIds(String relationedDirectoryId) throws Exception {
        // This is the reverse direction: given a related directory, it returns every source
        // directory that links to it.
        return directoryRelationDAO.getDirectoryIds(relationedDirectoryId);
    }

    /**
     * 取得DirectoryRelationManager对象
     * @return DirectoryRelationManager
     */
    public static DirectoryRelationManager getDirectoryRelationManager() {
        // The instance is created on the first call, and every later call returns that same
        // object.
        if (directoryRelationManager == null) {
            directoryRelationManager = new DirectoryRelationManager();
        }
        return directoryRelationManager;
    }

    /**
     * 取得关联目录对象根据目录Id
     * @param directoryId
     * @return Iterator
     * @throws Exception
     */
    public Iterator getRelationedDirectories(String directoryId) throws Exception {
        // This is the same as getDirectories but in the forward direction: it loads the
        // directories linked from directoryId.
        return new LazyLoadIterator(getRelationedDirectoryIds(directoryId), new ObjectFetch() {
            public Object fetch(Object o) {
                try {
                    return BaseDirectory.getDirectory((String) o);
                } catch (ObjectNotExistException e) {
                    throw new RuntimeException(e);
                } catch (MessageException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }


    /**
     * 通过directoryId取得RelationedDirectoryIds
     * @param directoryId
     * @return Iterator
     * @throws Exception
     */
    public Iterator getRelationedDirectoryIds(String directoryId) throws Exception {
        return directoryRelationDAO.getRelationedDirectoryIds(directoryId);
    }


    /**
     * 通过原目录id删除关联信息
     * @param directoryId
     * @throws Exception
     */
    public void remove(String directoryId) throws Exception {
        // This deletes every link whose source is directoryId. The DAO throws DataAccessException
        // when no row matched, so removing a directory with no links fails.
        directoryRelationDAO.remove(directoryId);
    }

    /**
     * 通过关联目录id删除关联信息
     * @param relationedDirectoryId
     * @throws Exception
     */
    public void removeByRelationedDirectory(String relationedDirectoryId) throws Exception {
        // This deletes every link that points at the given directory, and it fails the same way
        // when no row matched.
        directoryRelationDAO.removeByRelationedDirectory(relationedDirectoryId);
    }

    /**
     * 保存目录关联信息
     * @param directoryId
     * @param relationedDirectoryId
     * @throws Exception
     */
    public void save(String directoryId, String relationedDirectoryId) throws Exception {
        // This inserts one link row with no duplicate check here, so linking the same pair twice
        // depends on the table's constraints.
        directoryRelationDAO.add(directoryId, relationedDirectoryId);
    }

}
