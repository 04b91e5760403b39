/*
 * Builds ParameterDataSet objects for a list of data set codes and holds the ParameterConfig that
 * drives them. Data access failures are thrown as DataAccessException.
 */
package com.pelletia.commons.param;

import com.pelletia.exception.DataAccessException;

import java.util.List;

public interface ParameterManager {
    public ParameterDataSet getParameterDataSet(List parameterDataSetCodes) throws DataAccessException;    

    /**
     * Set parameter config
     * 
     * @param paramConfig
     */
    public void setParamterConfig(ParameterConfig paramConfig);
    
    public ParameterConfig getParameterConfig();
}
