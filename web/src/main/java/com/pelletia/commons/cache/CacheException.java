/*
 * Exception type that CacheManager uses to wrap reflection failures while it loads or instantiates
 * a cache class.
 */
package com.pelletia.commons.cache;

import com.pelletia.exception.XException;

/**
 * 缓存的异常类
 */

public class CacheException extends XException{
    public CacheException() {
        super();
    }
  public CacheException(Throwable t) {
    super(t);
  }
  public CacheException(String s) {
    super(s);
  }
}
// end of CacheException
