/*
 * Storage contract for Style objects: add, lookup by id, update and removal, plus a listing of ids
 * and one of full styles. StyleManagerWrapper implements it over another StyleManager.
 */
package com.pelletia.message.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.message.Style;

import java.util.Iterator;

public interface StyleManager {

    void add(Style style) throws DataAccessException;

    Style get(String styleId) throws DataAccessException,
            ObjectNotExistException;

    public Iterator getStyles() throws DataAccessException;

    public Iterator getStyleIds() throws DataAccessException;

    void remove(String styleId) throws DataAccessException,
            ObjectNotExistException;

    void update(Style style) throws DataAccessException,
            ObjectNotExistException;

}
