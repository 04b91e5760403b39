/*
 * Converts a JDBC ResultSet into one Java object, reporting failures as DataAccessException.
 */
package com.pelletia.commons.datasource;

import com.pelletia.exception.DataAccessException;

import java.sql.ResultSet;

public interface ObjectBuilder {

    /**
     * @throws DataAccessException
     */
    public Object build(ResultSet rs) throws DataAccessException;
}
