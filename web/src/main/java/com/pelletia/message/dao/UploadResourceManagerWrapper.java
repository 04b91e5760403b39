/*
 * Wraps another UploadResourceManager with a best-effort cache of UploadResource metadata,
 * configured from the upload resource section of MessageConfig. get checks the cache, and on a
 * miss loads from the delegate and caches the result. add, update and remove keep the entry in
 * step with the delegate. Content reads and writes and the id listings go straight to the delegate
 * after argument checks and are never cached. Object listings come from the base class, whose
 * lookups pass back through this class's cached get.
 */
package com.pelletia.message.dao;

import com.pelletia.commons.cache.CacheException;
import com.pelletia.commons.cache.CacheManager;
import com.pelletia.commons.cache.ObjectCache;
import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ExceptionUtil;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.message.UploadResource;
import com.pelletia.message.config.MessageConfig;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

public class UploadResourceManagerWrapper extends UploadResourceManagerBase {

    /**
     * Delegate holding the real data; the constructor forbids it from being another wrapper.
     */
    private UploadResourceManager uploadResourceManager;
    /**
     * Created on the first getCache call; stays null while creation keeps failing.
     */
    private ObjectCache cache = null;

    public UploadResourceManagerWrapper(
            UploadResourceManager uploadResourceManager)
    {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(
                uploadResourceManager, "uploadResourceManager");
        if (uploadResourceManager instanceof UploadResourceManagerWrapper) {
            throw new IllegalArgumentException(
                    "uploadResourceManager cannot be instance of UploadResourceManagerWrapper!");
        }

        this.uploadResourceManager = uploadResourceManager;
    }

    public void add(UploadResource attachement) throws DataAccessException {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(attachement,
                "attachement");
        try {
            // The id comes from the upload resource key generator and replaces any id already set.
            // Any Throwable there becomes a DataAccessException before the delegate is touched.
            attachement
                    .setId((String) MessageObjectKeyGeneratorFactory
                            .getMessageObjectKeyGeneratorFactory()
                            .getUploadResourceKeyGenerator().getKey(attachement));
        } catch (Throwable e) {
            throw new DataAccessException(e);
        }
        uploadResourceManager.add(attachement);
        try {
            // Cached only once the delegate add succeeds.
            getCache().add(attachement.getId(), attachement);
        } catch (CacheException ce) {

        }
    }

    public UploadResource get(String uploadResourceId)
            throws DataAccessException, ObjectNotExistException {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(uploadResourceId,
                "uploadResourceId");
        if ("".equals(uploadResourceId)) {
            throw new IllegalArgumentException("uploadResourceId");
        }

        UploadResource ars = null;
        try {
            // A CacheException is handled as a miss. For example, get("r1") with an empty cache
            // loads r1 from the delegate and caches it, so a later get("r1") skips the delegate.
            ars = (UploadResource) getCache().get(uploadResourceId);
        } catch (CacheException ce) {

        }
        if (ars == null) {
            // An ObjectNotExistException from the delegate propagates, and nothing is cached.
            ars = uploadResourceManager.get(uploadResourceId);
            try {
                getCache().add(ars.getId(), ars);
            } catch (CacheException ce) {

            }
        }
        return ars;

    }

    private ObjectCache getCache() throws CacheException {
        // A failed creation throws CacheException, which every caller swallows, and leaves cache
        // null so the next call retries.
        if (cache == null)
            cache = CacheManager
                    .getCacheManager()
                    .createObjectCache(
                            MessageConfig.getMessageConfig()
                                    .getUploadResource().getCache());
        return cache;
    }

    public void getUploadResourceContent(String uploadResourceId,
            OutputStream stream) throws DataAccessException,
            ObjectNotExistException {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(uploadResourceId,
                "uploadResourceId");
        if ("".equals(uploadResourceId)) {
            throw new IllegalArgumentException("uploadResourceId");
        }
        // Only the id is checked; stream goes to the delegate as given, and content is never
        // cached.
        uploadResourceManager.getUploadResourceContent(uploadResourceId, stream);
    }

    public Iterator getUploadResourceIds(String directoryId, String type)
            throws DataAccessException {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(directoryId,
                "directoryId");
        if ("".equals(directoryId)) {
            throw new IllegalArgumentException("directoryId");
        }
        // directoryId must be non-null and non-empty; type is passed on unchecked.
        return uploadResourceManager.getUploadResourceIds(directoryId, type);
    }

    /**
     * 分页
     */
    public PageResult getUploadResourceIds(String directoryId, String type,
            PageCondition condition, boolean isDesc)
            throws DataAccessException {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(directoryId,
                "directoryId");
        if ("".equals(directoryId)) {
            throw new IllegalArgumentException("directoryId");
        }
        // The paged form applies the same directoryId rule; condition and isDesc go to the
        // delegate as given.
        return uploadResourceManager.getUploadResourceIds(directoryId, type,
                condition, isDesc);
    }

    public void remove(String uploadResourceId) throws DataAccessException,
            ObjectNotExistException {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(uploadResourceId,
                "uploadResourceId");
        if ("".equals(uploadResourceId)) {
            throw new IllegalArgumentException("uploadResourceId");
        }
        try {
            // Evicting before the delegate remove means a failed remove still leaves no cached
            // copy.
            getCache().remove(uploadResourceId);
        } catch (CacheException ce) {
        }
        uploadResourceManager.remove(uploadResourceId);
    }

    public void saveUploadResourceContent(String uploadResourceId,
            InputStream content) throws DataAccessException,
            ObjectNotExistException {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(uploadResourceId,
                "uploadResourceId");
        if ("".equals(uploadResourceId)) {
            throw new IllegalArgumentException("uploadResourceId");
        }
        // Content writes bypass the cache, and any cached UploadResource entry is left as it is.
        uploadResourceManager.saveUploadResourceContent(uploadResourceId,
                content);
    }

    public void update(UploadResource uploadResource)
            throws DataAccessException, ObjectNotExistException {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(uploadResource,
                "uploadResource");

        try {
            // The order is evict, update the delegate, then cache the passed object; a failing
            // update leaves the entry evicted, so the next get reloads.
            getCache().remove(uploadResource.getId());
        } catch (CacheException e) {
        }
        uploadResourceManager.update(uploadResource);
        try {
            getCache().add(uploadResource.getId(), uploadResource);
        } catch (CacheException ce) {
        }
    }
}
