/*
 * Keeps the relation records held by DirectoryRelationManager in step with a directory's
 * "relationedDirectoryIds" attribute, a comma-separated id list. After an add, one record is saved
 * per listed id. After an update, the directory's existing records are dropped and the list is
 * saved again. Before a remove, records on both sides of the directory are cleared. Exceptions are
 * printed, not rethrown.
 */
package com.pelletia.message.extend.listener;

import com.pelletia.message.Directory;
import com.pelletia.message.extend.DirectoryRelationManager;
import com.pelletia.util.StringUtil;
import com.pelletia.util.event.ObjectChangeEvent;
import com.pelletia.util.event.ObjectPersistentListener;

import java.util.ArrayList;
import java.util.Iterator;

public class DirectoryPersistentListener implements ObjectPersistentListener{
	
	public void objectAfterAdd(ObjectChangeEvent event) {
		Directory directory = (Directory)event.getSource();
		String relationedDirectoryIds = (String)directory.getAttribute("relationedDirectoryIds");
		// Example: "7,9" leads to two saves, (id, "7") and (id, "9").
		ArrayList directoryIdList = StringUtil.splitString(relationedDirectoryIds,",");
		DirectoryRelationManager directoryRelationManager = DirectoryRelationManager.getDirectoryRelationManager();
		try{
			for(int i=0; i<directoryIdList.size(); i++){
				directoryRelationManager.save(directory.getId(),(String)directoryIdList.get(i));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		System.out.println("directory AfterAdd");

	}

	public void objectAfterRemove(ObjectChangeEvent event) {
		System.out.println("object remove");
	}

	public void objectAfterUpdate(ObjectChangeEvent event) {
		Directory directory = (Directory)event.getSource();
		String relationedDirectoryIds = (String)directory.getAttribute("relationedDirectoryIds");
		ArrayList directoryIdList = StringUtil.splitString(relationedDirectoryIds,",");
		DirectoryRelationManager directoryRelationManager = DirectoryRelationManager.getDirectoryRelationManager();
		try{
			Iterator relationedDirectoryIdsIt = directoryRelationManager.getRelationedDirectoryIds(directory.getId());
			// Because every existing record is removed before the current list is saved, an update
			// replaces the relations rather than merging them; an empty list leaves the directory
			// with none.
			if(relationedDirectoryIdsIt.hasNext()){
				directoryRelationManager.remove(directory.getId());
			}
			for(int i=0; i<directoryIdList.size(); i++){
				directoryRelationManager.save(directory.getId(),(String)directoryIdList.get(i));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		System.out.println("directory AfterUpdate");
	}

	public void objectBeforeAdd(ObjectChangeEvent event) {
	}

	public void objectBeforeRemove(ObjectChangeEvent event) {
		Directory directory = (Directory)event.getSource();
		DirectoryRelationManager directoryRelationManager = DirectoryRelationManager.getDirectoryRelationManager();
		try{
			// The first lookup and removal clear records keyed by this directory's own id. The
			// second pair clears records in which it appears as the related directory, so none is
			// left pointing at it.
			Iterator relationedDirectoryIdsIt = directoryRelationManager.getRelationedDirectoryIds(directory.getId());
			if(relationedDirectoryIdsIt.hasNext()){
				directoryRelationManager.remove(directory.getId());
			}
			Iterator directoryIds = directoryRelationManager.getDirectoryIds(directory.getId());
			if(directoryIds.hasNext()){
				directoryRelationManager.removeByRelationedDirectory(directory.getId());
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		System.out.println("directory BeforeRemove");
	}

	public void objectBeforeUpdate(ObjectChangeEvent event) {
	}

}
