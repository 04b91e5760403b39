/*
 * Adds a best-effort object cache, configured from the style section of MessageConfig, in front of
 * another StyleManager. get reads the cache and falls back to the delegate, caching what it loads.
 * add, update and remove write through the delegate and keep the cache entry in step. Cache errors
 * are ignored, so stored data matches the delegate alone.
 */
package com.pelletia.message.dao;

import com.pelletia.commons.cache.CacheException;
import com.pelletia.commons.cache.CacheManager;
import com.pelletia.commons.cache.ObjectCache;
import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ExceptionUtil;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.message.Style;
import com.pelletia.message.config.MessageConfig;

import java.util.Iterator;

public class StyleManagerWrapper extends StyleManagerBase {

    private StyleManager styleManager;
    /**
     * Built lazily by getCache; null until creation succeeds.
     */
    private ObjectCache cache = null;

    /**
     * 为样式风格信息的存取加上缓存
     */
    public StyleManagerWrapper(StyleManager styleManager) {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(styleManager,
                "styleManager");
        if (styleManager instanceof StyleManagerWrapper) {
            throw new IllegalArgumentException(
                    "styleManager cannot be instance of StyleManagerWrapper!");
        }
        this.styleManager = styleManager;
    }

    /**
     * 增加一个Style对象
     */
    public void add(Style style) throws DataAccessException {

        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(style, "style");

        try {
            // The style key generator sets the id before storing. Any failure there becomes a
            // DataAccessException, and the delegate is not called.
            style.setId((String) MessageObjectKeyGeneratorFactory
                    .getMessageObjectKeyGeneratorFactory().getStyleKeyGenerator()
                    .getKey(style));
        } catch (Throwable e) {
            throw new DataAccessException(e);
        }
        styleManager.add(style);
        {
            try {
                // Runs only after the delegate add returns normally.
                getCache().add(style.getId(), style);
            } catch (CacheException ce) {

            }
        }
    }

    /**
     * 通过styleId，获取Style对象
     */
    public Style get(String styleId) throws DataAccessException,
            ObjectNotExistException {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(styleId, "styleId");

        if ("".equals(styleId)) {
            throw new IllegalArgumentException("styleId");
        }

        Style style = null;
        try {
            // Cache trouble counts as a miss and falls through to the delegate.
            style = (Style) getCache().get(styleId);
        } catch (CacheException ce) {
        }
        if (style == null) {
            style = styleManager.get(styleId);
            try {
                // The loaded style is cached under its own getId() value rather than the styleId
                // argument.
                getCache().add(style.getId(), style);
            } catch (CacheException ce) {
            }
        }
        return style;

    }

    private ObjectCache getCache() throws CacheException {
        if (cache == null)
            cache = CacheManager.getCacheManager().createObjectCache(
                    MessageConfig.getMessageConfig().getStyle().getCache());
        return cache;
    }

    // 查询出所有Style对象的StyleId
    public Iterator getStyleIds() throws DataAccessException {
        // No caching or argument check here; the ids come straight from the delegate.
        return styleManager.getStyleIds();
    }

    public void remove(String styleId) throws DataAccessException,
            ObjectNotExistException {
        ExceptionUtil
                .throwIllegalArgumentExceptionWhenNull(styleId, "styleId");
        if ("".equals(styleId)) {
            throw new IllegalArgumentException("attachementId");
        }
        try {
            // Evicting first keeps a stale copy from being served even if the delegate remove
            // throws.
            getCache().remove(styleId);
        } catch (CacheException ce) {
        }
        styleManager.remove(styleId);
    }

    public void update(Style style) throws DataAccessException,
            ObjectNotExistException {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(style, "style");

        try {
            // The order is evict, update the delegate, then cache the passed object; if the update
            // throws, the entry stays evicted.
            getCache().remove(style.getId());
        } catch (CacheException ce) {
        }
        styleManager.update(style);
        try {
            getCache().add(style.getId(), style);
        } catch (CacheException ce) {
        }
    }
}
