/*
 * Wraps another ParamManager and adds an object cache of Param objects keyed by parameter id.
 * Lookups by id check the cache first and fall back to the delegate, converting the result through
 * ParamFactory before caching it. add and update write through to the delegate and then put the
 * object in the cache. remove deletes extension values, evicts the entry and recurses into the
 * children before the delegate deletes the parameter itself. Every CacheException is swallowed, so
 * a cache failure never stops the data operation, while the id-list queries only validate their
 * arguments and delegate without caching.
 */
package com.pelletia.parammain.dao;

import com.pelletia.commons.cache.CacheException;
import com.pelletia.commons.cache.CacheManager;
import com.pelletia.commons.cache.ObjectCache;
import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ExceptionUtil;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.parammain.Param;
import com.pelletia.parammain.ParamException;
import com.pelletia.parammain.base.BaseParam;
import com.pelletia.parammain.config.ParamConfig;
import com.pelletia.parammain.ext.CodeManagerFactory;
import com.pelletia.parammain.ext.ParamFactory;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import java.util.Date;
import java.util.Iterator;

/**
 * ParamManager的包装类，为其提供缓存功能
 */
public class ParamManagerWrapper  extends ParamManagerBase {
	/**
	 * Delegate that every data operation ends in; the constructor rejects null and wrapper
	 * instances, while the setter stores whatever it is given.
	 */
	private ParamManager paramManager;
	
	/**
	 * Shared by all methods of this instance; stays null until getCache first succeeds in building
	 * it.
	 */
	private ObjectCache paramCache=null;
	/**
	 * 构造函数
	 */
	ParamManagerWrapper(ParamManager paramManager){
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(paramManager, "messageManager");
		// Rejecting a wrapper as delegate keeps a single cache layer; a nested wrapper would
		// generate the id, stamp the date and cache the object twice on each add.
		if(paramManager instanceof ParamManagerWrapper)
			throw new IllegalArgumentException("Parameter paramManager cannot be instance of ParamManagerWrapper!");
		this.paramManager=paramManager;
	}
	/**
	 * 获取参数管理器
	 */
	public ParamManager getParamManager() {
		return paramManager;
	}
	/**
	 * 设置参数管理器
	 */
	public void setParamManager(ParamManager paramManager) {
		this.paramManager = paramManager;
	}
	/**
	 * 删除Id为paramId的参数，同时将删除其子参数
	 * @param paramId 参数的Id
	 * @throws DataAccessException 如果操作数据库时出现异常则抛出该
	 * 					      异常，该异常的cause将会给出详细原因，重新抛出的异常
	 * 					      类为在第一次出现异常时抛出的异常类型，且新生成的异常
	 * 					      所携带的消息与第一次异常所携带的消息的完全一样
	 * @throws ObjectNotExistException 如果该Id的参数不存在，则抛出该
	 * 					      异常，该异常的objectClass、objectId、message和cause将会给出
	 * 					      详细的异常原因
	 * @throws IllegalArgumentException 如果paramId为null或“”则抛出该
	 * 					      异常
	 */
	public void remove(String paramId) throws DataAccessException,ObjectNotExistException {
		// Both null and "" are rejected before anything is deleted.
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(paramId,"paramId");
		if("".equals(paramId)) throw new IllegalArgumentException("paramId");

		// Extension values go first, matched by a ParamExtvalue whose only set field is the param
		// id; a ParamException here becomes DataAccessException and stops the removal before the
		// cache or the delegate is touched.
		try {
			ManagerFactory.getParamExtvalueManager().remove( new ParamExtvalue(paramId,null,null,null) );
		} catch (ParamException me) {
			throw new DataAccessException(me);
		}
		try {
			// Evicted before the database delete; a cache error is ignored so the delete still
			// proceeds.
			this.getCache().remove(paramId);
		} catch (CacheException e) {
		}
		
		// Depth-first: each child gets a full remove (its extension values, cache entry and own
		// children) before the parent is deleted, so for A→B→C the deletes run C, then B, then A.
		Iterator childrenIds=this.getChildrenIds(paramId);
		while(childrenIds.hasNext())
			this.remove((String)childrenIds.next());
		// Delegate deletes the parent only after all descendants are gone; its exceptions
		// propagate unchanged.
		this.getParamManager().remove(paramId);
	}
	/**
	 * 根据参数父Id获得所有的子参数的<code>String</code>型Id，若不存在则为空。
	 * @param parentId 参数父Id
	 * @return 所有子参数的<code>String</code>型Id
	 * @throws DataAccessException 如果操作数据库时出现异常则抛出该
	 * 					      异常，该异常的cause将会给出详细原因
	 */
	public Iterator getChildrenIds(String parentId) throws DataAccessException {
		// The id queries below only validate and delegate; their results are never cached.
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(parentId,"parentId");
		if("".equals(parentId)) throw new IllegalArgumentException("parentId");
		return this.getParamManager().getChildrenIds( parentId);
	}
	/**
	 * 根据参数父Id及组织结构Id获得所有子参数的Id
	 * @param parentId 参数父Id
	 * @param groupId 参数组织结构ID
	 * @param groupTreeSearch 是否在组织结构树下递归查找
	 * @return 子参数Id的<code>Iterator</code>
	 * @throws DataAccessException 如果操作数据库时出现异常则抛出该
	 * 					      异常，该异常的cause将会给出详细原因
	 * @throws IllegalArgumentException 如果parentId为null或
	 * 					      “”则抛出该异常
	 */
	public Iterator getChildrenIds( String parentId, String groupId, boolean groupTreeSearch ) throws DataAccessException {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(parentId,"parentId");
		if("".equals(parentId)) throw new IllegalArgumentException("parentId");
		return this.getParamManager().getChildrenIds( parentId, groupId, groupTreeSearch);
	}
	/**
	 * 根据参数父Id、组织结构Id、分页要求获得一级子参数的Id集
	 * @param parentId 参数父Id
	 * @param groupId 参数组织结构ID
	 * @param pageCondition 分页要求
	 * @param groupTreeSearch 是否在组织结构树下递归查找
	 * @return 一级子参数的Id的<code>PageResult</code>对象集
	 * @throws DataAccessException 如果操作数据库时出现异常则抛出该
	 * 					      异常，该异常的cause将会给出详细原因
	 * @throws IllegalArgumentException 如果parentId为null或“”，或
	 *                                  pageCondition为null则抛出该异常
	 */
	public PageResult getChildrenIds( String parentId, String groupId, PageCondition pageCondition, boolean groupTreeSearch ) throws DataAccessException {
		// groupId may be null here, unlike getChildrenIdsByGroup, which rejects null or "" for
		// groupId.
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(parentId,"parentId");
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(pageCondition,"pageCondition");
		if("".equals(parentId)) throw new IllegalArgumentException("parentId");
		return this.getParamManager().getChildrenIds( parentId, groupId, pageCondition, groupTreeSearch);
	}
	/**
	 * 根据参数父Id获得所有的子参数的<code>String</code>型Id，若不存在则为空。
	 * @param parentId 参数父Id
	 * @param groupId 参数组织结构Id
	 * @return 所有子参数的Id的<code>Iterator</code>
	 * @throws DataAccessException 如果操作数据库时出现异常则抛出该
	 * 					      异常，该异常的cause将会给出详细原因
	 * @throws IllegalArgumentException 如果parentId、groupId为null或
	 * 					      空“”则抛出该异常
	 */
	public Iterator getChildrenIdsByGroup( String parentId, String groupId ) throws DataAccessException {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(parentId,"parentId");
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(groupId, "groupId");
		if("".equals(parentId)) throw new IllegalArgumentException("parentId");
		// The ByGroup variants require a non-empty groupId, whereas the other overloads pass
		// groupId through as given.
		if("".equals(groupId)) throw new IllegalArgumentException("groupId");
		return this.getParamManager().getChildrenIdsByGroup(parentId,groupId);
	}
	/**
	 * 根据参数分类Id获得参数分类下的根参数的<code>String</code>型集，若没有则为空
	 * @param paramClassId 参数分类Id
	 * @return 参数分类的所有根节点参数的Id的<code>Iterator</code>
	 * @throws DataAccessException 如果操作数据库时出现异常则抛出该
	 * 					      异常，该异常的cause将会给出详细原因
	 * @throws IllegalArgumentException 如果paramClassId为null或“”则抛出该
	 * 					      异常
	 */
	public Iterator getRootParamIds(String paramClassId) throws DataAccessException{
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(paramClassId,"paramClassId");
		if("".equals(paramClassId)) throw new IllegalArgumentException("paramClassId");
		return this.getParamManager().getRootParamIds(paramClassId);
	}
	/**
	 * 根据参数分类Id、组织结构Id和分页要求获得参数分类下的根参数的Id集
	 * @param paramClassId 参数分类Id
	 * @param groupId 参数组织结构ID
	 * @param pageCondition 分页要求
	 * @param groupTreeSearch 是否在组织结构树下递归查找
	 * @return 参数分类的所有根参数Id的<code>PageResult</code>对象集
	 * @throws DataAccessException 如果操作数据库时出现异常则抛出该
	 * 					      异常，该异常的cause将会给出详细原因
	 * @throws IllegalArgumentException 如果paramClassId为null或“”，或
	 *                                  pageCondition为null则抛出该异常
	 */
	public PageResult getRootParamIds(String paramClassId,String groupId,PageCondition pageCondition,boolean groupTreeSearch) throws DataAccessException {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(paramClassId,"paramClassId");
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(pageCondition,"pageCondition");
		if("".equals(paramClassId)) throw new IllegalArgumentException("paramClassId");
		return this.getParamManager().getRootParamIds( paramClassId,groupId,pageCondition,groupTreeSearch );
	}
	/**
	 * 根据参数分类Id、查询条件、组织结构Id和分页要求获得参数分类下的参数的Id集
	 * @param paramClassId 参数分类Id
	 * @param groupId 参数组织结构ID
	 * @param pageCondition 分页要求
	 * @param groupTreeSearch 是否在组织结构树下递归查找
	 * @param likeName 名称查询条件
	 * @return 参数Id的<code>PageResult</code>对象集
	 * @throws DataAccessException 如果操作数据库时出现异常则抛出该
	 * 					      异常，该异常的cause将会给出详细原因
	 * @throws IllegalArgumentException 如果paramClassId为null或“”，或
	 *                                  pageCondition为null则抛出该异常
	 */
	public PageResult getParamIds(String paramClassId,String groupId,PageCondition pageCondition,boolean groupTreeSearch,String likeName) throws DataAccessException {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(paramClassId,"paramClassId");
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(pageCondition,"pageCondition");
		if("".equals(paramClassId)) throw new IllegalArgumentException("paramClassId");
		return this.getParamManager().getParamIds( paramClassId,groupId,pageCondition,groupTreeSearch,likeName );
	}
	/**
	 * Only paramClassId is checked; groupId goes to the delegate unchanged.
	 */
	public Iterator getParamIds(String paramClassId,String groupId,boolean groupTreeSearch) throws DataAccessException {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(paramClassId,"paramClassId");
		if("".equals(paramClassId)) throw new IllegalArgumentException("paramClassId");
		return this.getParamManager().getParamIds( paramClassId,groupId,groupTreeSearch );
	}
	/**
	 * likeName is neither checked nor altered before it reaches the delegate.
	 */
	public Iterator getParamIds(String paramClassId, String groupId, boolean groupTreeSearch,String likeName) throws DataAccessException {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(paramClassId,"paramClassId");
		if("".equals(paramClassId)) throw new IllegalArgumentException("paramClassId");
		return this.getParamManager().getParamIds( paramClassId,groupId,groupTreeSearch,likeName );
	}
	public Iterator getRootParamIds(String paramClassId,String groupId,boolean groupTreeSearch) throws DataAccessException {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(paramClassId,"paramClassId");
		if("".equals(paramClassId)) throw new IllegalArgumentException("paramClassId");
		return this.getParamManager().getRootParamIds( paramClassId,groupId,groupTreeSearch );
	}
	/**
	 * 根据参数分类Id和组织结构Id获得参数分类下的根参数的<code>String</code>型集，若没有则为空
	 * @param paramClassId 参数分类Id
	 * @param groupId 组织结构Id
	 * @return 参数分类的所有根节点参数的Id的<code>Iterator</code>
	 * @throws DataAccessException 如果操作数据库时出现异常则抛出该
	 * 					      异常，该异常的cause将会给出详细原因
	 * @throws IllegalArgumentException 如果paramClassId、groupId为null或“”则抛出该
	 * 					      异常
	 */
	public Iterator getRootParamIdsByGroup(String paramClassId,String groupId) throws DataAccessException{
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(paramClassId,"paramClassId");
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(groupId,"groupId");
		if("".equals(paramClassId)) throw new IllegalArgumentException("paramClassId");
		if("".equals(groupId)) throw new IllegalArgumentException("groupId");
		return this.getParamManager().getRootParamIdsByGroup(paramClassId,groupId);
	}
	/**
	 * 获取参数缓存，首次调用时按配置创建
	 * @throws CacheException
	 */
	private ObjectCache getCache() throws CacheException{
		// Built from the param section's cache settings on first use; if creation throws,
		// paramCache stays null, callers swallow the CacheException, and the next call tries
		// again.
		if( paramCache==null ){
			paramCache=CacheManager.getCacheManager().createObjectCache((ParamConfig.getParamConfig().getParam().getCache()));
		}
		return paramCache;
	}
	/**
	 * 保存参数对象
	 * @param param 新增的参数对象
	 * @throws DataAccessException 如果操作数据库时出现异常则抛出该
	 * 					      异常，该异常的cause将会给出详细原因
	 * @throws IllegalArgumentException 如果param为null则抛出该
	 * 					      异常
	 */
	public void add(Param param) throws DataAccessException{
		// Only null is checked here; the id and code fields are filled in below before the save.
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(param,"param");
		//生成Id
		try{
			// Generator class comes from config and is instantiated once by
			// ParamObjectKeyGeneratorFactory; any Throwable, including a null displayOrder hitting
			// equals, becomes DataAccessException and nothing is saved.
			String paramId=(String)ParamObjectKeyGeneratorFactory.getParamObjectKeyGeneratorFactory().getParamKeyGenerator().getKey(param);
			param.setId(paramId);
			// An empty display order defaults to the new id, e.g. a generated id "P100" with
			// displayOrder "" gets displayOrder "P100".
			if( param.getDisplayOrder().equals("") )
				param.setDisplayOrder(paramId);
		}catch(Throwable ex){
			throw new DataAccessException(ex);
		}
		//设置修改日期
		param.setUpdateDate(new Date());
		//生成code值
		try{
			 // A code is generated only when none was supplied and the param class allows
			 // auto-generation, with the length taken from that class; a supplied code is kept.
			 if(param.getCode().equals("") && (param.getParamClass().isCodeAutoGenerate())){
			 	param.setCode(CodeManagerFactory.getCodeManagerFactory().getCodeManager(param).getCode(param,param.getParamClass().getCodeLength()));
			 }
		}catch(Throwable ex){
			throw new DataAccessException(ex);
		}
		//调用实例进行保存
		this.getParamManager().add( param);
		//将对象放入缓存
		try {
			// The object is cached as passed in, under the generated id, without going through
			// ParamFactory conversion as get does.
			this.getCache().add(param.getId(),param);
		} catch (CacheException e) {
		}
	}
	/**
	 * 更新参数对象
	 * @param param 参数对象
	 * @throws DataAccessException 如果操作数据库时出现异常则抛出该
	 * 					      异常，该异常的cause将会给出详细原因，重新抛出的异常
	 * 					      类为在第一次出现异常时抛出的异常类型，且新生成的异常
	 * 					      所携带的消息与第一次异常所携带的消息的完全一样
	 * @throws ObjectNotExistException 如参数不存在，则抛出该
	 * 					                    异常，该异常的objectClass、objectId、message和cause将会给出
	 * 					                   详细的异常原因，重新抛出的异常
	 * 					                   类为在第一次出现异常时抛出的异常类型，且新生成的异常
	 * 					                   所携带的消息与第一次异常所携带的消息的完全一样
	 * @throws IllegalArgumentException 如果param为null则抛出该
	 * 					      异常
	 */
	public void update(Param param) throws DataAccessException,ObjectNotExistException{
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(param,"param");
		try {
			// Evicting first means that if the delegate update throws, no stale entry remains and
			// the next get reloads from the delegate.
			this.getCache().remove(param.getId());
		} catch (CacheException e) {
		}
		param.setUpdateDate(new Date());
		this.getParamManager().update( param);
		try {
			// Re-cached only after the delegate update succeeded, holding the caller's object with
			// its new update date.
			this.getCache().add(param.getId(),param);
		} catch (CacheException e) {
		}
	}

	/**
	 * 根据paramId获取参数对象，优先从缓存中读取
	 * @param paramId 参数Id
	 * @return 参数对象
	 * @throws DataAccessException 如果操作数据库时出现异常则抛出该
	 * 					      异常，该异常的cause将会给出详细原因，重新抛出的异常
	 * 					      类为在第一次出现异常时抛出的异常类型，且新生成的异常
	 * 					      所携带的消息与第一次异常所携带的消息的完全一样
	 * @throws ObjectNotExistException 如果该Id的参数不存在，则抛出该
	 * 					      异常，该异常的objectClass、objectId、message和cause将会给出
	 * 					      详细的异常原因，重新抛出的异常
	 * 					      类为在第一次出现异常时抛出的异常类型，且新生成的异常
	 * 					      所携带的消息与第一次异常所携带的消息的完全一样
	 * @throws IllegalArgumentException 如果paramId为null则抛出该
	 * 					      异常
	 */
	public Param get(String paramId) throws DataAccessException,ObjectNotExistException{
		// Only null is rejected; "" is passed on to the cache and delegate.
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(paramId,"paramId");

		Param param=null;
		try {
			// A cache read error is treated the same as a miss.
			param = (Param)this.getCache().get(paramId);
		} catch (CacheException e) {
		}
		if(param==null){			
			param = getParamManager().get(paramId);
			try {
				// Turns the delegate's BaseParam into its concrete Param type; if conversion
				// throws ParamException, the unconverted object is kept and cached.
				param = ParamFactory.getParamFactory().convertParam((BaseParam)param);
			} catch (ParamException pe) {
			}			
			try {
				// Caching the converted object lets later hits skip both the delegate and the
				// conversion.
				this.getCache().add(param.getId(), param);
			} catch (CacheException e) {
			}
		}

		return param;
		
	}

	/**
	 * 根据参数的code及参数分类的Id得到参数对象，注意如果参数不存在将抛出异常
	 * @param code 参数的code
	 * @param paramClassId 参数的参数分类的Id
	 * @return 参数对象
	 * @throws DataAccessException 如果操作数据库时出现异常则抛出该
	 * 					      异常，该异常的cause将会给出详细原因，重新抛出的异常
	 * 					      类为在第一次出现异常时抛出的异常类型，且新生成的异常
	 * 					      所携带的消息与第一次异常所携带的消息的完全一样
	 * @throws ObjectNotExistException 如果该code的参数不存在，则抛出该
	 * 					      异常，该异常的objectClass、objectId、message和cause将会给出
	 * 					      详细的异常原因，重新抛出的异常
	 * 					      类为在第一次出现异常时抛出的异常类型，且新生成的异常
	 * 					      所携带的消息与第一次异常所携带的消息的完全一样
	 * @throws IllegalArgumentException 如果code或paramClassId为null则抛出该
	 * 					      异常
	 */
	public Param get(String code ,String paramClassId) throws DataAccessException,ObjectNotExistException{
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(code,"code");
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(paramClassId,"paramClassId");

		Param param=null;
		// The cache is keyed by id, so a lookup by code and class always goes to the delegate.
		param= getParamManager().get( code,paramClassId );
		try {
			// Same conversion as get(String), keeping the unconverted object when ParamException
			// is thrown.
			param = ParamFactory.getParamFactory().convertParam((BaseParam)param);
		} catch (ParamException pe) {
		}
		try {
			// Cached under its id so that a later get(paramId) for the same parameter is a cache
			// hit.
			this.getCache().add(param.getId(), param);
		} catch (CacheException ce) {
		}
			
		return param;
	}

}
