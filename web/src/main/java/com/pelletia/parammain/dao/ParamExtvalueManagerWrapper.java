/*
 * Passes each ParamExtvalueManager call to a wrapped manager after rejecting null arguments with
 * IllegalArgumentException. It keeps no cache or other state. Every result or exception from the
 * wrapped manager reaches the caller unchanged.
 */
package com.pelletia.parammain.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ExceptionUtil;
import com.pelletia.exception.ObjectNotExistException;

import java.util.Iterator;

public class ParamExtvalueManagerWrapper extends ParamExtvalueManagerBase
{
  private ParamExtvalueManager paramExtvalueManager;

  /**
   * Only code in this package can construct it. Wrapping another wrapper is refused, so calls pass
   * through one layer of checks.
   */
  ParamExtvalueManagerWrapper(ParamExtvalueManager paramExtvalueManager)
  {
    ExceptionUtil.throwIllegalArgumentExceptionWhenNull(paramExtvalueManager, "paramExtvalueManager");

    if (paramExtvalueManager instanceof ParamExtvalueManagerWrapper)
    {
      throw new IllegalArgumentException
          ("Parameter paramExtvalueManager cannot be instance of ParamExtvalueManagerWrapper!");
    }

    this.paramExtvalueManager = paramExtvalueManager;
  }

  public ParamExtvalueManager getParamExtvalueManager()
  {
    return paramExtvalueManager;
  }

  public void setParamExtvalueManager(ParamExtvalueManager paramExtvalueManager)
  {
    this.paramExtvalueManager = paramExtvalueManager;
  }

  /**
   * 删除一个扩展字段值对象
   *
   * @param paramExtvalue ParamExtvalue
   * @throws DataAccessException
   */
  public void remove(ParamExtvalue paramExtvalue) throws DataAccessException, ObjectNotExistException
  {
    ExceptionUtil.throwIllegalArgumentExceptionWhenNull(paramExtvalue, "paramExtvalue");
    if ( ("").equals(paramExtvalue))
    {
      throw new IllegalArgumentException("paramExtvalue");
    }

    getParamExtvalueManager().remove(paramExtvalue);

  }

  /**
   * 增加一个扩展字段值对象
   *
   * @param paramExtvalue ParamExtvalue
   * @throws DataAccessException
   */
  public void add(ParamExtvalue paramExtvalue) throws DataAccessException
  {
    ExceptionUtil.throwIllegalArgumentExceptionWhenNull(paramExtvalue, "paramExtvalue");

    // No other validation is done: an object with any ids set, or none, is passed on as is.
    getParamExtvalueManager().add(paramExtvalue);
  }

  /**
   * 更新一个扩展字段值对象
   *
   * @param paramExtvalue ParamExtvalue
   * @throws DataAccessException
   */
  public void update(ParamExtvalue paramExtvalue) throws DataAccessException, ObjectNotExistException
  {
    ExceptionUtil.throwIllegalArgumentExceptionWhenNull(paramExtvalue, "paramExtvalue");

    // The caller chooses between add and update; ParamExtvalue.save picks one using its exist
    // check.
    getParamExtvalueManager().update(paramExtvalue);
  }

  /**
   * 根据条件查询的到结果集
   *
   * @param paramExtvalue ParamExtvalue
   * @return Iterator
   * @throws DataAccessException
   */
  public Iterator get(ParamExtvalue paramExtvalue) throws DataAccessException
  {
    ExceptionUtil.throwIllegalArgumentExceptionWhenNull(paramExtvalue, "paramExtvalue");
    // The returned iterator is the wrapped manager's own, so the wrapped manager decides how the
    // template's fields are matched.
    return getParamExtvalueManager().get(paramExtvalue);

  }

}
