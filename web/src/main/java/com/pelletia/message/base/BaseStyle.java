/*
 * Holds a column style's id, name and in-use flag and persists it through the style manager from
 * ManagerFactory. Whether the style is already stored is decided by exist(), which looks the id up
 * in the manager. save() and remove() rely on that check to choose between update and add, or to
 * skip removal. Each store call is bracketed by the inherited before and after event calls, and
 * manager exceptions are rethrown as MessageException.
 */
package com.pelletia.message.base;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.message.MessageException;
import com.pelletia.message.Style;
import com.pelletia.message.dao.ManagerFactory;
import com.pelletia.util.StringUtil;

import java.io.Serializable;
import java.util.Iterator;

/**
 * 栏目样式对象的基本实现。
 *
 */
public class BaseStyle extends MessageDomainObject implements Style,
		Serializable {
	// Begin fields ----------------------------------------------------------
	// ----------------------------------------------------------------------

	private String id = ""; // 样式标识
	private String name = ""; // 样式名称
	private boolean used = false; // 判断是否被栏目使用

	// Begin constructors ----------------------------------------------------
	// ----------------------------------------------------------------------

	/**
	 * 默认的构造函数，构造一个空对象，不包含有效数据。
	 * */
	public BaseStyle() {
		super();
	}

	// Begin public interface methods ----------------------------------------
	// ----------------------------------------------------------------------

	public boolean equals(Object o) {
		if (this == o)
			return true;
		// Equality depends only on id, so two unsaved styles that both still have the empty
		// default id compare equal.
		if (o instanceof BaseStyle && ((BaseStyle) o).getId().equals(getId()))
			return true;
		return false;
	}

	/*
	 * @see com.pelletia.message.base.MessageDomainObject#exist()
	 */
	public boolean exist() throws MessageException {
		// An empty id means the style was never given one, so the store is not queried.
		if (getId().equals(""))
			return false;

		try {
			// The fetched object is discarded; only whether get throws ObjectNotExistException
			// matters.
			ManagerFactory.getStyleManager().get(getId());
			return true;
		} catch (ObjectNotExistException e) {
			return false;
		} catch (DataAccessException e) {
			throw new MessageException(e);
		}
	}

	/*
	 * @see com.pelletia.message.Style#getId()
	 */
	public String getId() {
		return id;
	}

	/*
	 * @see com.pelletia.message.Style#getName()
	 */
	public String getName() {
		return name;
	}

	/**
	 * 根据指定的标识获取相应的Style对象。
	 * 
	 * @param id
	 *            标识。参数<code>Style</code>对象的id属性值相同的Style对象。
	 * @return <code>Style</code>对象。参数<code>id</code>标识的Style对象。
	 * @exception MessageException
	 */
	public static Style getStyle(String id) throws MessageException {
		try {
			return ManagerFactory.getStyleManager().get(id);
		} catch (ObjectNotExistException e) {
			throw new MessageException(e);
		} catch (DataAccessException e) {
			throw new MessageException(e);
		}
	}

	/**
	 * 获取所有Style对象。
	 * 
	 * @return <code>Iterator</code>集合，<code>Style</code>对象集合。
	 * @exception MessageException
	 */
	public static Iterator getStyles() throws MessageException {
		try {
			return ManagerFactory.getStyleManager().getStyles();
		} catch (DataAccessException e) {
			throw new MessageException(e);
		}
	}

	public boolean isUsed() {
		return used;
	}

	/**
	 * 删除当前Style对象。
	 * 
	 * @exception MessageException
	 */
	public void remove() throws MessageException {
		try {
			// A style that is not stored is skipped silently, with no events fired.
			if (exist()) {
				fireObjectBeforeRemove();

				ManagerFactory.getStyleManager().remove(getId());

				fireObjectAfterRemove();
			}
		} catch (ObjectNotExistException e) {
			throw new MessageException(e);
		} catch (DataAccessException e) {
			throw new MessageException(e);
		}
	}

	/**
	 * 保存当前Style对象。
	 * 
	 * @exception MessageException
	 */
	public void save() throws MessageException {
		try {
			// Existing ids are updated and unknown ids added, so setId must be called before save
			// decides which path to take.
			if (exist()) {
				fireObjectBeforeUpdate();

				ManagerFactory.getStyleManager().update(this);

				fireObjectAfterUpdate();
			} else {
				fireObjectBeforeAdd();

				ManagerFactory.getStyleManager().add(this);

				fireObjectAfterAdd();
			}
		} catch (ObjectNotExistException e) {
			throw new MessageException(e);
		} catch (DataAccessException e) {
			throw new MessageException(e);
		}
	}

	/*
	 * @see com.pelletia.message.Style#setId(java.lang.String)
	 * 设置样式标识
	 * 
	 */
	public void setId(String id) {
		// The id is passed through StringUtil.trim before storing, and that stored value is what
		// exist(), equals and the manager calls compare.
		this.id = StringUtil.trim(id);

		fireObjectChanged();
	}

	/*
	 * @see com.pelletia.message.Style#setName(java.lang.String)
	 * 设置新的样式名称
	 */
	public void setName(String name) {
		this.name = StringUtil.trim(name);

		fireObjectChanged();
	}

	public void setUsed(boolean used) {
		this.used = used;

		fireObjectChanged();
	}
}
