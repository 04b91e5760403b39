/*
 * Wraps the role store so that a Role's name and description are written as GBK bytes carried one
 * per ISO-8859-1 character and decoded back by get. add and update each convert, call the
 * inherited write, and then reset the fields to the caller's strings in a finally, so the passed
 * role is not left altered.
 */
package com.pelletia.sd_tax.common.util;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectAlreadyExistException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.rbac.Role;
import com.pelletia.rbac.dao.jdbc.JDBCRoleManager;

import java.io.UnsupportedEncodingException;

/**
 * JDBC实现类
 */

public class JDBCRole extends JDBCRoleManager {
  /**
   * Only name and description are converted. strName holds the original name, restored after
   * the write.
   */
  public void add(Role role) throws DataAccessException,
      ObjectAlreadyExistException 
  {

    String strName = role.getName();
    String description = role.getDescription();
    //转换编码
    try {
      role.setName(new String(role.getName().getBytes("GBK"), "8859_1"));
      role.setDescription(new String(role.getDescription().getBytes("GBK"), "8859_1"));
      
      
      try {
        // The finally restores name and description whether super.add returns or throws, for
        // example with ObjectAlreadyExistException.
        super.add(role);
      } finally {
        role.setName(strName);
        role.setDescription(description);
      }
      
    }
    catch(UnsupportedEncodingException ex) {
      throw new com.pelletia.exception.DataAccessException(ex);
    }
  }

  public Role get(String IDNumber) throws DataAccessException,
      ObjectNotExistException
  {    
    // get reads each character of the stored value as one byte and decodes those bytes as GBK.
    Role role = super.get(IDNumber);
    //恢复编码
    try {
      role.setName(new String(role.getName().getBytes("8859_1"),"GBK"));
      role.setDescription(new String(role.getDescription().getBytes("8859_1"),"GBK"));
    } catch(UnsupportedEncodingException ex)
    {
      throw new com.pelletia.exception.DataAccessException(ex);
    }   
    return role;
  }

  public void update(Role role) throws DataAccessException,
    ObjectNotExistException, ObjectAlreadyExistException{
    
    String strName = role.getName();
    String description = role.getDescription();
    //转换编码
    try {
      role.setName(new String(role.getName().getBytes("GBK"), "8859_1"));
      role.setDescription(new String(role.getDescription().getBytes("GBK"), "8859_1"));
      
      
      try {
        // update also declares ObjectAlreadyExistException, which passes through after the finally
        // has restored the fields.
        super.update(role);
      } finally {
        role.setName(strName);
        role.setDescription(description);
      }
      
    }
    catch(UnsupportedEncodingException ex) {
      throw new com.pelletia.exception.DataAccessException(ex);
    }
  }  
  
}
