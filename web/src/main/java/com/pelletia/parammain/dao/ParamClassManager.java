/*
 * Contract for storing and finding parameter classes: add, update, remove, get by id or by name,
 * and listings of whole classes or only their ids, either all, for one type id, or paged with a
 * name match. Lookups and changes on a missing class declare ObjectNotExistException, and storage
 * failures declare DataAccessException.
 */
package com.pelletia.parammain.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.parammain.ParamClass;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import java.util.Iterator;

public interface ParamClassManager {
    
    void remove(String paramClassId) throws DataAccessException, ObjectNotExistException;
    
    void add(ParamClass paramClass) throws DataAccessException;
    
    void update(ParamClass paramClass) throws DataAccessException, ObjectNotExistException;
    
    ParamClass get(String paramClassId) throws DataAccessException, ObjectNotExistException;
    
    ParamClass getByName(String paramClassName) throws DataAccessException, ObjectNotExistException;
    
    Iterator getParamClasses() throws DataAccessException;
    
    Iterator getParamClassIds() throws DataAccessException;
    
    Iterator getParamClasses(String typeId) throws DataAccessException;
    
    Iterator getParamClassIds(String typeId) throws DataAccessException;
    
    /**
     * The paged variants return a PageResult whose page iterator yields classes or ids;
     * ParamClassManagerBase builds the class variant from the id variant.
     */
    PageResult getParamClasses(String typeId, String matchedName, PageCondition pageCondition) throws DataAccessException;
    
    PageResult getParamClassIds(String typeId, String matchedName, PageCondition pageCondition) throws DataAccessException;
}
