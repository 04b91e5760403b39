/*
 * Category entity that reads and writes its own row through the category DAO from
 * ServiceFormDAOFactory and reaches its templates, children, parent and extended attributes by its
 * id. save() chooses update or add by checking whether the id is already stored, and save() and
 * remove() fire before and after persistence events around the DAO call. Every setter calls
 * fireObjectChanged(), and the string setters trim their input. Extended attributes are read
 * lazily into a map that setAttribute changes in memory. DAO and factory exceptions become
 * EFormException, except in getAttributes, which throws RuntimeException.
 */
package com.pelletia.eform.service.base;

import com.pelletia.eform.service.AttributesContainer;
import com.pelletia.eform.service.EFormCategory;
import com.pelletia.eform.service.EFormEntityObject;
import com.pelletia.eform.service.Persistentable;
import com.pelletia.eform.service.dao.ServiceFormDAOFactory;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ExceptionUtil;
import com.pelletia.exception.ObjectAlreadyExistException;
import com.pelletia.exception.ObjectCreateException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.util.StringUtil;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * 信息分类对象的基类实现类
 */
public class BaseEFormCategory extends EFormEntityObject
            implements AttributesContainer, Persistentable, EFormCategory {
    /**
     * String fields start as "" rather than null, so a fresh category reports the empty id until
     * one is set, and exist() treats that empty id as not stored.
     */
    private String name = "";
    private String id = "";
    private String parentId = "";
    private String createUserId = "";
    /**
     * The dates stay null until set; createChild sets both the create and the modify time.
     */
    private Date createTime = null;
    private String modifyUserId = "";
    private Date modifyTime = null;
    // 扩展属性的集合(Map), 其Key为String类型，为扩展属性的名字， 值的类型有目前只有下面三种：
    // Integer，String， Date（形为：yyyy-MM-dd）
    private Map extAttributes = null;

    /**
     * 读取某一信息分类下所有的模板信息
     *
     * @return 此分类下所有模板信息的迭代器
     * @exception com.pelletia.eform.service.exception.EFormException
     *                    若有系统错误，则抛出此异常
     */
    public Iterator getTemplateRegInfos() throws EFormException {
        // The DAO is asked by this category's id, so the category should be saved before its
        // templates are read; factory and data access failures are wrapped in EFormException with
        // the original as cause.
        Iterator eformTempalteRegInfos = null;
        try {
            eformTempalteRegInfos = ServiceFormDAOFactory.getInstance().
                                    getTemplateRegInfoDAO().
                                    getTemplateRegInfosByCategoryId(getId());
        } catch (DataAccessException e) {
            throw new EFormException(e);
        } catch (ObjectCreateException e) {
            throw new EFormException(e);
        }
        return eformTempalteRegInfos;
    }

    /**
     * 读取此信息分类的所有直属下级信息分类
     *
     * @return 所有直属下级信息分类的迭代器
     * @exception com.pelletia.eform.service.exception.EFormException
     *                    若有系统错误，则抛出此异常
     */
    public Iterator getChildren() throws EFormException {
        // Children are looked up by this category's id in the same way as the templates, with the
        // same wrapping of failures.
        Iterator children = null;
        try {
            children = ServiceFormDAOFactory.getInstance().getEFormCategoryDAO().
                    getChildren(getId());
        } catch (DataAccessException e) {
            throw new EFormException(e);
        } catch (ObjectCreateException e) {
            throw new EFormException(e);
        }
        return children;
    }

    /**
     * 创建当前信息分类的直属下级信息分类
     *
     * @param name 下级信息分类的名称
     * @param userId 执行添加功能的用户名
     * @return 信息分类对象
     * @exception com.pelletia.eform.service.exception.EFormException
     *                    若有系统错误，则抛出此异常
     */
    public EFormCategory createChild(String name, String userId) throws
        EFormException ,
        ObjectAlreadyExistException {
        // The name and the user id are checked before any child object is built or saved.
        ExceptionUtil.throwIllegalArgumentExceptionWhenNullOrEmpty(name, "name");
        ExceptionUtil.throwIllegalArgumentExceptionWhenNullOrEmpty(userId,
                "userId");

        EFormCategory child = new BaseEFormCategory();

        child.setName(name);
        // The child's parent id is this category's id, so on an unsaved category the child is
        // linked to the empty id.
        child.setParentId(getId());
        child.setCreateUserId(userId);
        // The create and modify user and time start out equal; the two separate new Date() calls
        // can differ by a few milliseconds.
        child.setCreateTime(new Date());
        child.setModifyUserId(userId);
        child.setModifyTime(new Date());

        // The new child has no id, so save() takes the add path and fires the add events; a DAO
        // failure reaches the caller as EFormException.
        child.save();
        return child;
    }

    /**
     * 读取当前分类父分类
     *
     * @return 父分类对象
     * @exception com.pelletia.eform.service.exception.EFormException
     *                    若有系统错误，则抛出此异常
     */
    public EFormCategory getParent() throws EFormException {
        EFormCategory parent = null;
        try {
            // Unlike the other readers, a missing object from the DAO is also turned into
            // EFormException here, so callers cannot tell it apart from a data error by type.
            parent = ServiceFormDAOFactory.getInstance().getEFormCategoryDAO().
                     getParent(getId());
        } catch (ObjectNotExistException e) {
            throw new EFormException(e);
        } catch (DataAccessException e) {
            throw new EFormException(e);
        } catch (ObjectCreateException e) {
            throw new EFormException(e);
        }
        return parent;
    }

    /**
     * 读取扩展属性值
     *
     * @param name 相应扩展属性的名字
     * @return 相应扩展属性的值
     */
    public Object getAttribute(String name) {
        // Reads go through getAttributes(), so the first call may hit the store and throw
        // RuntimeException; an unknown name gives the map's result for an absent key.
        return getAttributes().get(name);
    }

    /**
     * 设置扩展属性值
     *
     * @param name  相应扩展属性的名字
     * @param value 相应扩展属性的值
     */
    public void setAttribute(String name, Object value) {
        // The value goes only into the cached map before the change event fires; this method
        // itself writes nothing to the store.
        getAttributes().put(name, value);
        this.fireObjectChanged();
    }

    /**
     * 读取所有扩展属性
     *
     * @return 扩展属性的集合(Map), 其Key为String类型，为扩展属性的名字，
     *         值的类型有目前只有下面三种：Integer，String，Date（形为：yyyy-MM-dd）
     */
    public Map getAttributes() {
        try {
            // The attributes are loaded on first access and cached for the life of this object, so
            // later changes in the store are not reread. If loading fails, an unchecked exception
            // carrying the cause is thrown, the field stays null, and the next call tries again.
            if (extAttributes == null) {
                extAttributes = ServiceFormDAOFactory.getInstance().
                                getEFormCategoryDAO().getExtAttributes(getId());
            }
        } catch (DataAccessException e) {
            throw new RuntimeException(e);
        } catch (ObjectCreateException e) {
            throw new RuntimeException(e);
        }
        return extAttributes;
    }

    /**
     * 根据信息分类的ID当前是否存在来决定添加或更新当前信息分类。
     * 若信息分类的ID存在，则更新，若不存在，则添加。
     * 更新或添加过程中，触发对象的PersistentListener事件
     *
     * @exception com.pelletia.eform.service.exception.EFormException
     *                    若有系统错误，则抛出此异常
     */
    public void save() throws EFormException {
        // exist() decides the path, and the update path runs before-update, the DAO update and
        // after-update in that order; if the DAO throws, the after event is skipped and the error
        // is wrapped.
        if (this.exist()) { //更新   
            try {
                this.fireObjectBeforeUpdate();
                ServiceFormDAOFactory.getInstance().getEFormCategoryDAO().
                        update((EFormCategory) this);
                this.fireObjectAfterUpdate();
            } catch (DataAccessException e) {
                throw new EFormException(e);
            } catch (ObjectCreateException e) {
                throw new EFormException(e);
            } catch (ObjectNotExistException e) {
                throw new EFormException(e);
            }

        } else { //添加   
            // The add path follows the same order with the add events, and an already-existing row
            // is also reported as EFormException.
            try {
                this.fireObjectBeforeAdd();
                ServiceFormDAOFactory.getInstance().getEFormCategoryDAO().
                        add((EFormCategory) this);
                this.fireObjectAfterAdd();
            } catch (DataAccessException e) {
                throw new EFormException(e);
            } catch (ObjectAlreadyExistException e) {
                throw new EFormException(e);
            } catch (ObjectCreateException e) {
                throw new EFormException(e);
            }
        }
    }

    /**
     * 从数据库中删除当前信息分类，以及信息分类下的所有子信息分类和模板信息。
     * 删除过程中触发对象的PersistentListener事件
     *
     * @exception com.pelletia.eform.service.exception.EFormException
     *                         若有系统错误，则抛出此异常
     */
    public void remove() throws EFormException {
        try {
            // Before-remove fires first; if the DAO remove throws, after-remove is not fired and
            // the error is wrapped.
            this.fireObjectBeforeRemove();
            ServiceFormDAOFactory.getInstance().getEFormCategoryDAO().
                    remove(this.getId());
            this.fireObjectAfterRemove();
        } catch (ObjectNotExistException e) {
            throw new EFormException(e);
        } catch (DataAccessException e) {
            throw new EFormException(e);
        } catch (ObjectCreateException e) {
            throw new EFormException(e);
        }
    }

    /**
     * An empty id counts as not stored and skips the lookup. Otherwise the DAO get decides:
     * ObjectNotExistException means absent, a normal return means present, and its return value is
     * not used.
     */
    private boolean exist() throws EFormException {
        try {
            if (this.getId().equals("")) { //id为空串则表示不存在   
                return false;
            }
            ServiceFormDAOFactory.getInstance().
                             getEFormCategoryDAO().get(getId());
        } catch (ObjectNotExistException one) {
            return false;
        } catch (DataAccessException e) {
            throw new EFormException(e);
        } catch (ObjectCreateException e) {
            throw new EFormException(e);
        }
        return true;
    }

    /*----------------------------------------------------属性变更情况区----------------------------------------------------------*/

    /**
     * 读取信息分类的名称
     *
     * @return 信息分类名称（若不存在，则返回空串）
     */
    public String getName() {
        return name;
    }

    /**
     * 设置信息分类名称
     *
     * @param aName trim处理
     */
    public void setName(String aName) {
        // Every setter, including setId, fires fireObjectChanged(), so createChild fires six
        // change events before it saves.
        this.name = StringUtil.trim(aName);
        fireObjectChanged();
    }

    /**
     * 读取信息分类的ID
     *
     * @return 信息分类的ID。若信息分类对象还没有save，则返回空串
     */
    public String getId() {
        return id;
    }

    /**
     * 设置信息分类的ID
     *
     * @param aId trim处理
     */
    public void setId(String aId) {
        this.id = StringUtil.trim(aId);
        fireObjectChanged();
    }

    /**
     * 读取信息分类创建时间
     *
     * @return 信息分类创建时间（若不存在，则返回null）
     */
    public Date getCreateTime() {
        return createTime;
    }

    /**
     * 设置信息分类创建时间
     *
     * @param createTime Date
     */
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
        fireObjectChanged();
    }

    /**
     * 读取信息分类创建用户的名称
     *
     * @return 信息分类创建用户的名称（若不存在，则返回空串）
     */
    public String getCreateUserId() {
        return createUserId;
    }

    /**
     * 设置信息分类创建用户名称
     *
     * @param createUserId trim处理
     */
    public void setCreateUserId(String createUserId) {
        this.createUserId = StringUtil.trim(createUserId);
        fireObjectChanged();
    }

    /**
     * 读取信息分类最后修改时间
     *
     * @return 信息分类最后修改时间（若不存在，则返回null）
     */
    public Date getModifyTime() {
        return modifyTime;
    }

    /**
     * 设置信息分类修改时间
     *
     * @param modifyTime Date
     */
    public void setModifyTime(Date modifyTime) {
        this.modifyTime = modifyTime;
        fireObjectChanged();
    }

    /**
     * 读取信息分类最后修改用户的名称
     *
     * @return 信息分类最后修改用户的名称（若不存在，则返回空串）
     */
    public String getModifyUserId() {
        return modifyUserId;
    }

    /**
     * 设置信息分类修改用户名称
     *
     * @param modifyUserId trim处理
     */
    public void setModifyUserId(String modifyUserId) {
        this.modifyUserId = StringUtil.trim(modifyUserId);
        fireObjectChanged();
    }

    /**
     * 获取父分类的ID
     *
     * @return 父分类的ID（若不存在，则返回空串）
     */
    public String getParentId() {
        return parentId;
    }

    /**
     * 设置父分类的ID
     *
     * @param parentId trim处理
     */
    public void setParentId(String parentId) {
        this.parentId = StringUtil.trim(parentId);
        fireObjectChanged();
    }

    /**
     * Categories are equal when their ids match, across any EFormCategory implementation, so two
     * unsaved categories with empty ids compare equal.
     */
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof EFormCategory)) {
            return false;
        }
        return this.getId().equals(((EFormCategory) obj).getId());
    }

}
