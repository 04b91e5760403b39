/*
 * Represents an uploaded resource: metadata fields plus a byte content held by the upload resource
 * manager from ManagerFactory. exist() checks the id against that manager and drives save (update
 * or add), remove (only when stored) and the content transfers, which do nothing for a resource
 * that is not stored yet. Directory and group are held as ids and turned into objects on each
 * request through BaseDirectory and BaseGroup. Manager and lookup exceptions are rethrown as
 * MessageException.
 */
package com.pelletia.message.base;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.message.Directory;
import com.pelletia.message.Message;
import com.pelletia.message.MessageException;
import com.pelletia.message.UploadResource;
import com.pelletia.message.dao.ManagerFactory;
import com.pelletia.rbac.Group;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.base.BaseGroup;
import com.pelletia.util.StringUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * 资源对象的基本实现。
 *
 */
public class BaseUploadResource extends MessageDomainObject implements
		UploadResource, Serializable {
	// Begin fields ----------------------------------------------------------
	// ----------------------------------------------------------------------

	private String description; // 资源描述。
	private String directoryId; // 目录对象标识。
	private String groupId; // 用户组。
	private String iStaticUri; // 静态资源输入形式路径
	private String id = ""; // 资源标识。
	private String name = ""; // 资源名称。
	private String oStaticUri; // 静态资源输出形式路径
	private String type; // 资源类型。
	private String uri = ""; // 资源路径URI。

	// Begin constructors ----------------------------------------------------
	// ----------------------------------------------------------------------

	/**
	 * 默认的构造函数，构造一个空对象，不包含有效数据。 <br>
	 */
	public BaseUploadResource() {
		super();

		// All text fields start as "" rather than null, so the getters and the empty-id check in
		// exist() work on a fresh object.
		type = "";
		description = "";
		directoryId = "";
		iStaticUri = "";
		oStaticUri = "";
		groupId = "";
	}

	// Begin public interface methods ----------------------------------------
	// ----------------------------------------------------------------------

	public boolean equals(Object o) {
		if (this == o)
			return true;
		// Two resources are equal when their ids match, whatever their other fields hold.
		if (o instanceof BaseUploadResource
				&& ((BaseUploadResource) o).getId().equals(getId()))
			return true;
		return false;
	}

	/*
	 * @see com.pelletia.message.base.MessageDomainObject#exist()
	 */
	public boolean exist() throws MessageException {
		// Without an id there is nothing to look up, so the resource counts as not stored.
		if (getId().equals(""))
			return false;

		try {
			ManagerFactory.getUploadResourceManager().get(getId());
			return true;
		} catch (ObjectNotExistException e) {
			return false;
		} catch (DataAccessException e) {
			throw new MessageException(e);
		}
	}

	/*
	 * @see com.pelletia.message.UploadResource#getContent(java.io.OutputStream)
	 */
	public void getContent(OutputStream outputStream) throws MessageException {
		// Content is written only for a stored resource; for an unsaved one the stream receives
		// nothing and no error is raised. The caller keeps ownership of the stream.
		if (exist()) {
			try {
				ManagerFactory.getUploadResourceManager()
						.getUploadResourceContent(getId(), outputStream);
			} catch (ObjectNotExistException e) {
				throw new MessageException(e);
			} catch (DataAccessException e) {
				throw new MessageException(e);
			}
		}
	}

	/*
	 * @see com.pelletia.message.UploadResource#getDescription()
	 */
	public String getDescription() {
		return description;
	}

	/*
	 * @see com.pelletia.message.UploadResource#getDirectory()
	 */
	public Directory getDirectory() throws MessageException {
		try {
			// The directory is looked up again on each call from the stored id; an id that matches
			// no directory surfaces as MessageException.
			return BaseDirectory.getDirectory(getDirectoryId());
		} catch (ObjectNotExistException e) {
			throw new MessageException(e);
		}
	}

	/*
	 * @see com.pelletia.message.UploadResource#getDirectoryId()
	 */
	public String getDirectoryId() {
		return directoryId;
	}

	/*
	 * @see com.pelletia.message.UploadResource#getGroup()
	 */
	public Group getGroup() throws MessageException {
		try {
			// Looked up again from the stored group id on each call; RBAC failures are wrapped in
			// MessageException.
			return BaseGroup.getGroup(getGroupId());
		} catch (RBACException e) {
			throw new MessageException(e);
		}
	}

	/*
	 * @see com.pelletia.message.UploadResource#getGroupId()
	 */
	public String getGroupId() {
		return groupId;
	}

	/*
	 * @see com.pelletia.message.UploadResource#getIStaticURI()
	 */
	public String getIStaticURI() {
		return iStaticUri;
	}

	/*
	 * @see com.pelletia.message.UploadResource#getId()
	 */
	public String getId() {
		return id;
	}

	/*
	 * @see com.pelletia.message.UploadResource#getMessage()
	 */
	public Message getMessage() {
		// 尚未实现，始终返回 null。
		return null;
	}

	/*
	 * @see com.pelletia.message.UploadResource#getName()
	 */
	public String getName() {
		return name;
	}

	/*
	 * @see com.pelletia.message.UploadResource#getOStaticURI()
	 */
	public String getOStaticURI() {
		return oStaticUri;
	}

	/*
	 * @see com.pelletia.message.UploadResource#getType()
	 */
	public String getType() {
		return type;
	}

	/**
	 * 根据指定的标识获取相应的资源对象。
	 * 
	 * @param id
	 *            标识。
	 * @return <code>UploadResource</code>对象。
	 * @exception MessageException
	 */
	public static UploadResource getUploadResource(String id)
			throws MessageException {
		try {
			// A missing id and a data access failure both come back as MessageException, so
			// callers cannot tell them apart by type.
			return ManagerFactory.getUploadResourceManager().get(id);
		} catch (ObjectNotExistException e) {
			throw new MessageException(e);
		} catch (DataAccessException e) {
			throw new MessageException(e);
		}
	}

	/*
	 * @see com.pelletia.message.UploadResource#getUri()
	 */
	public String getUri() {
		return uri;
	}

	/**
	 * 删除当前资源对象。
	 * 
	 * @exception MessageException
	 */
	public void remove() throws MessageException {
		try {
			// Removal and its events only happen when the id is found in the store.
			if (exist()) {
				fireObjectBeforeRemove();

				ManagerFactory.getUploadResourceManager().remove(getId());

				fireObjectAfterRemove();
			}
		} catch (ObjectNotExistException e) {
			throw new MessageException(e);
		} catch (DataAccessException e) {
			throw new MessageException(e);
		}
	}

	/**
	 * 保存当前资源对象。
	 * 
	 * @exception MessageException
	 */
	public void save() throws MessageException {
		try {
			// Chooses update or add by the result of exist(), firing the matching before and after
			// events around the store call.
			if (exist()) {
				fireObjectBeforeUpdate();

				ManagerFactory.getUploadResourceManager().update(this);

				fireObjectAfterUpdate();
			} else {
				fireObjectBeforeAdd();

				ManagerFactory.getUploadResourceManager().add(this);

				fireObjectAfterAdd();
			}
		} catch (ObjectNotExistException e) {
			throw new MessageException(e);
		} catch (DataAccessException e) {
			throw new MessageException(e);
		}
	}

	/*
	 * @see com.pelletia.message.UploadResource#setContent(java.io.InputStream)
	 */
	public void setContent(InputStream inputStream) throws MessageException {
		// Content can only be attached after the resource has been saved; before that the stream
		// is not read.
		if (exist()) {
			try {
				ManagerFactory.getUploadResourceManager()
						.saveUploadResourceContent(getId(), inputStream);
			} catch (ObjectNotExistException e) {
				throw new MessageException(e);
			} catch (DataAccessException e) {
				throw new MessageException(e);
			}
		}
	}

	/*
	 * @see com.pelletia.message.UploadResource#setDescription(java.lang.String)
	 */
	public void setDescription(String description) {
		this.description = StringUtil.trim(description);

		fireObjectChanged();
	}

	/*
	 * @see com.pelletia.message.UploadResource#setDirectory(com.pelletia.message.Directory)
	 */
	public void setDirectory(Directory directory) {
		// A null directory clears the link by storing "", the same value the constructor uses.
		if (directory != null)
			directoryId = directory.getId();
		else
			directoryId = "";

		fireObjectChanged();
	}

	/*
	 * @see com.pelletia.message.UploadResource#setDirectoryId(java.lang.String)
	 */
	public void setDirectoryId(String directoryId) {
		// Only the id is stored; whether a directory with that id exists is checked only when
		// getDirectory is called.
		this.directoryId = StringUtil.trim(directoryId);

		fireObjectChanged();
	}

	/*
	 * @see com.pelletia.message.UploadResource#setGroupId(java.lang.String)
	 */
	public void setGroupId(String groupId) {
		this.groupId = StringUtil.trim(groupId);

		fireObjectChanged();
	}

	/*
	 * @see com.pelletia.message.UploadResource#setIStaticURI(java.lang.String)
	 */
	public void setIStaticURI(String uri) {
		iStaticUri = StringUtil.trim(uri);

		fireObjectChanged();
	}

	/*
	 * @see com.pelletia.message.UploadResource#setId(java.lang.String)
	 */
	public void setId(String id) {
		this.id = StringUtil.trim(id);

		fireObjectChanged();
	}

	/*
	 * @see com.pelletia.message.UploadResource#setName(java.lang.String)
	 */
	public void setName(String name) {
		this.name = StringUtil.trim(name);

		fireObjectChanged();
	}

	/*
	 * @see com.pelletia.message.UploadResource#setOStaticURI(java.lang.String)
	 */
	public void setOStaticURI(String uri) {
		oStaticUri = StringUtil.trim(uri);

		fireObjectChanged();
	}

	/*
	 * @see com.pelletia.message.UploadResource#setType(java.lang.String)
	 */
	public void setType(String type) {
		this.type = StringUtil.trim(type);

		fireObjectChanged();
	}

	/*
	 * @see com.pelletia.message.UploadResource#setUri(java.lang.String)
	 */
	public void setUri(String uri) {
		this.uri = StringUtil.trim(uri);

		fireObjectChanged();
	}
}
