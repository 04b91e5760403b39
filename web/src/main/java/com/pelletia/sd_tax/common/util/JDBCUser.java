/*
 * Wraps the user store so that a User's name and description are written as GBK bytes carried one
 * per ISO-8859-1 character and decoded back on every read. add and update convert, call the
 * inherited write, and restore the caller's strings in a finally. Both get overloads, one by group
 * ID and login name and one by ID, apply the same reverse mapping to the user the inherited lookup
 * returns.
 */
package com.pelletia.sd_tax.common.util;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectAlreadyExistException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.rbac.User;
import com.pelletia.rbac.dao.jdbc.JDBCUserManager;

import java.io.UnsupportedEncodingException;

/**
 * JDBC实现类
 */

public class JDBCUser extends JDBCUserManager {
  /**
   * Name and description are stored as ISO-8859-1 chars, one per GBK byte. strName holds the
   * original name.
   */
  public void add(User user) throws DataAccessException,
      ObjectAlreadyExistException 
  {
 
    String strName = user.getName();
    String description = user.getDescription();
    //转换编码
    try {
    user.setName(new String(user.getName().getBytes("GBK"), "8859_1"));
    user.setDescription(new String(user.getDescription().getBytes("GBK"), "8859_1"));
    try {
      // Restoring in finally keeps the caller's user unchanged even when super.add throws.
      super.add(user);
    } finally {
      user.setName(strName);
      user.setDescription(description);
    }
    
    }
    catch(UnsupportedEncodingException ex) {
      throw new com.pelletia.exception.DataAccessException(ex);
    }
  }

  public User get(String groupID,String loginName) throws DataAccessException,
      ObjectNotExistException
  {    
    // Decoding runs in place on the returned user; only UnsupportedEncodingException is wrapped
    // into DataAccessException.
    User user = super.get(groupID, loginName);
    //恢复编码
    try {
      user.setName(new String(user.getName().getBytes("8859_1"),"GBK"));
      user.setDescription(new String(user.getDescription().getBytes("8859_1"),"GBK"));
    } catch(UnsupportedEncodingException ex)
    {
      throw new com.pelletia.exception.DataAccessException(ex);
    }   
    return user;
  }
  
  public User get(String IDNumber) throws DataAccessException,
      ObjectNotExistException
  {    
    // Same decoding as the two-argument lookup, so a user reads back the same text whichever
    // overload finds it.
    User user = super.get(IDNumber);
    //恢复编码
    try {
      user.setName(new String(user.getName().getBytes("8859_1"),"GBK"));
      user.setDescription(new String(user.getDescription().getBytes("8859_1"),"GBK"));
    } catch(UnsupportedEncodingException ex)
    {
      throw new com.pelletia.exception.DataAccessException(ex);
    }   
    return user;
  }

  public void update(User user) throws DataAccessException,
    ObjectNotExistException{
    
    String strName = user.getName();
    String description = user.getDescription();
    //转换编码
    try {
    user.setName(new String(user.getName().getBytes("GBK"), "8859_1"));
    user.setDescription(new String(user.getDescription().getBytes("GBK"), "8859_1"));
    
    try {
      // Same convert, write and restore order as add.
      super.update(user);
    } finally {
      user.setName(strName);
      user.setDescription(description);
    }
    }
    catch(UnsupportedEncodingException ex) {
      throw new com.pelletia.exception.DataAccessException(ex);
    }
  }  
  
  
}
