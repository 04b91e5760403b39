/*
 * Mirrors a message into each directory named in its "relationedDirectoryIds" attribute and
 * records each source-to-copy pair in MessageRelationManager. After an add, a copy in state
 * "prepare" is created for each listed directory. After an update, existing copies are updated,
 * dropped or supplemented to match the list. Before a remove, only the relation records are
 * cleared, never the copies. Directories that cannot be loaded are skipped because
 * createRelationedMessage returns null for them.
 */
package com.pelletia.message.extend.listener;

import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.message.Directory;
import com.pelletia.message.Message;
import com.pelletia.message.MessageException;
import com.pelletia.message.base.BaseDirectory;
import com.pelletia.message.base.BaseMessage;
import com.pelletia.message.extend.MessageRelationManager;
import com.pelletia.util.StringUtil;
import com.pelletia.util.event.ObjectChangeEvent;
import com.pelletia.util.event.ObjectPersistentListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MessagePersistentListener implements ObjectPersistentListener{

	/**
	 * Copies fewer fields than createRelationedMessage does: level, receiver name, source and page
	 * templates keep the values set at creation. The state goes back to "prepare" on every update.
	 */
	private void copyMessageFields(Message sourceMessage, Message targetMessage){
		targetMessage.setContent(sourceMessage.getContent());
		targetMessage.setDescription(sourceMessage.getDescription());
		targetMessage.setIssuer(sourceMessage.getIssuer());
		targetMessage.setSubTitle(sourceMessage.getSubTitle());
		targetMessage.setTitle(sourceMessage.getTitle());
		targetMessage.setType(sourceMessage.getType());
		targetMessage.setGroupId(sourceMessage.getGroupId());
		targetMessage.setLastModifier(sourceMessage.getLastModifier());
		targetMessage.setState("prepare");
	}

	/**
	 * Builds an unsaved message in the given directory, taking its page templates from that
	 * directory. If the directory's parent has an id equal to its own parentId (for example "5"
	 * and "5"), the source is the directory's own name; otherwise it is the parent's name. Returns
	 * null on ObjectNotExistException or MessageException so that callers skip that directory.
	 */
	private Message createRelationedMessage(Message sourceMessage, String directoryId){
		Message message = null;
		try{
			Directory relationedDirectory = BaseDirectory.getDirectory(directoryId);
			message = relationedDirectory.createMessage();
			message.setInnerPageTempletId(relationedDirectory.getInnerMessagePageTempletId());
			message.setOuterPageTempletId(relationedDirectory.getOuterMessagePageTempletId());
			message.setState("prepare");
			if(relationedDirectory.getParent().getId().equals(relationedDirectory.getParent().getParentId())){
				message.setSource(relationedDirectory.getName());
			}else{
				message.setSource(relationedDirectory.getParent().getName());
			}
			message.setContent(sourceMessage.getContent());
			message.setDescription(sourceMessage.getDescription());
			message.setIssuer(sourceMessage.getIssuer());
			message.setLevel(sourceMessage.getLevel());
			message.setReceiverName(sourceMessage.getReceiverName());
			message.setSubTitle(sourceMessage.getSubTitle());
			message.setTitle(sourceMessage.getTitle());
			message.setType(sourceMessage.getType());
			message.setGroupId(sourceMessage.getGroupId());
			message.setLastModifier(sourceMessage.getLastModifier());
			
		} catch (ObjectNotExistException e) {
			message = null;
			
		} catch (MessageException e) {
			message = null;
			
		}
		return message;
	}

	public void objectAfterAdd(ObjectChangeEvent event) {
		Message message = (Message)event.getSource();
		String relationedDirectoryIds = (String)message.getAttribute("relationedDirectoryIds");
		ArrayList relationedDirectoryIdList = StringUtil.splitString(relationedDirectoryIds,",");
		MessageRelationManager messageRelateManager = MessageRelationManager.getMessageRelationManager();
		Message relationedMessage = null;
		try{
			// Each copy is saved before its relation record is written, because the record needs
			// the copy's id. An exception aborts the remaining directories.
			for(int i=0; i<relationedDirectoryIdList.size(); i++){
				relationedMessage = createRelationedMessage(message, (String)relationedDirectoryIdList.get(i));
				if(relationedMessage == null){
					continue;
				}
				relationedMessage.save();
				messageRelateManager.save(message.getId(),relationedMessage.getId());
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		System.out.println("message AfterAdd");
	}

	public void objectAfterRemove(ObjectChangeEvent event) {
		System.out.println("object remove");
		
	}

	public void objectAfterUpdate(ObjectChangeEvent event) {
		Message message = (Message)event.getSource();
		String relationedDirectoryIds = (String)message.getAttribute("relationedDirectoryIds");
		ArrayList relationedDirectoryIdList = StringUtil.splitString(relationedDirectoryIds,",");
		List needRemovedMessageIdList = new ArrayList();
		List needChangedMessageIdList = new ArrayList();
		MessageRelationManager messageRelateManager = MessageRelationManager.getMessageRelationManager();
		Message relationedMessage = null;
		try{
			// Example: the list is [3,4] and existing copies sit in directories 3 and 5. The copy
			// in 3 is updated, the copy in 5 is removed, and a new copy is created in 4.
			Iterator idsIt = messageRelateManager.getRelationedMessageIds(message.getId());
			Message msgItStore = null;
			String messageId = null;
			// split existing related messages into ones to update and ones whose directory is no longer selected;
			// directories left in the list afterwards still need a new related message
			while(idsIt.hasNext()){
				messageId = (String)idsIt.next();
				msgItStore = BaseMessage.getMessage(messageId);
				String relateDirectId = msgItStore.getDirectoryId();
				if(relationedDirectoryIdList.contains(relateDirectId)){
					needChangedMessageIdList.add(messageId);
					// Removing the id means that if two existing copies sit in the same listed
					// directory, only the first is kept and the second is queued for removal.
					relationedDirectoryIdList.remove(relateDirectId);
				}else{
					needRemovedMessageIdList.add(messageId);
				}
			}
			
			// New copies are created first, then kept copies are updated, then dropped copies are
			// removed. An exception at any point leaves the later steps undone.
			for(int i=0; i<relationedDirectoryIdList.size(); i++){
				relationedMessage = createRelationedMessage(message, (String)relationedDirectoryIdList.get(i));
				if(relationedMessage == null){
					continue;
				}
				relationedMessage.save();
				messageRelateManager.save(message.getId(),relationedMessage.getId());
			}
			
			for(int i=0; i<needChangedMessageIdList.size(); i++){
				relationedMessage = BaseMessage.getMessage((String)needChangedMessageIdList.get(i));
				copyMessageFields(message,relationedMessage);
				relationedMessage.save();
			}
			
			for(int i=0; i<needRemovedMessageIdList.size(); i++){
				msgItStore = BaseMessage.getMessage((String)needRemovedMessageIdList.get(i));
				msgItStore.remove();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		System.out.println("message AfterUpdate");
		
	}

	public void objectBeforeAdd(ObjectChangeEvent event) {
		
		
	}

	/**
	 * The first check clears records where this message is the source. The second clears records
	 * where it is a copy, so no relation refers to the removed message.
	 */
	public void objectBeforeRemove(ObjectChangeEvent event) {
		Message message = (Message)event.getSource();
		MessageRelationManager messageRelateManager = MessageRelationManager.getMessageRelationManager();
		try{
			Iterator idsIt = messageRelateManager.getRelationedMessageIds(message.getId());
			if(idsIt.hasNext()){
				messageRelateManager.remove(message.getId());
			}
			Iterator messageIds = messageRelateManager.getMessageIds(message.getId());
			if(messageIds.hasNext()){
				messageRelateManager.removeByRelationedMessage(message.getId());
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		System.out.println("message BeforeRemove");
	}

	public void objectBeforeUpdate(ObjectChangeEvent event) {
		
		
	}

}
