/*
 * Wraps the permission store so that a Permission's name and description are saved as GBK bytes
 * held one per ISO-8859-1 character and rebuilt as GBK text by get. add and update convert, call
 * the inherited write inside a try whose finally restores the saved strings, and wrap encoding
 * failures in DataAccessException.
 */
package com.pelletia.sd_tax.common.util;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectAlreadyExistException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.rbac.Permission;
import com.pelletia.rbac.dao.jdbc.JDBCPermissionManager;

import java.io.UnsupportedEncodingException;

/**
 * JDBC实现类
 */

public class JDBCPermission extends JDBCPermissionManager {
  /**
   * Only name and description are converted; strName holds the original name.
   */
  public void add(Permission permission) throws DataAccessException,
      ObjectAlreadyExistException 
  {

    String strName = permission.getName();
    String description = permission.getDescription();
    
    
    //转换编码
    try {
      permission.setName(new String(permission.getName().getBytes("GBK"), "8859_1"));
      permission.setDescription(new String(permission.getDescription().getBytes("GBK"), "8859_1"));
      try {
        // The finally runs on success and on failure of the inherited add, so the caller gets its
        // own strings back.
        super.add(permission);
      } finally {
        permission.setName(strName);
        permission.setDescription(description);
      }
    }
    catch(UnsupportedEncodingException ex) {
      throw new com.pelletia.exception.DataAccessException(ex);
    }
  }

  public Permission get(String IDNumber) throws DataAccessException,
      ObjectNotExistException
  {    
    // Decoding works on the object super.get returns; a value written as four characters from two
    // GBK characters comes back as two characters.
    Permission permission = super.get(IDNumber);
    //恢复编码
    try {
      permission.setName(new String(permission.getName().getBytes("8859_1"),"GBK"));
      permission.setDescription(new String(permission.getDescription().getBytes("8859_1"),"GBK"));
    } catch(UnsupportedEncodingException ex)
    {
      throw new com.pelletia.exception.DataAccessException(ex);
    }   
    return permission;
  }

  public void update(Permission permission) throws DataAccessException,
    ObjectNotExistException{

    String strName = permission.getName();
    String description = permission.getDescription();
    //转换编码
    try {
      permission.setName(new String(permission.getName().getBytes("GBK"), "8859_1"));
      permission.setDescription(new String(permission.getDescription().getBytes("GBK"), "8859_1"));
      
      try {
        // Same pattern as add: write the converted values, then restore the originals whatever the
        // outcome.
        super.update(permission);
      } finally {
        permission.setName(strName);
        permission.setDescription(description);
      }
    }
    catch(UnsupportedEncodingException ex) {
      throw new com.pelletia.exception.DataAccessException(ex);
    }
  }  
  
}
