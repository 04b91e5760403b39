/*
 * Contract for adding, fetching, paging and deleting access log records, addressed either by id or
 * by an AccessLogQueryCondition.
 */
package com.pelletia.rbac.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.rbac.AccessLog;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

public interface AccessLogManager {

    void add(AccessLog accesslog) throws DataAccessException;

    /**
     * Looks up a single record; a missing id is reported through ObjectNotExistException.
     */
    AccessLog get(String accessLogId) throws ObjectNotExistException,
            DataAccessException;

    /**
     * Returns one page of matching records, shaped by the given PageCondition.
     */
    PageResult get(AccessLogQueryCondition accessLogQueryCondition,
            PageCondition pageCondition) throws DataAccessException;

    void remove(AccessLogQueryCondition accessLogQueryCondition)
            throws DataAccessException;

    void remove(String accessLogId) throws ObjectNotExistException,
            DataAccessException;
}
