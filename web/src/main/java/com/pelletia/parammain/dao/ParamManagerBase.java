/*
 * Turns each id query of ParamManager into its object query. The abstract id method runs first,
 * and its ids are wrapped in a LazyLoadIterator whose ObjectFetch loads each Param through
 * get(String). A DataAccessException from the id query reaches the caller directly. A failure in
 * get for a single id is wrapped in RuntimeException, since the fetch override declares no checked
 * exceptions. Paged forms swap the page iterator inside the returned PageResult and hand back that
 * same object. Every method is final, so subclasses supply only the id queries and the single
 * lookups.
 */
package com.pelletia.parammain.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.util.LazyLoadIterator;
import com.pelletia.util.ObjectFetch;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import java.util.Iterator;

public abstract class ParamManagerBase implements ParamManager {
  public ParamManagerBase()
  {
  }


  public final Iterator getChildren(String parentId) throws DataAccessException {
    Iterator ids = getChildrenIds(parentId);
    return new LazyLoadIterator(ids, new ObjectFetch() {
      public Object fetch(Object objectKey) {
        try {
          // Each id must be a String, or this cast throws ClassCastException.
          return ParamManagerBase.this.get((String) objectKey);
        } catch (ObjectNotExistException onex) {
          // Both checked failures are wrapped the same way, so a caller can tell them apart only
          // by inspecting the cause.
          throw new RuntimeException(onex);
        } catch (DataAccessException dae) {
          throw new RuntimeException(dae);
        }
      }
    });
  }


  /**
   * The flag is passed through to getChildrenIds unchanged, and that method decides its effect.
   */
  public final Iterator getChildren(String parentId, String groupId,
                                    boolean groupTreeSearch) throws
      DataAccessException {
    Iterator ids = getChildrenIds(parentId, groupId, groupTreeSearch);
    return new LazyLoadIterator(ids, new ObjectFetch() {
      public Object fetch(Object objectKey) {
        try {
          return ParamManagerBase.this.get((String) objectKey);
        } catch (ObjectNotExistException onex) {
          throw new RuntimeException(onex);
        } catch (DataAccessException dae) {
          throw new RuntimeException(dae);
        }
      }
    });
  }

  public final PageResult getChildren(String parentId, String groupId,
                               PageCondition pageCondition,
                               boolean groupTreeSearch) throws
      DataAccessException {

    // The PageResult from the id query is reused as the result; only its page iterator changes.
    PageResult ids = getChildrenIds(parentId, groupId, pageCondition,
                                 groupTreeSearch);
    // This fetch closure is repeated in every method here, so a change to its error handling must
    // be made in each copy.
    Iterator iterator = new LazyLoadIterator(ids.getPageIterator(), new ObjectFetch() {
      public Object fetch(Object objectKey) {
        try {
          return ParamManagerBase.this.get((String) objectKey);
        } catch (ObjectNotExistException onex) {
          throw new RuntimeException(onex);
        } catch (DataAccessException dae) {
          throw new RuntimeException(dae);
        }
      }
    });
    // The PageResult is changed in place, so whatever else it carries is returned as is, with
    // Params in place of ids.
    ids.setPageIterator(iterator);
    return ids;
  }

  public final PageResult getRootParams(String paramClassId, String groupId,
                                 PageCondition pageCondition,
                                 boolean groupTreeSearch) throws
      DataAccessException {
    // Same pattern as the paged getChildren, with the root id query as the source.
    PageResult ids = getRootParamIds(paramClassId, groupId, pageCondition,
                                  groupTreeSearch);

    Iterator iterator = new LazyLoadIterator(ids.getPageIterator(), new ObjectFetch() {
      public Object fetch(Object objectKey) {
        try {
          return ParamManagerBase.this.get((String) objectKey);
        } catch (ObjectNotExistException onex) {
          throw new RuntimeException(onex);
        } catch (DataAccessException dae) {
          throw new RuntimeException(dae);
        }
      }
    });
    ids.setPageIterator(iterator);
    return ids;
  }

  public final PageResult getParams(String paramClassId, String groupId,
                             PageCondition pageCondition,
                             boolean groupTreeSearch,
                             String likeName) throws DataAccessException {
    // likeName is passed to getParamIds untouched; any pattern handling happens in the id query.
    PageResult ids = getParamIds(paramClassId, groupId, pageCondition,
                              groupTreeSearch,
                              likeName);

    Iterator iterator = new LazyLoadIterator(ids.getPageIterator(), new ObjectFetch() {
      public Object fetch(Object objectKey) {
        try {
          return ParamManagerBase.this.get((String) objectKey);
        } catch (ObjectNotExistException onex) {
          throw new RuntimeException(onex);
        } catch (DataAccessException dae) {
          throw new RuntimeException(dae);
        }
      }
    });
    ids.setPageIterator(iterator);
    return ids;
  }

  public final Iterator getParams(String paramClassId, String groupId,
                                  boolean groupTreeSearch) throws
      DataAccessException {
    // The abstract id query runs at once, so its DataAccessException comes from this call.
    Iterator ids = getParamIds(paramClassId, groupId, groupTreeSearch);
    return new LazyLoadIterator(ids, new ObjectFetch() {
      public Object fetch(Object objectKey) {
        try {
          return ParamManagerBase.this.get((String) objectKey);
        } catch (ObjectNotExistException onex) {
          throw new RuntimeException(onex);
        } catch (DataAccessException dae) {
          throw new RuntimeException(dae);
        }
      }
    });
  }

  public final Iterator getParams(String paramClassId, String groupId,
                                  boolean groupTreeSearch, String likeName) throws
      DataAccessException {
    Iterator ids = getParamIds(paramClassId, groupId, groupTreeSearch,
                               likeName);
    return new LazyLoadIterator(ids, new ObjectFetch() {
      public Object fetch(Object objectKey) {
        try {
          return ParamManagerBase.this.get((String) objectKey);
        } catch (ObjectNotExistException onex) {
          throw new RuntimeException(onex);
        } catch (DataAccessException dae) {
          throw new RuntimeException(dae);
        }
      }
    });
  }

  public final Iterator getRootParams(String paramClassId, String groupId,
                                      boolean groupTreeSearch) throws
      DataAccessException {
    // Same shape as the three-argument getParams, with the root id query as the source.
    Iterator ids = getRootParamIds(paramClassId, groupId, groupTreeSearch);
    return new LazyLoadIterator(ids, new ObjectFetch() {
      public Object fetch(Object objectKey) {
        try {
          return ParamManagerBase.this.get((String) objectKey);
        } catch (ObjectNotExistException onex) {
          throw new RuntimeException(onex);
        } catch (DataAccessException dae) {
          throw new RuntimeException(dae);
        }
      }
    });
  }


  /**
   * There is no paged or flag-taking ByGroup form, so this takes only the parent and group ids.
   */
  public final Iterator getChildrenByGroup(String parentId, String groupId) throws
      DataAccessException {
    Iterator ids = getChildrenIdsByGroup(parentId, groupId);
    return new LazyLoadIterator(ids, new ObjectFetch() {
      public Object fetch(Object objectKey) {
        try {
          return ParamManagerBase.this.get((String) objectKey);
        } catch (ObjectNotExistException onex) {
          throw new RuntimeException(onex);
        } catch (DataAccessException dae) {
          throw new RuntimeException(dae);
        }
      }
    });
  }


  public final Iterator getRootParams(String paramClassId) throws
      DataAccessException {
    // The id iterator is built inline, and its DataAccessException still propagates before any
    // wrapping.
    return new LazyLoadIterator(getRootParamIds(paramClassId), new ObjectFetch() {
      public Object fetch(Object objectKey) {
        try {
          return ParamManagerBase.this.get((String) objectKey);
        } catch (ObjectNotExistException onex) {
          throw new RuntimeException(onex);
        } catch (DataAccessException dae) {
          throw new RuntimeException(dae);
        }
      }
    });
  }

  public final Iterator getRootParamsByGroup(String paramClassId, String groupId) throws
      DataAccessException {
    // All group filtering happens in getRootParamIdsByGroup; this method only maps ids to Params.
    return new LazyLoadIterator(getRootParamIdsByGroup(paramClassId, groupId), new ObjectFetch() {
      public Object fetch(Object objectKey) {
        try {
          return ParamManagerBase.this.get((String) objectKey);
        } catch (ObjectNotExistException onex) {
          throw new RuntimeException(onex);
        } catch (DataAccessException dae) {
          throw new RuntimeException(dae);
        }
      }
    });
  }

}
