/*
 * Represents a content template as a domain object with trimmed text fields, stored through the
 * content template manager from ManagerFactory. exist() treats an empty id as unstored and
 * otherwise probes the store. save() uses that answer to choose update or add, and brackets the
 * call with before and after hooks. Static helpers look templates up by id, by name, or as a list
 * filtered by type, and store exceptions are wrapped in MessageException.
 */
package com.pelletia.message.base;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectAlreadyExistException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.message.ContentTemplet;
import com.pelletia.message.MessageException;
import com.pelletia.message.dao.ManagerFactory;
import com.pelletia.util.StringUtil;

import java.io.Serializable;
import java.util.Iterator;

public class BaseContentTemplet extends MessageDomainObject implements ContentTemplet,
		Serializable {
	
	private String id = "";
	private String name = "";
	private String templet = "";
	private String type = "";
	private String description = "";
	
	public BaseContentTemplet() {
		super();
	}
	
	/**
	 * Only ids are compared, so any two templates still holding the empty id are equal.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj instanceof BaseContentTemplet) {
			BaseContentTemplet templet = (BaseContentTemplet) obj;
			if (templet.getId().equals(this.getId()))
				return true;
		}
		return false;
	}

	public boolean exist() throws MessageException {
		try {
			// An empty id returns false before the manager is consulted; a missing record also
			// yields false, while other store errors propagate as MessageException.
			if (this.getId().equals(""))
				return false;
			else {
				ManagerFactory.getContentTempletManager().get(this.getId());
				return true;
			}
		} catch (ObjectNotExistException e) {
			return false;
		} catch (DataAccessException e) {
			throw new MessageException(e);
		}
	}
	
	/**
	 * @return Returns the description.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return Returns the id.
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return Returns the templet.
	 */
	public String getTemplet() {
		return templet;
	}

	public static ContentTemplet getTemplet(String id) throws MessageException {
		try {
			return ManagerFactory.getContentTempletManager().get(id);
		} catch (ObjectNotExistException e) {
			throw new MessageException(e);
		} catch (DataAccessException e) {
			throw new MessageException(e);
		}
	}

	/**
	 * When the manager reports no template with this name, its ObjectNotExistException is wrapped,
	 * so callers see a MessageException.
	 */
	public static ContentTemplet getTempletByName(String templetName) throws MessageException {
		try {
			return ManagerFactory.getContentTempletManager().getByName(templetName);
		} catch (ObjectNotExistException e) {
			throw new MessageException(e);
		} catch (DataAccessException e) {
			throw new MessageException(e);
		}
	}

	/**
	 * Hands back the manager's iterator for the given type directly; only a store error is
	 * wrapped.
	 */
	public static Iterator getTemplets(String type) throws MessageException {
		try {
			return ManagerFactory.getContentTempletManager().getList(type);
		} catch (DataAccessException e) {
			throw new MessageException(e);
		}
	}

	/**
	 * @return Returns the type.
	 */
	public String getType() {
		return type;
	}

	/**
	 * Removing an unstored template does nothing and fires no hooks.
	 */
	public void remove() throws MessageException {
		try {
			if (this.exist()) {
				fireObjectBeforeRemove();
				ManagerFactory.getContentTempletManager().remove(this.getId());
				fireObjectAfterRemove();
			}
		} catch (ObjectNotExistException e) {
			throw new MessageException(e);
		} catch (DataAccessException e) {
			throw new MessageException(e);
		}
	}

	/**
	 * If the manager call throws, the matching after hook is skipped. An
	 * ObjectAlreadyExistException from the manager is wrapped like the other store errors.
	 */
	public void save() throws MessageException {
		try {
			if (this.exist()) {
				fireObjectBeforeUpdate();
				ManagerFactory.getContentTempletManager().update(this);
				fireObjectAfterUpdate();
			}
			else {
				fireObjectBeforeAdd();
				ManagerFactory.getContentTempletManager().add(this);
				fireObjectAfterAdd();
			}
		} catch (ObjectNotExistException e) {
			throw new MessageException(e);
		} catch (DataAccessException e) {
			throw new MessageException(e);
		} catch (ObjectAlreadyExistException e) {
			throw new MessageException(e);
		}
	}

	/**
	 * @param description The description to set.
	 */
	public void setDescription(String description) {
		this.description = StringUtil.trim(description);
		fireObjectChanged();
	}

	/**
	 * @param id The id to set.
	 */
	public void setId(String id) {
		this.id = StringUtil.trim(id);
		fireObjectChanged();
	}

	/**
	 * @param name The name to set.
	 */
	public void setName(String name) {
		this.name = StringUtil.trim(name);
		fireObjectChanged();
	}

	/**
	 * @param templet The templet to set.
	 */
	public void setTemplet(String templet) {
		this.templet = StringUtil.trim(templet);
		fireObjectChanged();
	}

	/**
	 * @param type The type to set.
	 */
	public void setType(String type) {
		this.type = StringUtil.trim(type);
		fireObjectChanged();
	}
}
