package com.pelletia.parammain;

import com.pelletia.rbac.Group;
import com.pelletia.rbac.User;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import java.util.Date;
import java.util.Iterator;

/**
 * <p>
 * Title: 参数项接口
 * </p>
 * <p>
 * Description: 定义参数项的各种抽象操作，以屏蔽底层数据访问层如何实现
 * </p>
 */
public interface Param extends Persistentable {

    // 获取参数项唯一标识
    public String getId();

    // 获取参数项名称
    public String getName();

    // 获取参数项编码
    public String getCode();

    // 判断参数项是否有效
    public boolean isValid();

    // 获取参数项明细
    public String getDescription();

    // 获取参数项简称
    public String getBriefName();

    // 获取参数项更新日期
    public Date getUpdateDate();

    // 获取本参数项的父参数项标识
    public String getParentId();

    // 获取对应的父参数项实例
    public Param getParent() throws ParamException;

    // 获取本参数项的所属参数类标识
    public String getClassId();

    // 获取对应的所属参数类实例
    public ParamClass getParamClass() throws ParamException;

    // 获取本参数项的所属组标识
    public String getGroupId();

    // 获取对应的所属组实例
    public Group getGroup() throws ParamException;

    // 获取参数项最后更新用户标识
    public String getUserId();

    // 获取对应的参数项最后更新用户实例
    public User getUser() throws ParamException;

    // 获取参数项显示顺序
    public String getDisplayOrder();

    /**
     * <p>
     * 在目前参数项下创建一个子参数
     * </p>
     * 
     * @param code
     *            参数项编码
     * @return 成功创建返回相应的子参数项，否则抛出异常
     * @throws ParamException
     */
    public Param createChild(String code) throws ParamException;

    /**
     * <p>
     * 获取目前参数项的所有子参数
     * </p>
     * 
     * @throws ParamException
     * @return Iterator
     */
    public Iterator getChildren() throws ParamException;

    /**
     * 仅用其判断是否是有子节点
     * 
     * @return
     * @throws ParamException
     */
    public boolean isLeaf() throws ParamException;

    /**
     * <p>
     * 获取目前参数项按照分组要求的所有子参数
     * </p>
     * 
     * @param treeGroupId
     *            分组组标识
     * @param groupTreeSearch
     *            是否采用分组组树方式查找
     * @throws ParamException
     * @return Iterator
     */
    public Iterator getChildren(String treeGroupId, boolean groupTreeSearch)
            throws ParamException;

    /**
     * <p>
     * 获取目前参数项按照分组要求的所有子参数并分页
     * </p>
     * 
     * @param treeGroupId
     *            分组组标识
     * @param groupTreeSearch
     *            是否采用分组组树方式查找
     * @param pageCondition
     *            分页查询条件
     * @throws ParamException
     * @return PageResult
     */
    public PageResult getChildren(String treeGroupId,
            PageCondition pageCondition, boolean groupTreeSearch)
            throws ParamException;

    /**
     * <p>
     * 获取目前参数项特定分组的子参数
     * </p>
     * 
     * @param groupId
     *            分组标识
     * @throws ParamException
     * @return Iterator
     */
    public Iterator getChildrenByGroup(String groupId) throws ParamException;

    // 设置参数项标识
    public void setId(String id);

    // 设置参数项名称
    public void setName(String name);

    // 设置参数项有效性
    public void setValid(boolean valid);

    // 设置参数项编码
    public void setCode(String code);

    // 设置参数项明细
    public void setDescription(String description);

    // 设置参数项简称
    public void setBriefName(String briefName);

    // 设置参数项更新日期
    public void setUpdateDate(Date date);

    // 设置本参数项的父参数项标识
    public void setParentId(String id);

    // 设置本参数项的所属参数类标识
    public void setClassId(String classId);

    // 设定本参数对应的所属参数类实例
    public void setParamClass(ParamClass paramClass);

    // 设置参数项最后更新用户标识
    public void setUserId(String id);

    // 设置本参数项的所属组标识
    public void setGroupId(String id);

    // 设定参数项最后更新用户实例
    public void setUser(User user);

    // 设定本参数对应的所属组实例
    public void setGroup(Group group);

    // 设置参数项显示顺序
    public void setDisplayOrder(String order);

    // 获取参数项的扩展属性
    public Iterator getParamExtvalues() throws ParamException;

    /**
     * <p>
     * 得到此参数对应的父参数路径，即从顶层开始到节点的路径（顶层，...，父参数，节点） 采用了isAllComponent的编码方式进行定义
     * </p>
     * 
     * @return Iterator of Param
     */
    public Iterator getPath(boolean isAllComponent) throws ParamException;

    /**
     * <p>
     * 设定相应的参数项变量值，变量值类型必须和自身实现的类型相适应，具体到某个参数子类
     * </p>
     * 
     * @param name
     *            String
     * @param value
     *            Object
     * @throws ParamException
     */
    public void setAttribute(String name, Object value) throws ParamException;

    /**
     * <p>
     * 获取相应的变量值，变量值类型和自身实现相一致，具体到某个参数子类
     * </p>
     * 
     * @param name
     *            String
     * @throws ParamException
     * @return Object
     */
    public Object getAttribute(String name) throws ParamException;
}
