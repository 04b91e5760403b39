/*
 * Supplies directories and child id lists keyed by provider-local ids;
 * DirectoryExtendAccessController strips and adds the standard prefix around each call.
 */
package com.pelletia.message;

import java.util.Iterator;

public interface DirectoryExtendProvider {
	public Directory get(String directoryId) throws MessageException;

	/*
	 * returns directory ids
	 * 
	 */
	public Iterator getChildrenIds(String directoryId, String userId) throws MessageException;
}
