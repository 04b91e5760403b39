/*
 * Wraps another ParamExtfieldManager with argument checks, an ObjectCache of fields keyed by id,
 * and upkeep of each field's ParamExtvalue records. Storage is always delegated to the wrapped
 * manager, and every CacheException is swallowed, so a cache problem never fails a data call. add
 * assigns a generated id, stores the field, then saves one value per param of its class. remove
 * deletes the field's values before the field itself.
 */
package com.pelletia.parammain.dao;

import com.pelletia.commons.cache.CacheException;
import com.pelletia.commons.cache.CacheManager;
import com.pelletia.commons.cache.ObjectCache;
import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ExceptionUtil;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.parammain.Param;
import com.pelletia.parammain.ParamClass;
import com.pelletia.parammain.ParamException;
import com.pelletia.parammain.ParamExtfield;
import com.pelletia.parammain.config.ParamConfig;

import java.util.Iterator;

public class ParamExtfieldManagerWrapper extends ParamExtfieldManagerBase
{
  private ParamExtfieldManager paramExtfieldManager;

  /**
   * Null until getCache first succeeds; a failed creation leaves it null, so the next call tries
   * again.
   */
  private ObjectCache paramExtfieldCache = null;

  /**
   * Refusing another wrapper keeps calls from passing through two layers of checks and caching.
   */
  ParamExtfieldManagerWrapper(ParamExtfieldManager paramExtfieldManager)
  {
    ExceptionUtil.throwIllegalArgumentExceptionWhenNull(paramExtfieldManager, "paramExtfieldManager");
    if (paramExtfieldManager instanceof ParamExtfieldManagerWrapper)
    {
      throw new IllegalArgumentException("Parameter paramExtfieldManager cannot be instance of ParamExtfieldManagerWrapper!");
    }

    this.paramExtfieldManager = paramExtfieldManager;
  }


  public ParamExtfieldManager getParamExtfieldManager()
  {
    return paramExtfieldManager;
  }


  public void setParamExtfieldManager(ParamExtfieldManager paramExtfieldManager)
  {
    this.paramExtfieldManager = paramExtfieldManager;
  }


  public void remove(String paramExtfieldId) throws DataAccessException, ObjectNotExistException
  {
    ExceptionUtil.throwIllegalArgumentExceptionWhenNull(paramExtfieldId, "paramExtfieldId");
    if ("".equals(paramExtfieldId))
    {
      throw new IllegalArgumentException("paramExtfieldId");
    }

    /**
     * 删除扩展字段时，同时删除该扩展字段对应的ParamExtvalue.
     */
    try
    {
      // The template carries only the field id, because the constructor skips null arguments.
      // Values go first, so a failure here throws before the cache or the field is touched.
      ManagerFactory.getParamExtvalueManager().remove(new ParamExtvalue(null, paramExtfieldId, null, null));

    }
    catch (ParamException me)
    {
      throw new DataAccessException(me);
    }

    try
    {
      // Evicted before the store removal, so if that removal throws, later get calls go to the
      // wrapped manager.
      getCache().remove(paramExtfieldId);
    }
    catch (CacheException ex)
    {
      //ignore it
    }
    getParamExtfieldManager().remove(paramExtfieldId);
  }


  public Iterator getParamExtfieldIds(String paramClassId) throws DataAccessException
  {
    ExceptionUtil.throwIllegalArgumentExceptionWhenNull(paramClassId, "paramClassId");
    if ("".equals(paramClassId))
    {
      throw new IllegalArgumentException("paramClassId");
    }
    return getParamExtfieldManager().getParamExtfieldIds(paramClassId);
  }

  /**
   * Get a cache.<br>
   * May create the cache once if the cache is not exist.
   * @return cache The ObjectCache object.
   * @throws CacheException operate cache error.
   */
  private ObjectCache getCache() throws CacheException
  {
    // ParamConfig supplies the cache settings, and every method here then shares the one
    // ObjectCache.
    if (paramExtfieldCache == null)
    {
      paramExtfieldCache = CacheManager.getCacheManager().createObjectCache(ParamConfig.getParamConfig().getParam().
      getCache());
    }
    return paramExtfieldCache;
  }


  public void add(ParamExtfield paramExtfield) throws DataAccessException
  {
    ExceptionUtil.throwIllegalArgumentExceptionWhenNull(paramExtfield, "paramExtfield");

    try
    {
      // Any Throwable from key generation becomes DataAccessException. The id is set on the
      // caller's object, so it stays set even if the store then fails.
      String paramExtfieldId = (String) ParamObjectKeyGeneratorFactory.getParamObjectKeyGeneratorFactory().
          getParamExtfieldKeyGenerator().getKey(paramExtfield);
      paramExtfield.setId(paramExtfieldId);
    }
    catch (Throwable ex)
    {
      throw new DataAccessException(ex);
    }

    // The field is stored before its empty values are created. A ParamException in the loop below
    // surfaces as DataAccessException.
    getParamExtfieldManager().add(paramExtfield);

    /**
     * 保存扩展字段时，为参数类的每个参数数据保存一个空的ParamExtvalue.
     */
    try
    {
      ParamClass paramClass = paramExtfield.getParamClass();
      // For example, a class with three params gets three new values, each with the new field id
      // and that param's id and group id. save() checks existence first, so an existing pair is
      // updated, not duplicated.
      Iterator params = paramClass.getParams(null, false);
      while (params.hasNext())
      {
        Param param = (Param) params.next();
        ParamExtvalue paramExtvalue = new ParamExtvalue(param.getId(),
                paramExtfield.getId(), param.getGroupId(), null);
        paramExtvalue.save();
      }
    }
    catch (ParamException ex)
    {
      throw new DataAccessException(ex);
    }

    try
    {
      // Cached only after all values are saved, so a failure in the loop leaves the stored field
      // uncached.
      getCache().add(paramExtfield.getId(), paramExtfield);
    }
    catch (CacheException ex)
    {
      //ignore it
    }
  }

  public void update(ParamExtfield paramExtfield) throws DataAccessException, ObjectNotExistException
  {
    ExceptionUtil.throwIllegalArgumentExceptionWhenNull(paramExtfield, "paramExtfield");
    try
    {
      // Once evicted, a failed update makes get reload from the wrapped manager instead of
      // returning the old cached copy.
      getCache().remove(paramExtfield.getId());
    }
    catch (CacheException ex)
    {
      //ignore it
    }
    getParamExtfieldManager().update(paramExtfield);
    try
    {
      getCache().add(paramExtfield.getId(), paramExtfield);
    }
    catch (CacheException ex)
    {
      //ignore it
    }
  }


  public ParamExtfield get(String paramExtfieldId) throws DataAccessException, ObjectNotExistException
  {
    // Only null is rejected here; unlike getByName, an empty id is passed on.
    ExceptionUtil.throwIllegalArgumentExceptionWhenNull(paramExtfieldId, "paramExtfieldId");
    ParamExtfield paramExtfield = null;
    try
    {
      // A CacheException is treated as a miss.
      paramExtfield = (ParamExtfield) getCache().get(paramExtfieldId);
    }
    catch (CacheException ex)
    {
      //ignore it
    }
    if (paramExtfield == null)
    {
      // Loaded fields are cached under their own id, which is what later get calls look up.
      paramExtfield = getParamExtfieldManager().get(paramExtfieldId);

      try
      {
        getCache().add(paramExtfield.getId(), paramExtfield);
      }
      catch (CacheException ex)
      {
        //ignore it
      }
    }

    return paramExtfield;
  }


  public ParamExtfield getByName(String paramExtfieldName, String paramClassId) throws DataAccessException,
      ObjectNotExistException
  {
    ExceptionUtil.throwIllegalArgumentExceptionWhenNull(paramExtfieldName, "paramExtfieldName");
    ExceptionUtil.throwIllegalArgumentExceptionWhenNull(paramClassId, "paramClassId");
    if ("".equals(paramExtfieldName))
    {
      throw new IllegalArgumentException("paramExtfieldName");
    }
    if ("".equals(paramClassId))
    {
      throw new IllegalArgumentException("paramClassId");
    }
    ParamExtfield paramExtfield = null;
    // Name lookups always reach the wrapped manager because the cache is keyed by id only. Caching
    // the result lets a later get by id hit.
    paramExtfield = getParamExtfieldManager().getByName(paramExtfieldName, paramClassId);
    try
    {
      getCache().add(paramExtfield.getId(), paramExtfield);
    }
    catch (CacheException ex)
    {
      //ignore it
    }
    return paramExtfield;
  }


}
