/*
 * Keeps attachments of related messages, found through MessageRelationManager, in step with a
 * source attachment's persistence events. After an add, each related message gets an attachment
 * with the same name, description and type. After an update, the stored file is copied to the
 * related attachment of the same name if that one has no uri yet. Before a remove, the same-named
 * related attachment's file is deleted and the attachment removed. Each handler catches and prints
 * every exception, so a failure never reaches the code that fired the event.
 */
package com.pelletia.message.extend.listener;

import com.pelletia.message.config.MessageConfig;
import com.pelletia.message.Attachment;
import com.pelletia.message.Message;
import com.pelletia.message.extend.MessageRelationManager;
import com.pelletia.util.event.ObjectChangeEvent;
import com.pelletia.util.event.ObjectPersistentListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

public class AttachmentPersistentListener implements ObjectPersistentListener{
	
	/**
	 * The target is saved before its id is read, and its uri is set only after the byte copy
	 * finishes. If any step throws, the target keeps its empty uri, so the next update of the
	 * source passes the check in objectAfterUpdate again and retries the copy.
	 */
	private void copyAttachment(Attachment sourceAttachment, Attachment targetAttachment){
		try{
			targetAttachment.setName(sourceAttachment.getName());
			targetAttachment.setDescription(sourceAttachment.getDescription());
			targetAttachment.setType(sourceAttachment.getType());
			targetAttachment.save();
			
			String messageDir = MessageConfig.getMessageConfig().getMessageFilePath();
			String uri = sourceAttachment.getUri();
			String sourceId = sourceAttachment.getId();
			String targetId = targetAttachment.getId();
			// the stored file name contains the attachment id, so the copy gets the target's id
			String targetUri = uri.replaceFirst(sourceId, targetId);
			
			File sourceFile = new File(messageDir+"/"+sourceAttachment.getUri());
			File targetFile = new File(messageDir+"/"+targetUri);
			
			InputStream in = null;
			OutputStream out = null;
			try {
			in = new FileInputStream(sourceFile);
			// FileOutputStream truncates an existing file anyway, so the copy overwrites whatever
			// already sits at targetUri.
			targetFile.createNewFile();
			out = new FileOutputStream(targetFile);
			int bytes = 0;
			byte[] buffer = new byte[8192];
			// Copies in chunks of at most 8192 bytes; read returns -1 only at end of file, so a
			// zero-length source writes nothing and leaves an empty target file.
			while ((bytes = in.read(buffer, 0, 8192)) != -1){
				out.write(buffer, 0, bytes);
			}
			// Closing here and nulling the references keeps the finally block from closing the
			// streams a second time, and lets a failed close on the output surface as an exception
			// before the uri is recorded.
			if (out != null) {
				out.close();
				out = null;
			}
			if (in != null) {
				in.close();
				in = null;
			}
			} finally {
				// The nested finally closes the input even when closing the output throws.
				try {
					if (out != null) out.close();
				} finally {
					if (in != null) in.close();
				}
			}
			targetAttachment.setUri(targetUri);
			targetAttachment.save();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Only metadata is cloned here, with no file behind it; objectAfterUpdate later fills in the
	 * file and uri through copyAttachment.
	 */
	private void createRelationedAttachment(Attachment attachment, Message message){
		try{
			Attachment cloneAttachment = message.createAttachment("");
			cloneAttachment.setName(attachment.getName());
			cloneAttachment.setDescription(attachment.getDescription());
			cloneAttachment.setType(attachment.getType());

			cloneAttachment.save();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * One counterpart is created for each related message of the attachment's message; if there
	 * are none, nothing is created. An exception stops the loop, so later related messages get no
	 * counterpart.
	 */
	public void objectAfterAdd(ObjectChangeEvent event) {
		Attachment attachment = (Attachment)event.getSource();
		String messageId = attachment.getMessageId();
		MessageRelationManager relationManager = MessageRelationManager.getMessageRelationManager();
		try{
			Iterator relationedMessages = relationManager.getRelationedMessages(messageId);
			while(relationedMessages.hasNext()){
				Message message = (Message)relationedMessages.next();
				createRelationedAttachment(attachment, message);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		System.out.println("attachment AfterAdd");
		
	}

	public void objectAfterRemove(ObjectChangeEvent event) {
		System.out.println("attachment remove");
		
	}

	public void objectAfterUpdate(ObjectChangeEvent event) {
		Attachment attachment = (Attachment)event.getSource();
		String messageId = attachment.getMessageId();
		MessageRelationManager relationManager = MessageRelationManager.getMessageRelationManager();
		try{
			Iterator relationedMessages = relationManager.getRelationedMessages(messageId);
			while(relationedMessages.hasNext()){
				Message message = (Message)relationedMessages.next();
				Iterator attachments = message.getAttachments();
				while(attachments.hasNext()){
					Attachment rAttachment = (Attachment)attachments.next();
					// Related attachments are matched to the source only by name, and the break
					// means only the first same-named one in each message is considered.
					if(rAttachment.getName().equals(attachment.getName())){
						// copy the uploaded file only once, when the related attachment has none yet
						if(rAttachment.getUri().equals("") && !attachment.getUri().equals("")){
							copyAttachment(attachment, rAttachment);
						}
						break;
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		System.out.println("attachment AfterUpdate");
		
	}

	public void objectBeforeAdd(ObjectChangeEvent event) {
		
		
	}

	/**
	 * This runs before the source is removed, while its name and message id can still be read.
	 * File.delete reports a missing file through its return value, which is ignored, so the record
	 * is removed even when no file exists.
	 */
	public void objectBeforeRemove(ObjectChangeEvent event) {
		Attachment attachment = (Attachment)event.getSource();
		String messageId = attachment.getMessageId();
		MessageRelationManager relationManager = MessageRelationManager.getMessageRelationManager();
		try{
			Iterator relationedMessages = relationManager.getRelationedMessages(messageId);
			while(relationedMessages.hasNext()){
				Message message = (Message)relationedMessages.next();
				Iterator attachments = message.getAttachments();
				while(attachments.hasNext()){
					Attachment rAttachment = (Attachment)attachments.next();
					if(rAttachment.getName().equals(attachment.getName())){
						File file = new File(MessageConfig.getMessageConfig().getMessageFilePath()+"/"+rAttachment.getUri());
						file.delete();
						
						rAttachment.remove();
						break;
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		System.out.println("attachment BeforeRemove");
		
	}

	public void objectBeforeUpdate(ObjectChangeEvent event) {
	}
}
