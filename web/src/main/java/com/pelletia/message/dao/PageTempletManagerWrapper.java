/*
 * Puts an object cache in front of another PageTempletManager. get tries the cache first, falls
 * back to the delegate, then stores what the delegate returned. Writes go to the delegate, with
 * the cache entry dropped or refreshed around them. Every CacheException is swallowed, so the
 * cache is best effort and results match the delegate alone. The inherited getList calls this
 * class's get, so listings also read through the cache.
 */
package com.pelletia.message.dao;

import com.pelletia.commons.cache.CacheException;
import com.pelletia.commons.cache.CacheManager;
import com.pelletia.commons.cache.ObjectCache;
import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ExceptionUtil;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.message.PageTemplet;
import com.pelletia.message.config.MessageConfig;

import java.util.Iterator;

public class PageTempletManagerWrapper extends PageTempletManagerBase
{

    private PageTempletManager templetManager;
    /**
     * Created on first use by getCache; stays null while creation fails.
     */
    private ObjectCache        cache = null;

    /**
     * 构造一个带缓存的包装对象
     * 
     * @param templetManager
     */
    PageTempletManagerWrapper(PageTempletManager templetManager)
    {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(templetManager,
                                                            "templetManager");
        // Refusing a wrapper keeps a single cache layer over the delegate.
        if(templetManager instanceof PageTempletManagerWrapper)
        {
            throw new IllegalArgumentException(
                    "Parameter templetManager cannot be instance of TempletManagerWrapper!");
        }
        this.templetManager = templetManager;
    }

    public void add(PageTemplet templet) throws DataAccessException
    {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(templet, "templet");

        try
        {
            // The id is set here before storing, replacing any id the caller set. Any Throwable
            // from the key generator becomes a DataAccessException, and nothing is stored.
            templet.setId((String)MessageObjectKeyGeneratorFactory.getMessageObjectKeyGeneratorFactory()
                    .getMessageKeyGenerator().getKey(templet));
        }
        catch(Throwable e)
        {
            throw new DataAccessException(e);
        }
        templetManager.add(templet);
        try
        {
            // Cached only after the delegate add returns normally; if that add throws, the cache
            // is untouched.
            getCache().add(templet.getId(), templet);
        }
        catch(CacheException ce)
        {
        }
    }

    /**
     * 对指定编号的模板对象进行查询
     * 
     * @param templetId 指定要查询的模板对象的编号
     * @return 返回对应编号的模板对象
     * @throws DataAccessException
     * @throws DataAccessException,ObjectNotExistException
     */
    public PageTemplet get(String templetId) throws DataAccessException,
            ObjectNotExistException
    {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(templetId,
                                                            "templetId");

        if("".equals(templetId))
        {
            throw new IllegalArgumentException("templetId");
        }

        PageTemplet templet = null;

        try
        {
            // A CacheException is treated like a miss, so templet stays null and the delegate is
            // asked. For example, a first get("a1") misses, loads from the delegate and caches the
            // result, so a second get("a1") is served from the cache.
            templet = (PageTemplet)getCache().get(templetId);
        }
        catch(CacheException ce)
        {
        }

        if(templet == null)
        {
            // An ObjectNotExistException from the delegate propagates, and nothing is cached for
            // that id.
            templet = templetManager.get(templetId);
            try
            {
                getCache().add(templet.getId(), templet);
            }
            catch(CacheException ce)
            {
            }
        }
        return templet;
    }

    private ObjectCache getCache() throws CacheException
    {
        // If createObjectCache throws, cache stays null and the CacheException goes to the caller,
        // which swallows it; the next call tries creating the cache again.
        if(cache == null)
        {
            cache = CacheManager.getCacheManager().createObjectCache(
                                                                     MessageConfig.getMessageConfig()
                                                                             .getPageTemplet()
                                                                             .getCache());
        }
        return cache;
    }

    /**
     * 查询数据库中所有模板对象编号列表
     * 
     * @param type 模板对象的类型
     * @return 返回模板对象编号的迭代器
     * @throws DataAccessException
     */
    public Iterator getListIds(String type) throws DataAccessException
    {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(type, "type");
        // Id lists always come from the delegate uncached; only a null type is rejected.
        return templetManager.getListIds(type);
    }

    /**
     * 对指定模板对象进行删除
     * 
     * @param templetId 指定要删除的模板对象的编号
     * @throws DataAccessException
     */
    public void remove(String templetId) throws DataAccessException,
            ObjectNotExistException
    {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(templetId,
                                                            "templetId");
        if("".equals(templetId))
        {
            throw new IllegalArgumentException("templetId");
        }

        try
        {
            // The entry is dropped before the delegate remove, so even a failed remove leaves the
            // next get reading from the delegate.
            getCache().remove(templetId);
        }
        catch(CacheException e)
        {
        }
        templetManager.remove(templetId);
    }

    /**
     * 更新指定的模板对象
     * 
     * @param templet 指定要更新的模板对象
     * @throws DataAccessException
     */
    public void update(PageTemplet templet) throws DataAccessException,
            ObjectNotExistException
    {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(templet, "templet");

        try
        {
            // Removing first means a failed delegate update leaves no cached copy behind. After a
            // successful update, the passed object itself is cached.
            getCache().remove(templet.getId());
        }
        catch(CacheException e)
        {
        }
        templetManager.update(templet);
        try
        {
            getCache().add(templet.getId(), templet);
        }
        catch(CacheException ce)
        {
        }
    }

}
