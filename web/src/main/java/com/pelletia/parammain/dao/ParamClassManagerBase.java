/*
 * Implements the three class-listing methods on top of the id-listing methods and get, so a
 * subclass supplies only id queries and single lookups. Each listing wraps the id iterator in a
 * LazyLoadIterator whose fetch callback calls get for each key, so classes are loaded only as
 * iteration reaches them. The methods are final, so subclasses cannot replace this path.
 */
package com.pelletia.parammain.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.util.LazyLoadIterator;
import com.pelletia.util.ObjectFetch;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import java.util.Iterator;

public abstract class ParamClassManagerBase implements ParamClassManager {
    
    
    public final Iterator getParamClasses() throws DataAccessException {
        Iterator paramClassIds = getParamClassIds();
        return new LazyLoadIterator(paramClassIds, new ObjectFetch() {
            public Object fetch(Object key) {
        	// fetch here declares no checked exceptions, so a missing class or access failure
        	// surfaces as RuntimeException during iteration rather than from getParamClasses
        	// itself.
        	try{
        	    // ParamClassManagerBase.this.get dispatches to the subclass, so in
        	    // ParamClassManagerWrapper each fetch goes through its cache first.
        	    return ParamClassManagerBase.this.get((String)key);
        	}catch(ObjectNotExistException onex){
        	    throw new RuntimeException(onex);
        	}catch(DataAccessException dae){
        	    throw new RuntimeException(dae);
        	}
            }
        });
    }
    
    public final Iterator getParamClasses(String typeId) throws DataAccessException {
        Iterator paramClassIds = getParamClassIds(typeId);
        return new LazyLoadIterator(paramClassIds, new ObjectFetch() {
            public Object fetch(Object key) {
        	try{
        	    return ParamClassManagerBase.this.get((String)key);
        	}catch(ObjectNotExistException onex){
        	    throw new RuntimeException(onex);
        	}catch(DataAccessException dae){
        	    throw new RuntimeException(dae);
        	}
            }
        });
    }
    
    public final PageResult getParamClasses(String typeId, String matchedName, PageCondition pageCondition) throws DataAccessException {
        PageResult paramClassIds = getParamClassIds(typeId, matchedName, pageCondition);
        Iterator pageResultIterator = new LazyLoadIterator(paramClassIds.getPageIterator(), new ObjectFetch() {
            public Object fetch(Object key) {
        	try{
        	    return ParamClassManagerBase.this.get((String)key);
        	}catch(ObjectNotExistException onex){
        	    throw new RuntimeException(onex);
        	}catch(DataAccessException dae){
        	    throw new RuntimeException(dae);
        	}
            }
        });
        // The same PageResult is returned with only its page iterator replaced, so it now yields
        // classes instead of ids.
        paramClassIds.setPageIterator(pageResultIterator);
        return paramClassIds;
    }
}
