/*
 * Wraps the group store so that five text fields of a Group cross it as GBK bytes carried one per
 * ISO-8859-1 character. add and update convert name, brief name, code, description and node name,
 * call the inherited write, then put the caller's strings back, so the passed object is left as it
 * came. get reverses the mapping on the object the inherited read returns, rebuilding GBK text
 * from one byte per character. Values must be written through add or update for get to decode them
 * correctly.
 */
package com.pelletia.sd_tax.common.util;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectAlreadyExistException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.rbac.Group;
import com.pelletia.rbac.dao.jdbc.JDBCGroupManager;

import java.io.UnsupportedEncodingException;

/**
 * JDBC实现类
 */

public class JDBCGroup extends JDBCGroupManager {
  public void add(Group group) throws DataAccessException,
      ObjectAlreadyExistException
  {
    // The originals are saved before any conversion so that both the failure path and the finally
    // block can restore them.
    String strName = group.getName();
    String strBriefName = group.getBriefName();
    String strCode = group.getCode();
    String description = group.getDescription();
    String nodeName = group.getNodeName();
    //转换编码
    try {
      // Fields are converted one after another; if a later one fails, for example on a null value,
      // the catch resets all five, including those already converted, before wrapping the error.
      group.setName(new String(group.getName().getBytes("GBK"), "8859_1"));
      group.setBriefName(new String(group.getBriefName().getBytes("GBK"), "8859_1"));
      group.setCode(new String(group.getCode().getBytes("GBK"), "8859_1"));
      group.setDescription(new String(group.getDescription().getBytes("GBK"), "8859_1"));
      group.setNodeName(new String(group.getNodeName().getBytes("GBK"), "8859_1"));
    }
    catch(Exception ex) {
      group.setName(strName);
      group.setBriefName(strBriefName);
      group.setCode(strCode);
      group.setDescription(description);
      group.setNodeName(nodeName);
      throw new com.pelletia.exception.DataAccessException(ex);
    }
    
    // The restore steps run in finally, so the group gets its original strings back even if
    // super.add throws.
    try {
      super.add(group);
    } finally {
      //恢复编码
      group.setName(strName);
      group.setBriefName(strBriefName);
      group.setCode(strCode);
      group.setDescription(description);
      group.setNodeName(nodeName);
    }
    
  }
  public Group get(String IDNumber) throws DataAccessException,
      ObjectNotExistException
  {
   // Only UnsupportedEncodingException is wrapped here; any other failure while decoding
   // propagates unwrapped.
   Group group = super.get(IDNumber);
   //恢复编码
   try {
    
     group.setName(new String(group.getName().getBytes("8859_1"),"GBK"));
     
     group.setBriefName(new String(group.getBriefName().getBytes("8859_1"),"GBK"));
     
     group.setCode(new String(group.getCode().getBytes("8859_1"),"GBK"));
     
     group.setDescription(new String(group.getDescription().getBytes("8859_1"),"GBK"));
     
     group.setNodeName(new String(group.getNodeName().getBytes("8859_1"),"GBK"));
     
   } catch(UnsupportedEncodingException ex)
   {
    throw new com.pelletia.exception.DataAccessException(ex);
   }
   return group;
  }
  
  public void update(Group group) throws DataAccessException,
    ObjectNotExistException{
      
    String strName = group.getName();
    String strBriefName = group.getBriefName();
    String strCode = group.getCode();
    String description = group.getDescription();
    String nodeName = group.getNodeName();
    //转换编码
    try {
      group.setName(new String(group.getName().getBytes("GBK"), "8859_1"));
      group.setBriefName(new String(group.getBriefName().getBytes("GBK"), "8859_1"));
      group.setCode(new String(group.getCode().getBytes("GBK"), "8859_1"));
      group.setDescription(new String(group.getDescription().getBytes("GBK"), "8859_1"));
      group.setNodeName(new String(group.getNodeName().getBytes("GBK"), "8859_1"));
    }
    catch(Exception ex) {
      group.setName(strName);
      group.setBriefName(strBriefName);
      group.setCode(strCode);
      group.setDescription(description);
      group.setNodeName(nodeName);
      throw new com.pelletia.exception.DataAccessException(ex);
    }
    
    // As in add, the finally restores the caller's strings whether or not super.update succeeds.
    try {
      super.update(group);
    } finally {
      //恢复编码
      group.setName(strName);
      group.setBriefName(strBriefName);
      group.setCode(strCode);
      group.setDescription(description);
      group.setNodeName(nodeName);
    }

  }  

}
