/*
 * Parameters of a data set, readable all at once as an iterator or one at a time by code.
 */
package com.pelletia.commons.param;

import java.util.Iterator;

public interface ParameterDataSet {
    public Iterator getParameters() throws ParameterException;                    

    public Parameter getParameter(String code) throws ParameterException;      
}
