/*
 * Wraps the resource store so that a Resource's name and description cross it in converted form.
 * add and update map each GBK byte to one character, write through the inherited method, and
 * restore the caller's strings in a finally. get applies the reverse mapping to the object the
 * inherited read returns, so text written through this class reads back unchanged.
 */
package com.pelletia.sd_tax.common.util;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectAlreadyExistException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.rbac.Resource;
import com.pelletia.rbac.dao.jdbc.JDBCResourceManager;

import java.io.UnsupportedEncodingException;

/**
 * JDBC实现类
 */
public class JDBCResource extends JDBCResourceManager {

  /**
   * Name and description are stored as ISO-8859-1 chars, one per GBK byte. strName holds the
   * original name.
   */
  public void add(Resource resource) throws DataAccessException,
      ObjectAlreadyExistException {
    String strName = resource.getName();
    String description = resource.getDescription();
    //转换编码
    try {
      // Each GBK byte becomes one character, so the stored length equals the GBK byte count; for
      // example, two Chinese characters become four.
      resource.setName(new String(resource.getName().getBytes("GBK"),
                                  "8859_1"));
      resource.setDescription(new String(resource.getDescription().getBytes(
          "GBK"), "8859_1"));

      try {
        super.add(resource);
      } finally {
        resource.setName(strName);
        resource.setDescription(description);
      }

    } catch (UnsupportedEncodingException ex) {
      throw new com.pelletia.exception.DataAccessException(ex);
    }
  }

  public Resource get(String IDNumber) throws DataAccessException,
      ObjectNotExistException {
    // Only UnsupportedEncodingException is caught during decoding and turned into
    // DataAccessException; other exceptions propagate as they are.
    Resource resource = super.get(IDNumber);
    //恢复编码
    try {
      resource.setName(new String(resource.getName().getBytes("8859_1"),
                                  "GBK"));
      resource.setDescription(new String(resource.getDescription().getBytes(
          "8859_1"), "GBK"));

    } catch (UnsupportedEncodingException ex) {
      throw new com.pelletia.exception.DataAccessException(ex);
    }
    return resource;
  }

  public void update(Resource resource) throws DataAccessException,
      ObjectNotExistException {

    String strName = resource.getName();
    String description = resource.getDescription();
    //转换编码
    try {
      resource.setName(new String(resource.getName().getBytes("GBK"),
                                  "8859_1"));
      resource.setDescription(new String(resource.getDescription().getBytes(
          "GBK"), "8859_1"));

      try {
        // The restore sits in finally so that a failed update does not leave the caller holding
        // converted strings.
        super.update(resource);
      } finally {
        resource.setName(strName);
        resource.setDescription(description);
      }

    } catch (UnsupportedEncodingException ex) {
      throw new com.pelletia.exception.DataAccessException(ex);
    }
  }

}
