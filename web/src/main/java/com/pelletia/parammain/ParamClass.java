package com.pelletia.parammain;

import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import java.util.Iterator;

/**
 * <p>
 * Title: 参数类型接口
 * </p>
 * <p>
 * Description: 定义参数类型的各种抽象操作，以屏蔽底层数据访问层如何实现
 * </p>
 */
public interface ParamClass extends Persistentable {
    // 获取参数类型的唯一标识
    public String getId();

    // 获取参数类型的名称
    public String getName();

    // 获取参数类型的类型标识
    public String getType();

    // 获取参数类型的数据范围
    public boolean isScope();

    // 判断参数类型的代码相关性
    public boolean isTree();

    // 获取代码编码器名称
    public String getCodeGenerator();

    // 获取代码编码长度
    public int getCodeLength();

    // 代码编码是否自动生成
    public boolean isCodeAutoGenerate();

    // 获取参数类型的详细说明
    public String getDescription();

    // 获取参数类型的展示方式
    public String getDisplay();

    // 获取参数名称描述性字段名
    public String getNameCaption();

    // 获取参数简称描述性字段名
    public String getBriefNameCaption();

    // 获取参数编码描述性字段名
    public String getCodeCaption();

    // 获取参数的标准类名，相当于作为接口标准编码
    public String getClassUri();

    // 设定参数类型的唯一标识
    public void setId(String id);

    // 设定参数类型的名称
    public void setName(String name);

    // 设定参数类型的类型标识
    public void setType(String type);

    // 设定参数类型的数据范围
    public void setScope(boolean scope);

    // 设定参数类型的相关性
    public void setTree(boolean tree);

    // 设定代码编码器名称
    public void setCodeGenerator(String className);

    // 设定代码编码长度
    public void setCodeLength(int length);

    // 代码编码是否自动生成
    public void setCodeAutoGenerate(boolean flag);

    // 设定参数类型的详细说明
    public void setDescription(String description);

    // 设定参数类型的展示方式
    public void setDisplay(String display);

    // 设定参数名称描述性字段名
    public void setNameCaption(String nameCaption);

    // 设定参数简称描述性字段名
    public void setBriefNameCaption(String briefNameCaption);

    // 设定参数编码描述性字段名
    public void setCodeCaption(String codeCaption);

    // 设定参数的标准类名
    public void setClassUri(String classUri);

    /**
     * <p>
     * 获取此参数类型下的所有参数根节点
     * </p>
     * 
     * @throws ParamException
     * @return Iterator
     */
    public Iterator getRootParams() throws ParamException;

    /**
     * <p>
     * 获取此参数类型下的所有参数根节点
     * </p>
     * 
     * @param groupId
     *            分组标识
     * @throws ParamException
     * @return Iterator
     */
    public Iterator getRootParamsByGroup(String groupId)
            throws ParamException;

    /**
     * <p>
     * 获取此参数类型下的所有参数
     * </p>
     * 
     * @param groupId
     *            分组标识
     * @param groupTreeSearch
     *            是否采用分组组树方式查找
     * @throws ParamException
     * @return Iterator
     */
    public Iterator getParams(String groupId, boolean groupTreeSearch)
            throws ParamException;

	/**
	 * <p>
	 * 获取此参数类型下符合条件的所有参数
	 * </p>
	 * @param groupId
     *            分组标识
     * @param groupTreeSearch
     *            是否采用分组组树方式查找
	 * @param queryStr
	 *            要查询的字符
	 * @throws ParamException
	 * @return Iterator
	 */
	public Iterator getParams(String groupId, boolean groupTreeSearch, String queryStr)
			throws ParamException;

    /**
     * <p>
     * 获取此参数类型下的所有参数根节点
     * </p>
     * 
     * @param groupId
     *            分组标识
     * @param groupTreeSearch
     *            是否采用分组组树方式查找
     * @throws ParamException
     * @return Iterator
     */
    public Iterator getRootParams(String groupId, boolean groupTreeSearch)
            throws ParamException;

    /**
     * <p>
     * 获取此参数类型下的所有参数根节点并分页
     * </p>
     * 
     * @param groupId
     *            分组标识
     * @param pageCondition
     *            分页查询条件
     * @param groupTreeSearch
     *            是否采用分组组树方式查找
     * @throws ParamException
     * @return PageResult
     */
    public PageResult getRootParams(String groupId,
            PageCondition pageCondition, boolean groupTreeSearch)
            throws ParamException;

    /**
     * <p>
     * 获取此参数类型下的所有参数并分页
     * </p>
     * 
     * @param groupId
     *            分组标识
     * @param pageCondition
     *            分页查询条件
     * @param groupTreeSearch
     *            是否采用分组组树方式查找
     * @throws ParamException
     * @return PageResult
     */
    public PageResult getParams(String groupId, PageCondition pageCondition,
            boolean groupTreeSearch, String queryStr) throws ParamException;

    /**
     * <p>
     * 在此参数类型下创建一个新的参数项
     * </p>
     * 
     * @throws ParamException
     * @return Param
     */
    public Param createParam(String code) throws ParamException;

    /**
     * <p>
     * 从此参数类型下删除一个参数项
     * </p>
     * 
     * @param id
     *            String
     * @throws ParamException
     */
    public void removeParam(String id) throws ParamException;

    /**
     * <p>
     * 获取此参数类型下指定编码的参数项
     * </p>
     * 
     * @param code
     *            参数编码
     * @throws ParamException
     * @return Param
     */
    public Param getParamByCode(String code) throws ParamException;

    /**
     * <p>
     * 在此参数类型下创建扩展属性
     * </p>
     * 
     * @param name
     *            扩展属性名称
     * @return 成功创建返回相应的扩展属性，否则抛出异常
     */
    public ParamExtfield createParamExtfield(String name);

    /**
     * <p>
     * 从此参数类型下删除一个扩展属性
     * </p>
     * 
     * @param fieldName
     *            扩展属性名称
     * @throws ParamException
     */
    public void removeParamExtfield(String fieldName) throws ParamException;

    /**
     * <p>
     * 获取此参数类型下所有扩展属性的迭代器
     * </p>
     * 
     * @return Iterator of ParamExtfield
     * @throws ParamException
     */
    public Iterator getParamExtfields() throws ParamException;
}
