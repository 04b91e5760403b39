/*
 * Carries the input for MessageTransferAction: the ids of the messages to move and the id of the
 * target directory. No validation is done here, so the action receives whatever was posted.
 */
package com.pelletia.message.action;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class MessageTransferActionForm extends ActionForm {
	
	/**
	 * Null until the request supplies ids, which the action relies on.
	 */
	private String transferedMessageIds[]=null;
	
	/**
	 * Defaults to empty, so the directory lookup gets an empty id when the field is absent.
	 */
	private String transferedDirectoryId="";

	public MessageTransferActionForm() {
	}
	
	public String getTransferedDirectoryId() {
		return transferedDirectoryId;
	}

	public String[] getTransferedMessageIds() {
		return transferedMessageIds;
	}

	/**
	 * Method reset.
	 * @param mapping ActionMapping
	 * @param request HttpServletRequest
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
	}

	/**
	 * @param transferedDirectoryId
	 */
	public void setTransferedDirectoryId(String transferedDirectoryId) {
		this.transferedDirectoryId = transferedDirectoryId;
	}

	/**
	 * @param transferedMessageIds
	 */
	public void setTransferedMessageIds(String[] transferedMessageIds) {
		this.transferedMessageIds = transferedMessageIds;
	}

	/**
	 * Method validate.
	 * @param mapping ActionMapping
	 * @param request HttpServletRequest
	 * @return ActionErrors
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		return null;
	}

}
