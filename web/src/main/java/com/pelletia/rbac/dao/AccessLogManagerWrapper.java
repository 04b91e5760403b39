/*
 * Decorates another AccessLogManager. It null-checks arguments, and on add it assigns the record's
 * id before passing the call on. The wrapped manager is fixed at construction and reached through
 * getAccessLogManger(), so it does all the storage work. The only state the wrapper keeps is that
 * reference.
 */
package com.pelletia.rbac.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ExceptionUtil;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.rbac.AccessLog;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

public class AccessLogManagerWrapper extends AccessLogManagerBase {

    /**
     * Delegate that receives every call after the wrapper's checks.
     */
    private AccessLogManager accessLogManger;

    /**
     * AccessLogManagerWrapper
     *
     * @param accessLogManger
     *            AccessLogManager
     */
    public AccessLogManagerWrapper(AccessLogManager accessLogManger) {
        this.accessLogManger = accessLogManger;
    }

    /**
     * add
     *
     * @param accessLog
     *            AccessLog
     * @throws DataAccessException
     */
    public void add(AccessLog accessLog) throws DataAccessException {
        // Null-check runs first, so a null record never reaches the key generator.
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(accessLog,
                "accessLog");

        try {
            // The id comes from the access-log key generator of RBACObjectKeyGeneratorFactory and
            // is cast to String. It must be set before the delegate's add so that the stored
            // record carries the key.
            String accessLogId = (String) RBACObjectKeyGeneratorFactory
                    .getRBACObjectKeyGeneratorFactory()
                    .getAccessLogKeyGenerator().getKey(accessLog);

            accessLog.setId(accessLogId);
        } catch (Throwable ex) {
            // Any Throwable from key generation or from the cast becomes a DataAccessException.
            // The delegate's add below is outside the try, so its exceptions propagate unchanged.
            throw new DataAccessException(ex);
        }
        getAccessLogManger().add(accessLog);
    }

    /**
     * get
     *
     * @param accessLogQueryCondition
     *            AccessLogQueryCondition
     * @param pageCondition
     *            PageCondition
     * @return PageResult
     * @throws DataAccessException
     * @see AccessLogManager#get(AccessLogQueryCondition, PageCondition)
     *
     */
    public PageResult get(AccessLogQueryCondition accessLogQueryCondition,
            PageCondition pageCondition) throws DataAccessException {
        // Both the query condition and the page condition must be non-null before the paged query
        // is delegated.
        ExceptionUtil
                .throwIllegalArgumentExceptionWhenNull(accessLogQueryCondition,
                        "accessLogQueryCondition");

        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(pageCondition,
                "pageCondition");

        return getAccessLogManger().get(accessLogQueryCondition, pageCondition);
    }

    /**
     * get
     *
     * @param accessLogId
     *            String
     * @return AccessLog
     * @throws ObjectNotExistException
     * @throws DataAccessException
     * @see AccessLogManager#get(String)
     *
     */
    public AccessLog get(String accessLogId) throws ObjectNotExistException,
            DataAccessException {
        // Null ids are rejected here, before the delegate is called.
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(accessLogId,
                "accessLogId");

        return getAccessLogManger().get(accessLogId);
    }

    /**
     * getAccessLogManger
     *
     * @return AccessLogManager
     */
    public AccessLogManager getAccessLogManger() {
        return accessLogManger;
    }

    /**
     * remove
     *
     * @param accessLogQueryCondition
     *            AccessLogQueryCondition
     * @throws DataAccessException
     * @see AccessLogManager#remove(AccessLogQueryCondition)
     *
     */
    public void remove(AccessLogQueryCondition accessLogQueryCondition)
            throws DataAccessException {
        // Condition-based deletion is forwarded only after the condition passes the null-check.
        ExceptionUtil
                .throwIllegalArgumentExceptionWhenNull(accessLogQueryCondition,
                        "accessLogQueryCondition");

        getAccessLogManger().remove(accessLogQueryCondition);
    }

    /**
     * remove
     *
     * @param accessLogId
     *            String
     * @throws ObjectNotExistException
     * @throws DataAccessException
     * @see AccessLogManager#remove(String)
     *
     */
    public void remove(String accessLogId) throws ObjectNotExistException,
            DataAccessException {
        // Passes the id straight to the delegate without a null-check.
        getAccessLogManger().remove(accessLogId);
    }
}
