/*
 * Represents one parameter record: a node in a tree within its parameter class, tied to an owning
 * group and a user, with fixed fields plus extension attributes defined by its class. Each related
 * object (parent, class, group, user) is held as an id and optionally as an object. The setters
 * keep the two in step, and the getters prefer the object, otherwise loading by id through static
 * lookups or the RBAC classes. Persistence goes through the managers from ManagerFactory: save()
 * writes the core record after a check that the code is unique within the class, then extension
 * values taken from bean properties, then the lazily built attribute map. Data-access failures
 * reach callers wrapped in ParamException.
 */
package com.pelletia.parammain.base;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.parammain.IllegalCodeException;
import com.pelletia.parammain.Param;
import com.pelletia.parammain.ParamClass;
import com.pelletia.parammain.ParamException;
import com.pelletia.parammain.ParamExtfield;
import com.pelletia.parammain.dao.ManagerFactory;
import com.pelletia.parammain.dao.ParamExtvalue;
import com.pelletia.parammain.ext.ParamFactory;
import com.pelletia.rbac.Group;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.User;
import com.pelletia.rbac.base.BaseGroup;
import com.pelletia.rbac.base.BaseUser;
import com.pelletia.util.StringUtil;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;

/**
 * <p>Title: 参数操作基类
 * <p>Description: 参数操作基类，提供参数属性的设置和获取，以及添加、修改、删除参数的功能。
 */

public class BaseParam implements Param, Serializable {

	/** 参数编号 */
	private String id = "";
	/** 父参数编号 */
	private String parentId = "";
	/** 父参数 */
	private Param parent = null;
	/** 参数类型编号 */
	private String classId = "";
	/** 参数类型 */
	private ParamClass paramClass = null;
	/** 参数所有组编号 */
	private String groupId = "";
	/** 参数所有组 */
	private Group group=null;
	/** 编码 */
	private String code = "";
	/** 名称 */
	private String name = "";
	/** 简称 */
	private String briefName = "";
	/** 有效性 */
	private boolean valid = true;
	/** 描述 */
	private String description = "";
	/** 更新日期 */
	private Date updateDate = null;
	/** 用户编号 */
	private String userId = "";
	/** 用户 */
	private User user=null;
	/** 	显示顺序	 */
	private String displayOrder="";
	/** 参数属性 */
	private HashMap attributes = null;

	/**
	 * 取参数X0X0编号
	 *
	 * @return 参数X0X0编号
	 */
	public String getId(){

		return this.id;

	}
	/**
	 * 取参数X0X0名称
	 *
	 * @return 参数X0X0名称
	 */
	public String getName() {

		return this.name;
	}
	/**
	 * 取参数X0X0有效性
	 *
	 * @return 参数X0X0有效性
	 */
	public boolean isValid(){

		return this.valid;
	}
	/**
	 * 取参数X0X0描述
	 *
	 * @return 参数X0X0描述
	 */
	public String getDescription() {

		return description;
	}
	/**
	 * 取父参数X0X0编号
	 *
	 * @return 父参数X0X0编号
	 */
	public String getParentId(){
		// An empty parent id marks a root, and callers then get this parameter's own id, so a root
		// reads as its own parent.
		if(!this.parentId.equals("")){
			return this.parentId;
		}
		return this.getId();
	}
	/**
	 * 取父参数X0X0
	 *
	 * @return 父参数X0X0
	 */
	public Param getParent() throws ParamException{
		// A root resolves to itself, or to a parent object if one is held; getPath relies on this
		// to stop. A non-empty parent id is loaded anew on each call and raises ParamException if
		// no such record exists.
		if(this.parentId.equals("")){
			if(this.parent!=null)return this.parent;
			return this;
		}
		return BaseParam.getParam(this.parentId);
	}
	/**
	 * 取参数X0X0类型编号
	 *
	 * @return 参数X0X0类型编号
	 */
	public String getClassId() {
		// A held class object takes precedence over the stored id; setClassId and setParamClass
		// keep the two consistent.
		if(paramClass!=null){
			return this.paramClass.getId();
		}
		return this.classId;
	}
	/**
	 * 取参数X0X0类型
	 *
	 * @return 参数X0X0类型
	 */
	public ParamClass getParamClass() throws ParamException{
		// The looked-up class is returned but not stored, so each call without a held object
		// queries the manager again.
		if(paramClass==null){
			return BaseParamClass.getParamClass(this.getClassId());
		}
		return this.paramClass;
	}
	/**
	 * 取参数X0X0所有组编号
	 *
	 * @return 参数X0X0所有组编号
	 */
	public String getGroupId() {
		if(this.group!=null){
			return this.group.getId();
		}
		return this.groupId;
	}
	/**
	 * 取参数X0X0所有组
	 *
	 * @return 参数X0X0所有组
	 */
	public Group getGroup() throws ParamException{
		// RBAC failures are wrapped so callers see only ParamException; the loaded group is not
		// kept in the field.
		if(this.group==null){
			try{
		return BaseGroup.getGroup(this.getGroupId());
			}catch(RBACException e){
				throw new ParamException(e);
			}
		}
		return this.group;
	}

	/**
	 * 设置参数X0X0编码
	 *
	 * @param code 参数X0X0编码
	 */
	public void setCode(String code) {
		// Trimmed like the other text setters, so blanks around a code never reach existByCode or
		// the code lookups.
		this.code = StringUtil.trim(code);
	}
	/**
	 * 设置参数X0X0编号
	 *
	 * @param id 参数X0X0编号
	 */
	public void setId(String id){

		this.id = StringUtil.trim(id);
	}
	/**
	 * 设置参数X0X0名称
	 *
	 * @param name 参数X0X0名称
	 */
	public void setName(String name) {

		this.name = StringUtil.trim(name);
	}
	/**
	 * 设置参数X0X0有效性
	 *
	 * @param valid 参数X0X0有效性
	 */
	public void setValid(boolean valid){

		this.valid = valid;
	}
	/**
	 * 设置参数X0X0描述
	 *
	 * @param description 参数X0X0描述
	 */
	public void setDescription(String description) {

		this.description = StringUtil.trim(description);
	}
	/**
	 * 设置父参数X0X0编号
	 *
	 * @param parentId 父参数X0X0编号
	 */
	public void setParentId(String parentId){

		this.parentId = StringUtil.trim(parentId);
		// Dropping the parent object keeps getParent from returning a parent that no longer
		// matches the new id.
		this.parent=null;
	}
	/**
	 * 设置参数X0X0类型编号
	 *
	 * @param classId 参数X0X0类型编号
	 */
	public void setClassId(String classId) {

		this.classId = StringUtil.trim(classId);
		// Clears the class object so getClassId and getParamClass follow the new id.
		this.paramClass=null;
	}
	/**
	 * 设置参数X0X0类型
	 *
	 * @param paramClass 参数X0X0类型
	 */
	public void setParamClass(ParamClass paramClass){
		// Setting the object also rewrites classId, and null resets it to the empty string.
		if(paramClass!=null){
			this.classId = paramClass.getId();
		}else{
			this.classId="";
		}
		this.paramClass=paramClass;
	}
	/**
	 * 设置参数X0X0所有组编号
	 *
	 * @param groupId 参数X0X0所有组编号
	 */
	public void setGroupId(String groupId) {
		this.groupId = StringUtil.trim(groupId);
		// Clears the group object so getGroupId reports the new id.
		this.group=null;
	}
	/**
	 * 设置参数X0X0所有组
	 *
	 * @param group 参数X0X0所有组
	 */
	public void setGroup(Group group){
		if(group!=null){
			this.groupId=group.getId();
		}else{
			this.groupId="";
		}
		this.group=group;
	}
	/**
	 * 设置参数X0X0简称
	 *
	 * @param briefName 参数X0X0简称
	 */
	public void setBriefName(String briefName){
		this.briefName=StringUtil.trim(briefName);
	}
	/**
	 * 设置参数X0X0更新日期
	 *
	 * @param updateDate 参数X0X0更新日期
	 */
	public void setUpdateDate(Date updateDate){
		this.updateDate=updateDate;
	}
	/**
	 * 设置参数X0X0用户编号
	 *
	 * @param userId 参数X0X0用户编号
	 */
	public void setUserId(String userId){
		this.userId=StringUtil.trim(userId);
		// Clears the user object so getUserId reports the new id.
		this.user=null;
	}

	/**
	 * 设置参数X0X0用户
	 *
	 * @param user 参数X0X0用户
	 */
	public void setUser(User user){
		if(user!=null){
			this.userId=user.getId();
		}else{
			this.userId="";
		}
		this.user=user;
	}

	/**
	 * 取参数X0X0编码
	 *
	 * @return 参数X0X0编码
	 */
	public String getCode() {
		return this.code;
	}
	/**
	 * 取参数X0X0简称
	 *
	 * @return 参数X0X0简称
	 */
	public String getBriefName(){
		return this.briefName;
	}
	/**
	 * 取参数X0X0更新日期
	 *
	 * @return 参数X0X0更新日期
	 */
	public Date getUpdateDate(){
		return this.updateDate;
	}
	/**
	 * 取参数X0X0用户编号
	 *
	 * @return 参数X0X0用户编号
	 */
	public String getUserId(){
		// A held user object wins over the stored user id.
		if(this.user!=null){
			return user.getId();
		}else{
			return this.userId;
		}
	}
	/**
	 * 取参数X0X0用户
	 *
	 * @return 参数X0X0用户
	 */
	public User getUser() throws ParamException{
		if(this.user==null){
			 try{
				 return BaseUser.getUser(this.getUserId());
			 }catch(RBACException ex){
				 throw new ParamException(ex);
			 }
		}
		return user;
	}

	/**
	 * 取参数
	 *
	 * @param code 参数编码
	 * @param paramClassId 参数类型编号
	 */
	public static Param getParamByCode(String code,String paramClassId)
		throws ParamException{
		try {
			// A code not found in the class gives null rather than an exception, unlike getParam.
			return ManagerFactory.getParamManager().get(code,paramClassId);
		} catch (ObjectNotExistException ex) {
			return null;
		}catch (DataAccessException ex) {
			throw new ParamException(ex);
		}
	}

	/**
	 * 取参数X0X0
	 *
	 * @param id 参数X0X0编号
	 */
	public static Param getParam(String id) throws ParamException{
		try {
			// A missing id is an error here: ObjectNotExistException is rethrown as
			// ParamException.
			return ManagerFactory.getParamManager().get(id);
		} catch (ObjectNotExistException ex) {
			throw new ParamException(ex);
		}catch (DataAccessException ex) {
			throw new ParamException(ex);
		}
	}

	/**
	 * 创建一个子参数X0X0
	 *
	 * @param name 子参数X0X0名称
	 * @return 子参数X0X0
	 */
	public Param createChild(String name) throws ParamException{
		// The child takes this parameter's class and this id as its parent, and is passed through
		// ParamFactory's convertParam before being returned.
		BaseParam param = new BaseParam();
		param.setName(name);
		param.setParamClass(this.getParamClass());
		param.setParentId(this.getId());
		return ParamFactory.getParamFactory().convertParam(param);
	}

	/**
	 * 判断是否是叶子节点
	 *
	 * @return 是叶子节点true；否则false
	 */
	public boolean isLeaf() throws ParamException{
		// Leaf means the child query yields no element; the full child list is fetched only to
		// test hasNext.
		return !this.getChildren().hasNext();
	}

	/**
	 * 得到所有的子参数X0X0
	 *
	 * @return 所有子参数X0X0
	 */
	public Iterator getChildren() throws ParamException{
		Iterator params=null;
		try {
			// Children are looked up by this parameter's id, so a parameter with an empty id
			// queries with an empty key.
			params=ManagerFactory.getParamManager().getChildren(this.getId());
		} catch (DataAccessException ex) {
			throw new ParamException (ex);
		}
		return params;
	}

	/**
	 * 得到所有的子参数X0X0
	 *
	 * @param groupId 用户所在组的编号
	 * @param groupTreeSearch 是否含子组的数据
	 * @return 所有子参数X0X0
	 */
	public Iterator getChildren(String groupId,boolean groupTreeSearch) throws ParamException{
		Iterator params=null;
		try {
			// Same lookup narrowed to a group, optionally including its subgroups.
			params=ManagerFactory.getParamManager().getChildren(this.getId(),groupId,groupTreeSearch);
		} catch (DataAccessException ex) {
			throw new ParamException (ex);
		}
		return params;
	}

	/**
	 * 得到所有的子参数X0X0
	 *
	 * @param groupId 用户所在组的编号
	 * @param pageCondition 分页条件
	 * @param groupTreeSearch 是否含子组的数据
	 * @return 子参数X0X0
	 */
	public PageResult getChildren(String groupId,PageCondition pageCondition,boolean groupTreeSearch) throws ParamException{
		PageResult params=null;
		try {
			params=ManagerFactory.getParamManager().getChildren(this.getId(),groupId,pageCondition,groupTreeSearch);
		} catch (DataAccessException ex) {
			throw new ParamException (ex);
		}
		return params;
	}

	/**
	 * 得到具有指定组内所有直接子参数X0X0
	 *
	 * @param groupId 组编号
	 */
	public Iterator getChildrenByGroup(String groupId)
		throws ParamException{
		Iterator params=null;
		try {
			// Direct children restricted to the given group.
			params=ManagerFactory.getParamManager().getChildrenByGroup(this.getId(),groupId);
		} catch (DataAccessException ex) {
			throw new ParamException (ex);
		}
		return params;
	}
	/**
	 * 取参数参数X0X0值
	 *
	 * @return 扩展属性值
	 */
	public Iterator getParamExtvalues() throws ParamException{
		Iterator paramExtvalues=null;
		try {
			// The lookup object carries only this parameter's id; its other three fields are null.
			paramExtvalues =  ManagerFactory.getParamExtvalueManager().get
				(new ParamExtvalue(this.getId(),null,null,null));
		} catch (DataAccessException ex) {
			 throw new ParamException(ex);
		 }catch(Exception ex){
			 throw new ParamException(ex);
		 }
		 return paramExtvalues;
	}
	 /**
	* 保存参数,和参数属性
	* @throws ParamException
	*/
	public void save() throws ParamException,IllegalCodeException {
		try {
			// For an existing id, an update is allowed when the code is unused in this class or
			// its holder has this same id. For example, P1 saving code A01 that is already stored
			// on P1 updates, while A01 held by P2 throws IllegalCodeException.
			if(this.exist()){
				if((!this.existByCode())||this.equals(this.getParamByCode(this.getCode(),this.getClassId()))){
					ManagerFactory.getParamManager().update(this);
				}else{
					throw new IllegalCodeException();
				}
			}else{
				// For a new record, any existing holder of the code in this class rejects the add;
				// an empty code never counts as taken.
				if(!this.existByCode()){
					ManagerFactory.getParamManager().add(this);
				}else{
					throw new IllegalCodeException();
				}
			}
			// Extension values are read from bean properties only when the class's classUri names
			// this exact runtime class. Each field name must match a readable property, or
			// ParamException is thrown.
			if(!this.getParamClass().getClassUri().equals("")&&
				this.getClass().getName().equals(this.getParamClass().getClassUri())){
				Iterator paramExtfiels=this.getParamClass().getParamExtfields();
				while(paramExtfiels.hasNext()){
					ParamExtfield paramExtfield=(ParamExtfield)paramExtfiels.next();
					String value="";
					try {
						value = BeanUtils.getProperty(this,paramExtfield.getName());
					}
					catch (NoSuchMethodException ex1) {
						throw new ParamException(ex1);
					}
					catch (InvocationTargetException ex1) {
						throw new ParamException(ex1);
					}
					catch (IllegalAccessException ex1) {
						throw new ParamException(ex1);
					}
					// Each value is stored against this parameter, the field and the current group
					// id.
					ParamExtvalue paramExtvalue=new ParamExtvalue(this.getId(),
						paramExtfield.getId(),this.getGroupId(),value);
					paramExtvalue.save();
				}
			}
			// Attributes are written after the bean-property values for the same fields.
			this.saveAttributes();
		} catch (ObjectNotExistException ex) {
			throw new ParamException(ex);
		} catch (DataAccessException ex) {
			throw new ParamException(ex);
		}
	}

	/**
	* 删除参数X0X0
	*
	*/
	public void remove() throws ParamException {
		try {
			// A parameter with no stored record is left alone, without an error.
			if(this.exist())
				ManagerFactory.getParamManager().remove(this.getId());
		} catch (ObjectNotExistException ex) {
			throw new ParamException(ex);
		} catch (DataAccessException ex) {
		throw new ParamException(ex);
		}
	}
	/**
	* 判断按照参数编码数据库是否存在相应对象
	* @return  参数X0X0存在true,否则false
	*/
	public boolean existByCode()throws ParamException{
		// An empty code counts as unused, so parameters without codes never clash.
		if (this.getCode().equals("")) {
			return false;
		} else {
			try {
				ManagerFactory.getParamManager().get(this.getCode(),this.getClassId());
			} catch (ObjectNotExistException ex) {
				return false;
			}catch (DataAccessException ex) {
				throw new ParamException(ex);
			}
			return true;
		}
	}

	/**
	* 判断参数X0X0数据库是否存在相应对象
	* @return  参数X0X0存在true,否则false
	*/
	public boolean exist()throws ParamException{
		// An empty id means unsaved, and the manager is not queried.
		if (this.getId().equals("")) {
			return false;
		} else {
			try {
				ManagerFactory.getParamManager().get(this.getId());
			} catch (ObjectNotExistException ex) {
				return false;
			}catch (DataAccessException ex) {
				throw new ParamException(ex);
			}
			return true;
		}
	}
	/**
	 * 判断两个参数X0X0是否相等
	 *
	 * @param obj 要比较的参数X0X0
	 * @return 相等true，否则false
	 */
	public boolean equals(Object obj)
	{
		// Two BaseParam objects are equal when their ids match, so two unsaved objects with empty
		// ids compare equal. The conflict check in save and the stop test in getPath both depend
		// on this.
		if (this == obj) return true;
		if ((obj instanceof BaseParam) && (((BaseParam)obj).getId().equals(this.getId())))
			return true;
		return false;
	}
	/**
	 * 保存扩展属性值
	 *
	 */
	public void saveParamExtvalues(Iterator paramExtvalues)
		throws ParamException{
		// Each element is saved in iteration order; the iterator must yield ParamExtvalue objects,
		// or the cast fails.
		while (paramExtvalues.hasNext()) {
			ParamExtvalue paramExtvalue= (ParamExtvalue)paramExtvalues.next();
			paramExtvalue.save();
		}
	}
	/**
	 * 取参数X0X0的根节点,如果isSelf==true ,则包括本节点
	 *
	 * @return 返回参数X0X0,从根节点到参数X0X0的路径
	 */

	public Iterator getPath(boolean isSelf) throws ParamException{
		// The list is collected from this node upward, then reversed so the root comes first.
		ArrayList paramList=new ArrayList();
		Param param=this;
		Param parParam=this.getParent();

		if(isSelf){
			paramList.add(param);
		}

		// The walk stops when a node is its own parent by id. Example: C under B under root A,
		// with isSelf true: start [C]; B differs from C, giving [C,B]; A differs from B, giving
		// [C,B,A]; A's parent is A, so the loop ends.
		while(!parParam.equals(param)){
			paramList.add(parParam);
			param=parParam;
			parParam=parParam.getParent();
		}

		int size=paramList.size();

		// Reversing in place swaps pairs from both ends: for size 3, only positions 0 and 2 swap,
		// turning [C,B,A] into [A,B,C]. Sizes 0 and 1 need no swap.
		if(size>1){
			for(int i=0;i<size/2;i++){
				Object temp=paramList.get(i);
				paramList.set(i,paramList.get(size-i-1));
				paramList.set(size-i-1,temp);
			}
		}
		return paramList.iterator();
	}

	/**
	 * 取映射表ATTRIBUTES
	 *
	 * @return 参数X0X0扩展属性的映射表
	 */
	public Map getAttributeMap() throws ParamException{
		// The map is built once and then cached; later calls, including setAttribute, modify this
		// same instance.
		if(this.attributes==null){
			this.attributes=new HashMap();
			ParamClass paramClass=this.getParamClass();
			Iterator paramExtfields=paramClass.getParamExtfields();
			ParamExtfield paramExtfield;
			while(paramExtfields.hasNext()){
				paramExtfield=(ParamExtfield)paramExtfields.next();
				// Each field of the class starts as an empty string, so its key exists even when
				// no value is stored.
				this.attributes.put(paramExtfield.getName(),"");
			}
			try{
				// An unsaved parameter (empty id) skips loading and keeps the blank defaults.
				if(!this.getId().equals("")){
					Iterator paramExtvalues=ManagerFactory.getParamExtvalueManager().get
						(new ParamExtvalue(this.getId(),null,null,null));
					ParamExtvalue paramExtvalue;
					while(paramExtvalues.hasNext()){
						paramExtvalue=(ParamExtvalue)paramExtvalues.next();
						// Stored values replace the blanks, keyed by the field's name.
						this.attributes.put(paramExtvalue.getParamExtfield().getName(),paramExtvalue.getValue());
					}
				}
			}catch(DataAccessException ex){
				 throw new ParamException(ex);
			}
		}
		return this.attributes;
	}

	/**
	 * 设置参数X0X0属性
	 *
	 * @param attribute 参数X0X0属性
	 */
	public void setAttribute(String key ,Object attribute)
			throws ParamException{
	  // Builds the map first if needed, so the new key sits beside the class's field names;
	  // nothing is written until saveAttributes or save runs.
	  this.getAttributeMap().put(key,attribute);
	}

	/**
	 * 取参数X0X0attribute
	 *
	 */
	public Object getAttribute(String key)
			throws ParamException{
		 return this.getAttributeMap().get(key);
	}
	/**
	 * 保存参数X0X0属性
	 *
	 */
	public void saveAttributes()
			throws ParamException{
		// No work is done when the map was never built or holds no keys.
		if(this.attributes==null||this.attributes.isEmpty())return ;
		Iterator key=this.attributes.keySet().iterator();
		while(key.hasNext()){
			String fieldName=(String)key.next();
			ParamExtfield paramExtfield=null;
			try{
				// Each key must name a field of this parameter's class, or ObjectNotExistException
				// is rethrown as ParamException. Each value is cast to String, so a non-String
				// attribute fails at this point.
				paramExtfield=ManagerFactory.getParamExtfieldManager().getByName(fieldName,this.getClassId());
				ParamExtvalue paramExtvalue=new ParamExtvalue(this.getId(),paramExtfield.getId(),
					this.getGroupId(),(String)this.attributes.get(fieldName));
				paramExtvalue.save();
			}catch(ObjectNotExistException ex){
				throw new ParamException(ex);
			}catch(DataAccessException ex){
				 throw new ParamException(ex);
			}
		}

	}
	public String getDisplayOrder() {
		// Returned as stored; nothing in this class orders by it.
		return this.displayOrder;
	}

	public void setDisplayOrder(String displayOrder) {
		// Trimmed like the other text fields.
		this.displayOrder=StringUtil.trim(displayOrder);
	}
}
