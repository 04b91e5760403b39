/*
 * Maps composite directory ids onto extension directories. An id longer than the configured key
 * length is read as a standard directory id of exactly that length followed by a provider-specific
 * key. The standard part is looked up with BaseDirectory, and its provider class name is resolved
 * through the shared DirectoryExtendProviderFactory. Ids the provider returns are then prefixed
 * with the standard id before being handed back.
 */
package com.pelletia.message;

import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.message.base.BaseDirectory;
import com.pelletia.message.config.MessageConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DirectoryExtendAccessController{
	/*
	 * extend directory key takes the following pattern:
	 * standard directory key directly followed by
	 * the extend directory id
	 * 
	 */
	public static boolean isExtendDirectory(String directoryId) {
		// Example: with a key length of 8, a 12-character id counts as an extension id and an
		// 8-character id does not. A null id throws NullPointerException.
		if (directoryId.length() > getExtendKeyLength()) {
			return true;
		}
		return false;
	}

	public static Directory getExtendDirectory(String extendDirectoryId) throws MessageException {
		if (!isExtendDirectory(extendDirectoryId)) {
			return null;
		}
		// Splits at the key length. With length 8, "ABCDEFGH42" gives the directory id "ABCDEFGH"
		// and the extension key "42".
		String extendKey = extendDirectoryId.substring(getExtendKeyLength());
		String directoryId = extendDirectoryId.substring(0, getExtendKeyLength());

		try {
			String providerId = BaseDirectory.getDirectory(directoryId).getDirectoryProvider();
			if (providerId == null || providerId.equals("")) {
				return null;
			}

			DirectoryExtendProviderFactory factory = DirectoryExtendProviderFactory.getDirectoryExtendProviderFactory();
			DirectoryExtendProvider provider = factory.getDirectoryExtendProvider(providerId);
			Directory directory = provider.get(extendKey);
			// A provider directory whose parent id equals its own id is attached directly under
			// the standard directory. Otherwise its parent id also gets the standard prefix, so it
			// stays a composite id.
			if (directory.getId().equals(directory.getParentId())) {
				directory.setParentId(directoryId);
			}
			else {
				directory.setParentId(directoryId + directory.getParentId());
			}
			// The id is prefixed only after the comparison above, which needs the unprefixed
			// provider ids.
			directory.setId(directoryId + directory.getId());
			return directory;
		}
		catch (ObjectNotExistException e) {
			throw new MessageException(e);
		}

	}

	public static Iterator getChildExtendDirectoryIds(String parentId, String userId) throws MessageException {
		Iterator directories = null;
		String extendId = null;
		// For a plain standard id, extendId stays null when passed to the provider. For a
		// composite id, it gets the key part and parentId is cut back to the standard part.
		if (isExtendDirectory(parentId)) {
			extendId = parentId.substring(getExtendKeyLength());
			parentId = parentId.substring(0, getExtendKeyLength());
		}

		try {
			String providerId = BaseDirectory.getDirectory(parentId).getDirectoryProvider();
			if (providerId == null || providerId.equals("")) {
				return new ArrayList().iterator();
			}
			DirectoryExtendProviderFactory factory = DirectoryExtendProviderFactory.getDirectoryExtendProviderFactory();
			DirectoryExtendProvider provider = factory.getDirectoryExtendProvider(providerId);
			directories = provider.getChildrenIds(extendId, userId);
		}
		catch (ObjectNotExistException e) {
			throw new MessageException(e);
		}

		List prefixedIds = new ArrayList();
		while (directories.hasNext()) {
			String id = (String) directories.next();
			// Each child id gets the standard directory prefix, so it has the composite form that
			// getExtendDirectory splits.
			prefixedIds.add(parentId + id);
		}
		return prefixedIds.iterator();
	}

	/**
	 * Read from MessageConfig on every call, so the split point is whatever key length the
	 * configured directory key generator reports at that moment.
	 */
	private static int getExtendKeyLength() {
		return MessageConfig.getMessageConfig().getDirectory().getKeyGenerator().getKeyLength();
	}
}
