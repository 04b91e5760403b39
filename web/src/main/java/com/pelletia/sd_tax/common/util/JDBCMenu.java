/*
 * Wraps the menu store so that a Menu's display text and description are written as GBK bytes held
 * one per ISO-8859-1 character and decoded back on get. add and update convert both fields, call
 * the inherited write, and restore the caller's strings in a finally, so the passed menu is
 * unchanged afterwards.
 */
package com.pelletia.sd_tax.common.util;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectAlreadyExistException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.rbac.Menu;
import com.pelletia.rbac.dao.jdbc.JDBCMenuManager;

import java.io.UnsupportedEncodingException;

/**
 * JDBC实现类
 */

public class JDBCMenu extends JDBCMenuManager {
  public void add(Menu menu) throws DataAccessException,
      ObjectAlreadyExistException 
  {
    // Only the display text and description are converted; these saved originals are what the
    // finally puts back.
    String strDisplay = menu.getDisplay();
    String description = menu.getDescription();
    //转换编码
    try {
      menu.setDisplay(new String(menu.getDisplay().getBytes("GBK"), "8859_1"));
      menu.setDescription(new String(menu.getDescription().getBytes("GBK"), "8859_1"));
      
      try {
        // The restore wraps only the inherited write, so an exception from it still leaves the
        // menu with its original strings before it propagates.
        super.add(menu);
      } finally {
        menu.setDisplay(strDisplay);
        menu.setDescription(description);
      }
    }
    catch(UnsupportedEncodingException ex) {
      throw new com.pelletia.exception.DataAccessException(ex);
    }
  }

  public Menu get(String IDNumber) throws DataAccessException,
      ObjectNotExistException
  {    
    // get decodes in place on the returned menu: each character is taken back as one byte, and the
    // bytes are read as GBK.
    Menu menu = super.get(IDNumber);
    //恢复编码
    try {
      menu.setDisplay(new String(menu.getDisplay().getBytes("8859_1"),"GBK"));
      menu.setDescription(new String(menu.getDescription().getBytes("8859_1"),"GBK"));
    } catch(UnsupportedEncodingException ex)
    {
      throw new com.pelletia.exception.DataAccessException(ex);
    }   
    return menu;
  }

  public void update(Menu menu) throws DataAccessException,
    ObjectNotExistException{
    
    String strDisplay = menu.getDisplay();
    String description = menu.getDescription();
    try {
      menu.setDisplay(new String(menu.getDisplay().getBytes("GBK"), "8859_1"));
      menu.setDescription(new String(menu.getDescription().getBytes("GBK"), "8859_1"));
      try {
        super.update(menu);
      } finally {
        menu.setDisplay(strDisplay);
        menu.setDescription(description);
      }
    }
    catch(UnsupportedEncodingException ex) {
      throw new com.pelletia.exception.DataAccessException(ex);
    }
  }  
  
}
