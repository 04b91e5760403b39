package com.pelletia.parammain.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;

import java.util.Iterator;

/**
 * Store for ParamExtvalue rows. get takes a ParamExtvalue as the query, and callers here build it
 * with only some ids set.
 */
public interface ParamExtvalueManager
{

  /**
   * 删除一个扩展字段值对象
   *
   * @param paramExtvalue ParamExtvalue
   * @throws DataAccessException
   */
  void remove(ParamExtvalue paramExtvalue) throws DataAccessException, ObjectNotExistException;

  /**
   * 增加一个扩展字段值对象
   *
   * @param paramExtvalue ParamExtvalue
   * @throws DataAccessException
   */
  void add(ParamExtvalue paramExtvalue) throws DataAccessException;

  /**
   * 更新一个参数数据扩展参数值对象
   *
   * @param paramExtvalue ParamExtvalue
   * @throws DataAccessException
   */
  void update(ParamExtvalue paramExtvalue) throws DataAccessException, ObjectNotExistException;

  /**
   * 根据条件查询ParamExtvalue对象集合
   *
   * @param paramExtvalue ParamExtvalue
   * @return Iterator
   * @throws DataAccessException
   */
  Iterator get(ParamExtvalue paramExtvalue) throws DataAccessException;

}
