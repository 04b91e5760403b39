/*
 * Builds a new key for a message-module object from its runtime type. The type picks a table name
 * and a key length from MessageConfig, and for messages, attachments and upload resources also a
 * directory prefix. These values are passed in a GroupRelObjectKeySeed to the generator registered
 * as "groupRelKey". The instanceof checks run in order, so the first matching type decides.
 */
package com.pelletia.message.dao.jdbc;

import com.pelletia.commons.key.KeyGeneratorException;
import com.pelletia.commons.key.ObjectKeyGeneratorContainer;
import com.pelletia.commons.key.base.BaseObjectKeyGenerator;
import com.pelletia.commons.key.base.GroupRelObjectKeySeed;
import com.pelletia.exception.ExceptionUtil;
import com.pelletia.message.Attachment;
import com.pelletia.message.ContentTemplet;
import com.pelletia.message.Directory;
import com.pelletia.message.Message;
import com.pelletia.message.MessageException;
import com.pelletia.message.PageTemplet;
import com.pelletia.message.UploadResource;
import com.pelletia.message.config.MessageConfig;

public class JDBCDefaultMessageObjectKeyGenerator extends BaseObjectKeyGenerator
{

	public Object getKey(Object obj) throws KeyGeneratorException
	{

		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(obj);
		String tableName;
		String contentId = null;
		String messageId = null;
		// subId stays empty on every branch.
		String subId = "";
		String directoryId = "";
		// parentId keeps "000000" for types that carry no directory, including the fallback
		// branch.
		String parentId = "000000";
		int length = 0;
		// the directory part of a key is the prefix of the directory id
		int prefixLength = MessageConfig.getMessageConfig().getDirectory().getKeyGenerator().getKeyLength();

		if (obj instanceof Directory)
		{
			tableName = "MESS_DIRECTORY";
			length = MessageConfig.getMessageConfig().getDirectory().getKeyGenerator().getKeyLength();
		}
		else if (obj instanceof Message)
		{
			tableName = "MESS_MESSAGE";
			// With a prefix length of 6, directory ID "001002003" gives "001002" as both
			// directoryId and parentId; an ID shorter than the prefix length throws
			// StringIndexOutOfBoundsException.
			directoryId = ((Message) obj).getDirectoryId().substring(0, prefixLength);
			parentId = directoryId;
			length = MessageConfig.getMessageConfig().getMessage().getKeyGenerator().getKeyLength();
		}
		else if (obj instanceof Attachment)
		{
			tableName = "MESS_ATTACHMENT";
			try
			{
				directoryId = ((Attachment) obj).getMessage().getDirectoryId().substring(0, prefixLength);
				parentId = directoryId;
			}
			catch (MessageException e)
			{
				// getMessage can throw MessageException, which is rethrown as
				// KeyGeneratorException so getKey keeps its declared exception.
				throw new KeyGeneratorException(e);
			}
			length = MessageConfig.getMessageConfig().getAttachment().getKeyGenerator().getKeyLength();
		}
		else if (obj instanceof PageTemplet)
		{
			tableName = "MESS_PAGE_TEMPLET";
			length = MessageConfig.getMessageConfig().getPageTemplet().getKeyGenerator().getKeyLength();
		}
		else if (obj instanceof ContentTemplet)
		{
			tableName = "MESS_CONT_TEMPLET";
			length = MessageConfig.getMessageConfig().getPageTemplet().getKeyGenerator().getKeyLength();
		}
		else if (obj instanceof UploadResource)
		{
			tableName = "MESS_UPLOAD_RESOURCE";
			directoryId = ((UploadResource) obj).getDirectoryId().substring(0, prefixLength);
			parentId = directoryId;
			length = MessageConfig.getMessageConfig().getUploadResource().getKeyGenerator().getKeyLength();
		}
		else
		{
			// Any other object is keyed in the message table with an empty directory part.
			tableName = "MESS_MESSAGE";
			directoryId = "";
			length = MessageConfig.getMessageConfig().getMessage().getKeyGenerator().getKeyLength();
		}

		return ObjectKeyGeneratorContainer.getObjectKeyGeneratorContainer().get("groupRelKey")
			.getKey(new GroupRelObjectKeySeed(tableName, directoryId, parentId, subId, length));
	}

}
