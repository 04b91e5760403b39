/*
 * Checked exception that carries only a text description of a failed database operation.
 */
package com.pelletia.sd_tax.common.util;

/**
 * <p>DBException</p>
 * <p>数据库操作异常。</p>
 */

public class DBException extends Exception {
  public DBException(String desc) {
    super(desc);
  }
}
