/*
 * Declares one release step that may fail with DataAccessException.
 */
package com.pelletia.commons.datasource;

import com.pelletia.exception.DataAccessException;

public interface ContainerReleasable {

    void release() throws DataAccessException;
}
