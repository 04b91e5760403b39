/*
 * Abstract AccessLogManager base that adds only a public constructor.
 */
package com.pelletia.rbac.dao;

abstract public class AccessLogManagerBase implements AccessLogManager {

    /**
     * AccessLogManagerBase
     */
    public AccessLogManagerBase() {
    }
}
