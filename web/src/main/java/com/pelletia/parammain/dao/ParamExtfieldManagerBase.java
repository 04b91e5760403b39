/*
 * Derives getParamExtfields from getParamExtfieldIds and get: the id iterator is wrapped in a
 * LazyLoadIterator that loads each field when iteration reaches it. A missing field or access
 * failure surfaces during iteration as RuntimeException, since fetch declares no checked
 * exceptions.
 */
package com.pelletia.parammain.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.util.LazyLoadIterator;
import com.pelletia.util.ObjectFetch;

import java.util.Iterator;

public abstract class ParamExtfieldManagerBase implements ParamExtfieldManager {
    
    public final Iterator getParamExtfields(String paramClassId) throws DataAccessException {
	Iterator paramExtfieldIds=getParamExtfieldIds(paramClassId);
	return new LazyLoadIterator(paramExtfieldIds, new ObjectFetch() {
            public Object fetch(Object key) {
        	try{
        	    return ParamExtfieldManagerBase.this.get((String)key);
        	}catch(ObjectNotExistException onex){
        	    throw new RuntimeException(onex);
        	}catch(DataAccessException dae){
        	    throw new RuntimeException(dae);
        	}
            }
        });
    }
}
