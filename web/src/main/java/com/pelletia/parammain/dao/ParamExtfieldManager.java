/*
 * Contract for extension-field storage: add, update, remove, get by id, get by name within one
 * class, and list a class's fields or their ids. BaseParamExtfield calls it through
 * ManagerFactory, and ParamClassManagerWrapper uses getParamExtfieldIds and remove for its
 * cascading delete.
 */
package com.pelletia.parammain.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.parammain.ParamExtfield;

import java.util.Iterator;

public interface ParamExtfieldManager {
    
    void remove(String paramExtfieldId) throws DataAccessException, ObjectNotExistException;
    
    void add(ParamExtfield paramExtfield) throws DataAccessException;
    
    void update(ParamExtfield paramExtfield) throws DataAccessException, ObjectNotExistException;
    
    ParamExtfield get(String paramExtfieldId) throws DataAccessException, ObjectNotExistException;
    
    ParamExtfield getByName(String paramExtfieldName, String paramClassId) throws DataAccessException, ObjectNotExistException;
    
    Iterator getParamExtfields(String paramClassId) throws DataAccessException;
    
    Iterator getParamExtfieldIds(String paramClassId) throws DataAccessException;
}
