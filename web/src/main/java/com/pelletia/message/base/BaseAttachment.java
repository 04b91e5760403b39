/*
 * Represents a message attachment as a domain object whose fields are trimmed on set and whose
 * storage goes through the attachment manager from ManagerFactory. Each store method first calls
 * exist(), which treats an empty id as unstored. That answer picks update or add in save(), turns
 * remove() into a no-op, and makes content reads and writes do nothing. The parent message is kept
 * either as a cached object or as an id, and the setters keep the two in step.
 */
package com.pelletia.message.base;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.message.Attachment;
import com.pelletia.message.Message;
import com.pelletia.message.MessageException;
import com.pelletia.message.dao.ManagerFactory;
import com.pelletia.util.StringUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

public class BaseAttachment extends MessageDomainObject implements Attachment, Serializable {

	/**
	 * Every field starts as an empty string, so a newly constructed attachment has id "" and
	 * exist() reports it as not stored.
	 */
	private String id = "";
	private String name = "";
	private String type = "";
	private String uri = "";
	private String description = "";
	private String messageId = "";
	/**
	 * Cached parent; when present its id takes priority over messageId in getMessageId().
	 */
	private Message message = null;
	
	public BaseAttachment() {
		super();
	}
	
	/**
	 * Equality rests on id alone, so two new attachments that both still have the empty id compare
	 * equal.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj instanceof BaseAttachment) {
			BaseAttachment attachment = (BaseAttachment) obj;
			if (attachment.getId().equals(this.getId()))
				return true;
		}
		return false;
	}
	
	public boolean exist() throws MessageException {
		if (this.getId().equals(""))
			return false;
		else {
			try {
				ManagerFactory.getAttachmentManager().get(this.getId());
				return true;
			} catch (ObjectNotExistException e) {
				return false;
			} catch (DataAccessException e) {
				throw new MessageException(e);
			}
		}
	}
	
	public static Attachment getAttachment(String id) throws MessageException {
		try {
			return ManagerFactory.getAttachmentManager().get(id);
		} catch (ObjectNotExistException e1) {
			throw new MessageException(e1);
		} catch (DataAccessException e) {
			throw new MessageException(e);
		}
	}
	
	/**
	 * When exist() is false nothing is written to output and no exception is raised, so callers
	 * cannot tell an unstored attachment from empty content.
	 */
	public void getContent(OutputStream output) throws MessageException {
		if (this.exist()) {
			try {
				ManagerFactory.getAttachmentManager().getAttachmentContent(this.getId(), output);
			} catch (ObjectNotExistException e) {
				throw new MessageException(e);
			} catch (DataAccessException e) {
				throw new MessageException(e);
			}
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
	
	public Message getMessage() throws MessageException {
		// Without a cached object the parent is looked up by id on every call, and the result is
		// not kept in the field.
		if (message == null)
			return BaseMessage.getMessage(this.getMessageId());
		else
			return message;
	}
	
	public String getMessageId() {
		if (message != null)
			return message.getId();
		else
			return messageId;
	}
	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}
	/**
	 * @return Returns the type.
	 */
	public String getType() {
		return type;
	}
	/**
	 * @return Returns the uri.
	 */
	public String getUri() {
		return uri;
	}
	
	/**
	 * An attachment that is not stored is skipped without firing either hook; if the manager call
	 * throws, the after-remove hook does not run.
	 */
	public void remove() throws MessageException {
		try {
			if (this.exist()) {
				fireObjectBeforeRemove();
				ManagerFactory.getAttachmentManager().remove(this.getId());
				fireObjectAfterRemove();
			}
		} catch (ObjectNotExistException e) {
			throw new MessageException(e);
		} catch (DataAccessException e) {
			throw new MessageException(e);
		}
	}
	
	public void save() throws MessageException {
		try {
			// The exist() result decides between update and add, so an attachment with an empty id
			// is always added.
			if (this.exist()) {
				fireObjectBeforeUpdate();
				ManagerFactory.getAttachmentManager().update(this);
				fireObjectAfterUpdate();
			}
			else {
				fireObjectBeforeAdd();
				ManagerFactory.getAttachmentManager().add(this);
				fireObjectAfterAdd();
			}
		} catch (ObjectNotExistException e) {
			throw new MessageException(e);
		} catch (DataAccessException e) {
			throw new MessageException(e);
		}
	}
	
	/**
	 * Like getContent, this silently does nothing unless the id already refers to a stored record,
	 * so content can only be written once the attachment is stored.
	 */
	public void setContent(InputStream input) throws MessageException {
		if (this.exist()) {
			try {
				ManagerFactory.getAttachmentManager().saveAttachmentContent(this.getId(), input);
			} catch (ObjectNotExistException e) {
				throw new MessageException(e);
			} catch (DataAccessException e) {
				throw new MessageException(e);
			}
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
	 * Keeps messageId in step with the object; a null message clears both to the empty string.
	 */
	public void setMessage(Message message) {
		if (message != null)
			this.messageId = message.getId();
		else
			this.messageId = "";
		this.message = message;
		fireObjectChanged();
	}
	
	public void setMessageId(String messageId) {
		this.messageId = StringUtil.trim(messageId);
		if (this.message != null) {
			// A cached parent whose id differs is dropped so that getMessage() loads the new one.
			// For example, with a cached message of id "7", setMessageId("8") clears the cache and
			// the next getMessage() fetches message "8".
			if (!message.getId().equals(this.messageId))
				this.message = null;
		}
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
	 * @param type The type to set.
	 */
	public void setType(String type) {
		this.type = StringUtil.trim(type);
		fireObjectChanged();
	}
	/**
	 * @param uri The uri to set.
	 */
	public void setUri(String uri) {
		this.uri = StringUtil.trim(uri);
		fireObjectChanged();
	}

}
