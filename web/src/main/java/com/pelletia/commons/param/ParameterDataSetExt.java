package com.pelletia.commons.param;

import java.util.Iterator;

/**
 * Separate interface a data set can implement to offer a second listing of Parameter items.
 */
public interface ParameterDataSetExt {
    /**
     * 
     * @return Iterator of Parameter
     * @throws ParameterException
     */
    public Iterator getParameters2() throws ParameterException;  
}
