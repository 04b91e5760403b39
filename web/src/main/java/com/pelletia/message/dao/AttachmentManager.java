package com.pelletia.message.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.message.Attachment;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

/**
 * <p>
 * 文档名 AttachmentManager.java<br>
 * 包名 com.pelletia.message.dao<br>
 * <br>
 * 类名 AttachmentManager <br>
 * </p>
 * 附件操作接口<br>
 * 
 */
public interface AttachmentManager
{

	/**
	 * 功能:增加一个附件。<br>
	 * 
	 * @param attachment
	 *            附件。
	 * @throws DataAccessException
	 *             当数据库操作抛出错误，则抛出该异常。
	 */
	public void add(Attachment attachment) throws DataAccessException;

	/**
	 * 功能:获取一个附件。<br>
	 * 
	 * @param attachmentId
	 *            附件id。
	 * @return 退回附件。
	 * @throws DataAccessException
	 *             当数据库操作抛出错误，则抛出该异常。
	 * @throws ObjectNotExistException
	 *             当指定id的附件不存在，则抛出该异常。
	 */
	public Attachment get(String attachmentId) throws DataAccessException,
		ObjectNotExistException;

	/**
	 * 功能:根据附件id获得包含的附件的内容。<br>
	 * 
	 * @param attachmentId
	 *            附件id。
	 * @param os
	 *            存地附件的目标流。
	 * @throws DataAccessException
	 *             当数据库操作抛出错误，则抛出该异常。
	 * @throws ObjectNotExistException
	 *             当指定id的附件不存在，则抛出该异常。
	 */
	public void getAttachmentContent(String attachmentId, OutputStream os) throws DataAccessException,
		ObjectNotExistException;

	/**
	 * 功能:获得一个消息所包含的所有附件的id。<br>
	 * 
	 * @param messageId
	 *            消息id。
	 * @return 消息包含的所有附件的id迭代器。
	 * @throws DataAccessException
	 *             当数据库操作抛出错误，则抛出该异常。
	 */
	public Iterator getAttachmentIds(String messageId) throws DataAccessException;

	/**
	 * 功能:获得一个消息所包含的所有附件。<br>
	 * 
	 * @param messageId
	 *            消息id。
	 * @return 消息包含的所有附件的迭代器。
	 * @throws DataAccessException
	 *             当数据库操作抛出错误，则抛出该异常。
	 */
	public Iterator getAttachments(String messageId) throws DataAccessException;

	/**
	 * 功能:移除一个附件的所有信息。<br>
	 * 
	 * @param attachmentId
	 *            附件id。
	 * @throws DataAccessException
	 *             当数据库操作抛出错误，则抛出该异常。
	 * @throws ObjectNotExistException
	 *             当指定id的附件不存在，则抛出该异常。
	 */
	public void remove(String attachmentId) throws DataAccessException,
		ObjectNotExistException;

	/**
	 * 功能:保持附件的内容（二进制内容）。<br>
	 * 如果是，首先判断是否能存在本地位置，确定能存放后，读取流的内容，然后将流中的内容存到目标存贮位置；否则直接将流内容存到所指定的数据库或文
	 * 件位置(对象属性中的fileName)。
	 * 
	 * @param attachmentId
	 *            附件的id。
	 * @param is
	 *            保存附件数据内容要用的数据流。
	 * @throws DataAccessException
	 *             当数据库操作抛出错误，则抛出该异常。
	 * @throws ObjectNotExistException
	 *             当指定id的附件不存在，则抛出该异常。
	 */
	public void saveAttachmentContent(String attachmentId, InputStream is) throws DataAccessException,
		ObjectNotExistException;

	/**
	 * 功能:更新一个附件。<br>
	 * id属性不能为空，表示更新的附件。<br>
	 * 更新过程中如果发现指定的id不存在，则抛出异常。<br>
	 * message属性可以为空，如果更新设置的附件不属于任何消息，或者不使用事务为删除消息；<br>
	 * 如果message属性不为空，则会在数据库中为指定的消息和附件建立关联关系。<br>
	 * uploadResource属性不应该被更新，不关联信息不应该被更新。
	 * 
	 * @param attachment
	 *            附件。
	 * @throws DataAccessException
	 *             当数据库操作抛出错误，则抛出该异常。
	 * @throws ObjectNotExistException
	 *             当试图更新不存在的附件时抛出该异常。
	 */
	public void update(Attachment attachment) throws DataAccessException,
		ObjectNotExistException;
}
