/*
 * Caches UserProfile objects in front of another UserProfileManager, using the cache set in the
 * user profile section of MessageConfig. It implements the interface directly and generates no
 * ids, so add stores the profile under the id it already carries. Cache errors are ignored
 * throughout, so results match the delegate alone.
 */
package com.pelletia.message.dao;

import com.pelletia.commons.cache.CacheException;
import com.pelletia.commons.cache.CacheManager;
import com.pelletia.commons.cache.ObjectCache;
import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ExceptionUtil;
import com.pelletia.exception.ObjectAlreadyExistException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.message.UserProfile;
import com.pelletia.message.config.MessageConfig;

public class UserProfileManagerWrapper implements UserProfileManager {

    private UserProfileManager userProfileManager;
    private ObjectCache cache = null;

    UserProfileManagerWrapper(UserProfileManager userProfileManager) {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(userProfileManager,
                "forumUserManager");

        if (userProfileManager instanceof UserProfileManagerWrapper) {
            throw new IllegalArgumentException(
                    "Parameter directoryManager cannot be instance of DirectoryManagerWrapper!");
        }

        this.userProfileManager = userProfileManager;
    }

    public void add(UserProfile userProfile) throws DataAccessException,
            ObjectAlreadyExistException {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(userProfile,
                "userProfile");

        // The delegate add runs first, so an ObjectAlreadyExistException leaves the cache
        // unchanged.
        userProfileManager.add(userProfile);
        try {
            getCache().add(userProfile.getId(), userProfile);
        } catch (CacheException ce) {

        }
    }

    public UserProfile get(String id) throws DataAccessException,
            ObjectNotExistException {
        // Only null is rejected; an empty id still reaches the cache and the delegate.
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(id, "id");

        UserProfile userProfile = null;
        try {
            userProfile = (UserProfile) getCache().get(id);
        } catch (CacheException ce) {

        }
        if (userProfile == null) {
            // On a miss or a cache error, the delegate is asked and its profile is cached under
            // the profile's own id.
            userProfile = userProfileManager.get(id);
            try {
                getCache().add(userProfile.getId(), userProfile);
            } catch (CacheException ce) {

            }
        }
        return userProfile;

    }

    private ObjectCache getCache() throws CacheException {
        // Created lazily. A CacheException leaves cache null and is swallowed by the caller, and
        // creation is retried on the next call.
        if (cache == null)
            cache = CacheManager.getCacheManager().createObjectCache(
                    MessageConfig.getMessageConfig().getUserProfile()
                            .getCache());
        return cache;
    }

    public void update(UserProfile userProfile) throws DataAccessException,
            ObjectNotExistException {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(userProfile,
                "userProfile");
        try {
            // Evicting before the delegate update keeps a failed update from leaving a stale
            // cached profile.
            getCache().remove(userProfile.getId());
        } catch (CacheException e) {
        }
        userProfileManager.update(userProfile);
        try {
            getCache().add(userProfile.getId(), userProfile);
        } catch (CacheException ce) {
        }
    }
}
