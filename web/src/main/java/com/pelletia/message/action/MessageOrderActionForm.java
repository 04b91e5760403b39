/*
 * Holds the state shared by the message ordering pages: the directory being listed, whether the
 * search covers the directory tree, the focus category being ordered (top by default), the
 * messages found, and the parallel id and order arrays posted back. The list query action fills
 * directory, directoryId and messages. The persist action reads messageIds, messageOrders and
 * focusType.
 */
package com.pelletia.message.action;

import com.pelletia.message.Directory;
import com.pelletia.message.base.BaseDirectory;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class MessageOrderActionForm extends ActionForm {
	public static final String FOCUS_TYPE_TOP = "top";
	public static final String FOCUS_TYPE_HOT = "hot";
	public static final String FOCUS_TYPE_RECOMMENDATORY = "recommendatory";
	private Directory directory = null;
	private boolean treeSearch = false;
	private String directoryId = "";
	private String focusType = FOCUS_TYPE_TOP;
	private Iterator messages = null;
	
	/**
	 * Parallel to messageOrders: entry i of messageOrders is the new order value for the message
	 * whose id is entry i here.
	 */
	private String[] messageIds = null;
	private String[] messageOrders = null;

	public Directory getDirectory() {
		return directory;
	}

	public String getDirectoryId() {
		return directoryId;
	}

	public String getFocusType() {
		return focusType;
	}

	public String[] getMessageIds() {
		return messageIds;
	}

	public String[] getMessageOrders() {
		return messageOrders;
	}

	public Iterator getMessages() {
		return messages;
	}

	public boolean isTreeSearch() {
		return treeSearch;
	}

	/**
	 * Only the directory is replaced, with an empty BaseDirectory, before the request fills the
	 * form. The other fields keep their current values, so if the form instance is reused, earlier
	 * values stay unless the request sets them.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		directory = new BaseDirectory();
	}

	public void setDirectory(Directory directory) {
		this.directory = directory;
	}

	public void setDirectoryId(String directoryId) {
		this.directoryId = directoryId;
	}

	public void setFocusType(String focusType) {
		this.focusType = focusType;
	}

	public void setMessageIds(String[] messageIds) {
		this.messageIds = messageIds;
	}

	public void setMessageOrders(String[] messageOrders) {
		this.messageOrders = messageOrders;
	}

	public void setMessages(Iterator messages) {
		this.messages = messages;
	}

	public void setTreeSearch(boolean treeSearch) {
		this.treeSearch = treeSearch;
	}

	/**
	 * Returning null reports no validation errors, so every submission reaches the action.
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		return null;
	}

}
