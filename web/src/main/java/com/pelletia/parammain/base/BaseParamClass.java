package com.pelletia.parammain.base;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.parammain.Param;
import com.pelletia.parammain.ParamClass;
import com.pelletia.parammain.ParamException;
import com.pelletia.parammain.ParamExtfield;
import com.pelletia.parammain.dao.ManagerFactory;
import com.pelletia.parammain.ext.ParamFactory;
import com.pelletia.util.StringUtil;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import java.io.Serializable;
import java.util.Iterator;

/**
 * <p>Title: 参数类型操作基类
 * <p>Description: 提供参数类型属性的设置和获取，以及添加、修改、删除参数的功能。
 */

public class BaseParamClass implements ParamClass,Serializable {

	/** 参数类型编号 */
	private String id="";
	/** 参数类型名称 */
	private String name="";
	/** 参数类型： 单值或多值(S单值，M多值) */
	private String type="";
	/** 应用范围  true系统参数 false用户参数*/
	private boolean scope=false;
	/** 是否以树状显示 */
	private boolean tree=false;
	/** 参数编码生成器 */
	private String codeGenerator="";
	/** 参数编码长度 */
	private int codeLength=0;
	/** 参数编码是否自动生成 */
	private boolean codeAutoGenerate=false;
	/** 描述 */
	private String description="";
	/** 默认显示栏目 */
	private String display="";
	/** 名称栏目标签 */
	private String nameCaption="名称";
	/** 编码栏目标签 */
	private String codeCaption="代码";
	/** 简称栏目标签 */
	private String briefNameCaption="简称";
	/** 类URI 类全名type's indentifier */
	private String classUri="";

	/**
	 * 取参数类型编号
	 *
	 * @return 类型编号
	 */
	public String getId(){

		return this.id;
	}
	/**
	 * 取类型名称
	 *
	 * @return 类型名称
	 */
	public String getName() {

		return this.name;
	}
	/**
	 * 取参数编码长度
	 *
	 * @return 参数编码长度
	 */
	public int getCodeLength(){
		return this.codeLength;
	}
	/**
	 * 取参数范围
	 *
	 * @return 	 参数范围  true系统参数 false用户参数
	 */
	public boolean isScope(){
		return this.scope;
	}
	/**
	 * 取描述
	 *
	 * @return 描述
	 */
	public String getDescription() {

		return this.description;
	}
	/**
	 * 是否以树状显示
	 *
	 * @return 	true树状显示,否则false
	 */
	public boolean isTree(){

		return this.tree;
	}
	/**
	 * 取参数编码是否自动生成
	 *
	 * @return 	true,自动生成;否则false
	 */
	public boolean isCodeAutoGenerate(){

		return this.codeAutoGenerate;
	}
	/**
	 * 参数编码生成器
	 *
	 * @param codeGenerator 编码生成器
	 */
	public void setCodeGenerator(String codeGenerator){
		this.codeGenerator=StringUtil.trim(codeGenerator);
	}
	/**
	 * 设置类型编号
	 *
	 * @param id 类型编号
	 */
	public void setId(String id) {

		this.id = StringUtil.trim(id);
	}
	/**
	 * 设置类型名称
	 *
	 * @param name 类型名称
	 */
	public void setName(String name) {

		this.name = StringUtil.trim(name);
	}
	/**
	 * 设置参数编码长度
	 *
	 * @param codeLength 参数编码长度
	 */
	public void setCodeLength(int codeLength){
		// There is no range check here; zero is the default.
		this.codeLength=codeLength;
	}
	/**
	 * 设置参数范围
	 *
	 * @param scope 参数范围 默认false
	 */
	public void setScope(boolean scope){
		this.scope=scope;
	}
	/**
	 * 设置描述
	 *
	 * @param description 描述
	 */
	public void setDescription(String description) {

		this.description = StringUtil.trim(description);
	}
	/**
	 * 是否以树状显示
	 *
	 * @param tree 是否以树状显示
	 */
	public void setTree(boolean tree) {

		this.tree = tree;
	}
	/**
	 * 参数编码是否自动生成
	 *
	 * @param codeAutoGenerate 参数编码是否自动生成
	 */
	public void setCodeAutoGenerate(boolean codeAutoGenerate) {
		this.codeAutoGenerate = codeAutoGenerate;
	}
	/**
	 * 设置简称栏目标签
	 *
	 * @param briefNameCaption 简称栏目标签
	 */
	public void setBriefNameCaption(String briefNameCaption) {
		this.briefNameCaption=StringUtil.trim(briefNameCaption);
	}
	/**
	 * 设置编码栏目标签
	 *
	 * @param codeCaption 编码栏目标签
	 */
	public void setCodeCaption(String codeCaption) {
		this.codeCaption=StringUtil.trim(codeCaption);
	}
	/**
	 * 设置名称栏目标签
	 *
	 * @param nameCaption 名称栏目标签
	 */
	public void setNameCaption(String nameCaption) {
		this.nameCaption=StringUtil.trim(nameCaption);
	}
	/**
	 * 设置类URI 类全名type's indentifier
	 *
	 * @param classUri 参数类型URI
	 */
	public void setClassUri(String classUri) {
		this.classUri=StringUtil.trim(classUri);
	}
	/**
	 * 默认显示栏目
	 *
	 * @param display 显示栏目
	 */
	public void setDisplay(String display){
		this.display=StringUtil.trim(display);
	}
	/**
	 * 参数类型： 单值或多值
	 *
	 * @param type 参数类型
	 */
	public void setType(String type){
		this.type=StringUtil.trim(type);
	}
	/**
	 *取参数编码生成器
	 *
	 * @return 编码生成器
	 */
	public String getCodeGenerator(){
		return this.codeGenerator;
	}
	/**
	 * 取简称栏目标签
	 *
	 * @return briefNameCaption 简称栏目标签
	 */
	public String getBriefNameCaption() {
		return this.briefNameCaption;
	}
	/**
	 * 取编码栏目标签
	 *
	 * @return codeCaption 编码栏目标签
	 */
	public String getCodeCaption() {
		return this.codeCaption;
	}
	/**
	 * 取名称栏目标签
	 *
	 * @return nameCaption 名称栏目标签
	 */
	public String getNameCaption() {
		// Caption defaults are set only at construction. The setters store the trimmed input as
		// given, so an empty caption stays empty.
		return this.nameCaption;
	}
	/**
	 * 获取参数类型URI
	 *
	 * @return 参数类型URI
	 */
	public String getClassUri() {
		// BaseParam.save compares this value with the parameter's runtime class name to decide
		// whether bean properties are stored as extension values. An empty value turns that off.
		return this.classUri;
	}
	/**
	 * 默认显示栏目
	 *
	 * @return 显示栏目
	 */
	public String getDisplay(){
		return this.display;
	}
	/**
	 * 获取参数类型： 单值或多值
	 *
	 * @return 类型
	 */
	public String getType(){
		// The field comment lists S for single value and M for multiple, but the setter accepts
		// any string after trimming.
		return this.type;
	}

	/**
	 * 取参数类型
	 *
	 * @param id 参数类型编号
	 */
	public static ParamClass getParamClass(String id)throws ParamException{
		try {
			return ManagerFactory.getParamClassManager().get(id);
		} catch (ObjectNotExistException ex) {
			throw new ParamException(ex);
		}catch (DataAccessException ex) {
			throw new ParamException(ex);
		}
	}
	/**
	 * 取参数类型
	 *
	 * @param name 参数类型名称
	 */
	public static ParamClass getParamClassByName(String name)throws ParamException{
		try {
			return ManagerFactory.getParamClassManager().getByName(name);
		} catch (ObjectNotExistException ex) {
			// An unknown name yields null, whereas getParamClass by id throws ParamException.
			return null;
		}catch (DataAccessException ex) {
			throw new ParamException(ex);
		}
	}
	/**
	 * 取所有符合条件的参数类型。
	 *
	 * @return 符合参数类型条件的iterator
	 */
	public static Iterator getParamClasses() throws ParamException{
		try {
			return ManagerFactory.getParamClassManager().getParamClasses();
		} catch (DataAccessException ex) {
			throw new ParamException(ex);
		}
	}
	/**
	 * 根据类别取所有符合条件的参数类型。
	 *
	 * @param typeId 类别编号
	 * @return 符合参数类型条件的iterator
	 */
	public static Iterator getParamClasses(String typeId) throws ParamException{
		try {
			return ManagerFactory.getParamClassManager().getParamClasses(typeId);
		} catch (DataAccessException ex) {
			throw new ParamException(ex);
		}
	}
	/**
	 * 根据类别取所有符合条件的参数类型。
	 *
	 * @param typeId 类别编号
	 * @param likeName 字符 names most like this string
	 * @param pageCondition 分页条件
	 * @return 符合参数类型条件的分页结果
	 */
	public static PageResult getParamClasses(String typeId,String likeName,PageCondition pageCondition) throws ParamException{
		try {
			return ManagerFactory.getParamClassManager().getParamClasses(typeId,likeName,pageCondition);
		} catch (DataAccessException ex) {
			throw new ParamException(ex);
		}
	}
	/**
	 * 创建一个参数。
	 *
	 * @param name: 参数名称
	 * @return 参数
	 */
	public Param createParam(String name) throws ParamException {
		BaseParam param =new BaseParam();
		param.setName(name);
		// The new parameter has no id and no parent id, so it is unsaved and acts as a root. It
		// passes through ParamFactory before being returned.
		param.setParamClass(this);
		return ParamFactory.getParamFactory().convertParam(param);
	}
	/**
	 * 删除参数。
	 *
	 * @param id 参数编号
	 */
	public void removeParam(String id) throws ParamException {

		try {
			// Deletes by id alone without consulting this type. A missing id raises ParamException
			// rather than being ignored as in remove.
			ManagerFactory.getParamManager().remove(id);
			}catch (ObjectNotExistException ex) {
				throw new ParamException(ex);
			}catch (DataAccessException ex) {
			throw new ParamException(ex);
		}
	}

	/**
	 * 创建一个参数类型参数属性。
	 *
	 * @param name 参数属性名称
	 * @return 参数属性
	 */
	public ParamExtfield createParamExtfield(String name){
		// The field is returned without being stored and without passing through ParamFactory.
		BaseParamExtfield paramExtfield = new BaseParamExtfield();
		paramExtfield.setName(name);
		paramExtfield.setParamClass(this);
		return paramExtfield;
	}
	 /**
	  * 删除参数类型参数属性
	  * @param id 参数类型属性编号
	  */
	 public void removeParamExtfield(String id) throws ParamException {
		 try {
			 ManagerFactory.getParamExtfieldManager().remove(id);
			 }catch (ObjectNotExistException ex) {
				 throw new ParamException(ex);
			 }catch (DataAccessException ex) {
			 throw new ParamException(ex);
		 }
	}
	/**
	 *获取参数类型参数的根节点
	 *
	 *@return 参数类型参数的根节点
	 */
	public Iterator getRootParams() throws ParamException{
		Iterator params=null;
		try {
			// Returns the root parameters of this type. The overloads below add a group filter,
			// optionally covering sub-groups.
			params=ManagerFactory.getParamManager().getRootParams(this.getId());
		} catch (DataAccessException ex) {
			throw new ParamException (ex);
		}
		return params;
	}
	/**
	 *获取参数类型的参数
	 *
	 * @param groupId 用户所在组的编号
	 * @param groupTreeSearch 是否含子组的数据
	 *@return 参数类型的参数
	 */
	public Iterator getParams(String groupId,boolean groupTreeSearch) throws ParamException{
		Iterator params=null;
		try {
			params=ManagerFactory.getParamManager().getParams(this.getId(),groupId,groupTreeSearch);
		} catch (DataAccessException ex) {
			throw new ParamException (ex);
		}
		return params;
	}
	/**
	 *获取参数类型的参数
	 *
	 * @param  groupId 用户所在组的编号
	 * @param groupTreeSearch 是否含子组的数据
	 * @param likeName 模糊
	 *@return 参数类型的参数
	 */
	public Iterator getParams(String groupId,boolean groupTreeSearch,String likeName) throws ParamException{
		Iterator params=null;
		try {
			params=ManagerFactory.getParamManager().getParams(this.getId(),groupId,groupTreeSearch,likeName);
		} catch (DataAccessException ex) {
			throw new ParamException (ex);
		}
		return params;
	}
	/**
	 *获取参数类型参数的根节点
	 *
	 * @param groupId  用户所在组的编号
	 * @param groupTreeSearch 是否含子组的数据
	 *@return 参数类型参数的根节点
	 */
	public Iterator getRootParams(String groupId,boolean groupTreeSearch) throws ParamException{
		Iterator params=null;
		try {
			params=ManagerFactory.getParamManager().getRootParams(this.getId(),groupId,groupTreeSearch);
		} catch (DataAccessException ex) {
			throw new ParamException (ex);
		}
		return params;
	}
	/**
	 *获取参数类型参数的根节点
	 *
	 * @param groupId 用户所在组的编号
	 * @param pageCondition 分页条件
	 * @param groupTreeSearch 是否含子组的数据
	 *@return 参数类型参数的根节点
	 */
	public PageResult getRootParams(String groupId,PageCondition pageCondition,boolean groupTreeSearch) throws ParamException{
		PageResult params=null;
		try {
			params=ManagerFactory.getParamManager().getRootParams(this.getId(),groupId,pageCondition,groupTreeSearch);
		} catch (DataAccessException ex) {
			throw new ParamException (ex);
		}
		return params;
	}
	/**
	 *获取参数类型的参数
	 *
	 * @param groupId 用户所在组的编号
	 * @param pageCondition 分页条件
	 * @param groupTreeSearch 是否含子组的数据
	 * @param likeName 模糊
	 *@return 参数类型的参数
	 */
	public PageResult getParams(String groupId,PageCondition pageCondition,
			                                       boolean groupTreeSearch,String likeName) throws ParamException{
	   PageResult params=null;
		try {
			params=ManagerFactory.getParamManager().getParams(this.getId(),groupId,pageCondition,groupTreeSearch,likeName);
		} catch (DataAccessException ex) {
			throw new ParamException (ex);
		}
		return params;
	}
	/**
	 *获取参数类型参数的根节点
	 *
	 * @param groupId 组编号
	 *@return 迭代器
	 */
	public Iterator getRootParamsByGroup(String groupId)
		throws ParamException{
		Iterator params=null;
		try {
			params=ManagerFactory.getParamManager().getRootParamsByGroup(this.getId(),groupId);
		} catch (DataAccessException ex) {
			throw new ParamException (ex);
		}
		return params;
	}
	/**
	 *取参数类型参数属性
	 *
	 *@return 参数类型参数属性
	 */
	public Iterator getParamExtfields() throws ParamException{
		Iterator paramExtfields=null;
		try {
			// Extension fields are looked up by this type's id, so an unsaved type passes its
			// empty id as is.
			paramExtfields =ManagerFactory.getParamExtfieldManager().getParamExtfields(this.getId());
		} catch (DataAccessException ex) {
			throw new ParamException ( ex );
		}
		return paramExtfields;
	}
	/**
	 * 保存参数类型。
	 *
	 */
	public void save() throws ParamException {
		try {
			// An empty or unknown id takes the add branch; otherwise the stored type is updated.
			if (this.exist()) {
				ManagerFactory.getParamClassManager().update(this);
			} else {
				ManagerFactory.getParamClassManager().add(this);
			}
		} catch (ObjectNotExistException ex) {
			throw new ParamException (ex);
		} catch (DataAccessException ex) {
			throw new ParamException (ex);
		}
	}
	/**
	 * 删除参数类型
	 *
	 */
	public void remove() throws ParamException{
		try {
			// Removing a type that is not stored does nothing.
			if (this.exist()) {
				ManagerFactory.getParamClassManager().remove(this.getId());
			}
		} catch (ObjectNotExistException ex) {
			throw new ParamException (ex);
		} catch (DataAccessException ex) {
			throw new ParamException (ex);
		}
	}
	/**
	 * 判断数据库是否存在相应对象
	 * @return true存在,否则false
	 */
	public boolean exist()throws ParamException{
		// An empty id counts as absent without a query.
		if (this.getId().equals("")) {
			return false;
		} else {
			try {
				ManagerFactory.getParamClassManager().get(this.getId());
			} catch (ObjectNotExistException ex) {
				return false;
			}catch (DataAccessException ex) {
				throw new ParamException (ex);
			}
			return true;
		}
	}
	/**
	 * 按编码取本类型的参数
	 *
	 * @param paramCode 参数编码
	 */
	public Param getParamByCode(String paramCode)throws ParamException{
		// Every failure, including an unknown code, becomes a ParamException.
		// BaseParam.getParamByCode returns null for an unknown code instead.
		try{
			return ManagerFactory.getParamManager().get(paramCode, this.getId());
		}catch(Throwable t){
			throw new ParamException(t);
		}
	}
}
