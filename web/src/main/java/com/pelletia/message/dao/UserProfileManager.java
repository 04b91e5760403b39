/*
 * Storage contract for UserProfile objects keyed by a string id: add, which declares
 * ObjectAlreadyExistException, lookup and update, with no removal or listing.
 */
package com.pelletia.message.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectAlreadyExistException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.message.UserProfile;

public interface UserProfileManager {
    void add(UserProfile profile) throws DataAccessException,
            ObjectAlreadyExistException;

    UserProfile get(String id) throws DataAccessException,
            ObjectNotExistException;

    void update(UserProfile profile) throws DataAccessException,
            ObjectNotExistException;

}
