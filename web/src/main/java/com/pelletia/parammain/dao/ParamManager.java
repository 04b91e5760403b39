/*
 * Declares the storage contract for Param objects: add, update, remove, and lookup by id or by
 * class and name. It also declares list queries over root params, all params of a class, and
 * children of a parent. Every list query has a twin that returns ids instead of Param objects, and
 * the paged forms take a PageCondition and return a PageResult. ParamManagerBase builds each
 * object-returning list query from its id twin, so a subclass of it must supply remove, add,
 * update, both gets and the id queries.
 */
package com.pelletia.parammain.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.parammain.Param;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import java.util.Iterator;

public interface ParamManager
{
  void remove(String paramId)
      throws DataAccessException, ObjectNotExistException;

  void add(Param param)
      throws DataAccessException;

  void update(Param param)
      throws DataAccessException, ObjectNotExistException;

  /**
   * ParamManagerBase calls this in its fetch for every id an id query yields.
   */
  Param get(String paramId)
      throws DataAccessException, ObjectNotExistException;




  /**
   * Takes the class id first and the name second, unlike ParamExtfieldManager.getByName, which
   * takes the name first.
   */
  Param get(String paramClassId, String paramName)
      throws DataAccessException, ObjectNotExistException;

  public Iterator getRootParams(String paramClassId) throws DataAccessException;

  public Iterator getRootParamIds(String paramClassId) throws DataAccessException;

  /**
   * ParamManagerBase names the flag groupTreeSearch. It returns the PageResult of the id twin with
   * its page iterator replaced by one over Param objects.
   */
  public PageResult getRootParams(String paramClassId, String groupId, PageCondition pageCondition, boolean childLayer) throws
      DataAccessException;

  public PageResult getRootParamIds(String paramClassId, String groupId, PageCondition pageCondition, boolean childLayer) throws
      DataAccessException;

  public PageResult getParams(String paramClassId, String groupId, PageCondition pageCondition, boolean childLayer,
                        String likeName) throws
      DataAccessException;

  public PageResult getParamIds(String paramClassId, String groupId, PageCondition pageCondition, boolean childLayer,
                        String likeName) throws DataAccessException;

  public Iterator getParams(String paramClassId, String groupId, boolean childLayer) throws
      DataAccessException;

  public Iterator getParamIds(String paramClassId, String groupId, boolean childLayer) throws
      DataAccessException;

  public Iterator getParams(String paramClassId, String groupId, boolean childLayer,
                        String likeName) throws
      DataAccessException;

  public Iterator getParamIds(String paramClassId, String groupId, boolean childLayer,
                        String likeName) throws DataAccessException;

  public Iterator getRootParams(String paramClassId, String groupId,
                                boolean childLayer) throws DataAccessException;

  public Iterator getRootParamIds(String paramClassId, String groupId,
                                  boolean childLayer) throws DataAccessException;

  public Iterator getRootParamsByGroup(String paramClassId, String groupId) throws
      DataAccessException;

  public Iterator getRootParamIdsByGroup(String paramClassId, String groupId) throws
      DataAccessException;

  /**
   * The one-argument forms take no group id, while the ByGroup forms take a group id and no flag.
   */
  public Iterator getChildren(String parentId) throws DataAccessException;

  public Iterator getChildrenIds(String parentId) throws DataAccessException;

  public Iterator getChildren(String parentId, String groupId, boolean childLayer) throws
      DataAccessException;

  public Iterator getChildrenIds(String parentId, String groupId, boolean childLayer) throws
      DataAccessException;

  public PageResult getChildren(String parentId, String groupId, PageCondition pageCondition,
                         boolean childLayer) throws DataAccessException;

  public PageResult getChildrenIds(String parentId, String groupId, PageCondition pageCondition,
                                boolean childLayer) throws
      DataAccessException;

  public Iterator getChildrenByGroup(String parentId, String groupId) throws
      DataAccessException;

  public Iterator getChildrenIdsByGroup(String parentId, String groupId) throws
      DataAccessException;



}
