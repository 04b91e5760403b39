/*
 * Hands out one ObjectKeyGenerator per kind of object (message, attachment, directory, style,
 * templet, upload resource). Each generator is built on first request by reflection from a class
 * name read from MessageConfig and then reused for the life of the single factory instance. The
 * static accessor and every getter are synchronized, so each generator is created at most once per
 * instance even under concurrent calls. A failed creation throws MessageException and leaves the
 * field null, so the next call retries.
 */
package com.pelletia.message.dao;

import com.pelletia.commons.key.ObjectKeyGenerator;
import com.pelletia.message.MessageException;
import com.pelletia.message.config.MessageConfig;

public class MessageObjectKeyGeneratorFactory {

	/**
	 * <p><b>变量说明</b></p>
	 * 缓存附件filter所用的key
	 */
	private ObjectKeyGenerator attachmentKeyGenerator = null;

	/**
	 * <p><b>变量说明</b></p>
	 * 存储directory对象的filter所用的key
	 */
	private ObjectKeyGenerator directoryKeyGenerator = null;
	
	/**
	 * <p><b>变量说明</b></p>
	 * 存储message对象的filter所用的key
	 */
	private ObjectKeyGenerator messageKeyGenerator = null;
	
	/**
	 * <p><b>变量说明</b></p>
	 * 该类实例
	 */
    private static MessageObjectKeyGeneratorFactory instance = null;
   
    /**
     * <p><b>变量说明</b></p>
     * 缓存stype所使用的key
     */
	private ObjectKeyGenerator styleKeyGenerator = null;

	/**
	 * <p><b>变量说明</b></p>
	 * 缓存templets所使用的key
	 */
	private ObjectKeyGenerator templetKeyGenerator = null;

	/**
	 * <p><b>变量说明</b></p>
	 * 缓存attchsource所使用的key
	 */
	private ObjectKeyGenerator uploadResourceKeyGenerator = null;
	
	/**
	 * <p><b>方法说明</b></p>
	 * 创建MessageObjectKeyGeneratorFactory
	 */
	private MessageObjectKeyGeneratorFactory(){
		// Private, so getMessageObjectKeyGeneratorFactory is the only way to obtain an instance.
		messageKeyGenerator = null;
  		attachmentKeyGenerator = null;
  		uploadResourceKeyGenerator = null;
		styleKeyGenerator = null;
	}
	
	/**
	 * <p>	<b>方法说明</b></p>
	 * 	获取attachment主键生成器
	 * </p>
	 * @return
	 * @throws MessageException
	 */
	public synchronized ObjectKeyGenerator getAttachmentKeyGenerator()
		throws MessageException {
		// After the first successful call the same generator is returned, so a class name changed
		// in MessageConfig later is not picked up.
		if (attachmentKeyGenerator == null) {
			attachmentKeyGenerator =
				createKeyGenerator(
					MessageConfig.getMessageConfig().getAttachment().getKeyGenerator().getClassName());
		}
		return attachmentKeyGenerator;
	}
	
	/**
	 * <p>	<b>方法说明</b></p>
	 * 	获取目录主键生成器
	 * </p>
	 * @return
	 * @throws MessageException
	 */
	public synchronized ObjectKeyGenerator getDirectoryKeyGenerator() throws MessageException {
		if (directoryKeyGenerator == null) {
			directoryKeyGenerator =
				createKeyGenerator(
					MessageConfig.getMessageConfig().getDirectory().getKeyGenerator().getClassName());
		}
		return directoryKeyGenerator;
	}
	
	/**
	 * <p><b>方法说明</b></p>
	 * 返回message主键生成器
	 * @return
	 * @throws MessageException
	 */
	public synchronized ObjectKeyGenerator getMessageKeyGenerator() throws MessageException {
		// This generator is the one MessageManagerWrapper uses both for message ids and for normal
		// order keys.
		if (messageKeyGenerator == null) {
			messageKeyGenerator =
				createKeyGenerator(
					MessageConfig.getMessageConfig().getMessage().getKeyGenerator().getClassName());
		}
		return messageKeyGenerator;
	}

    /**
     * <p>	<b>方法说明</b></p>
     * 	获取此类实例
     * </p>
     * @return
     */
    public static synchronized MessageObjectKeyGeneratorFactory getMessageObjectKeyGeneratorFactory() {
		// The lock on the class keeps two threads from each creating an instance.
		if (instance == null) {
			instance = new MessageObjectKeyGeneratorFactory();
		}
		return instance;
	}

	/**
	 * 返回stype主键生成器类
	 * @return
	 * @throws MessageException
	 */
	public synchronized ObjectKeyGenerator getStyleKeyGenerator() throws MessageException {
		if (styleKeyGenerator == null) {
			styleKeyGenerator =
				createKeyGenerator(
					MessageConfig.getMessageConfig().getStyle().getKeyGenerator().getClassName());
		}
		return styleKeyGenerator;
	}
	/**
	 * <p><b>方法说明</b></p>
	 * 返回模板主键key
	 * @return
	 * @throws MessageException
	 */
	public synchronized ObjectKeyGenerator getTempletKeyGenerator() throws MessageException {
		if (templetKeyGenerator == null) {
			templetKeyGenerator =
				createKeyGenerator(
					MessageConfig.getMessageConfig().getPageTemplet().getKeyGenerator().getClassName());
		}
		return templetKeyGenerator;
	}
	
	/**
	 * <p><b>方法说明</b></p>
	 * 返回附件上传的key
	 * @return
	 * @throws MessageException
	 */
	public synchronized ObjectKeyGenerator getUploadResourceKeyGenerator() throws MessageException {
		if (uploadResourceKeyGenerator == null) {
			uploadResourceKeyGenerator =
				createKeyGenerator(
					MessageConfig.getMessageConfig().getUploadResource().getKeyGenerator().getClassName());
		}
		return uploadResourceKeyGenerator;
	}
	
	/**
	 * <p><b>方法说明</b></p>
	 * 创建keyGenerator
	 * @param className
	 * @return
	 * @throws MessageException
	 */
	private ObjectKeyGenerator createKeyGenerator(String className)
		throws MessageException {
		try {
			// The configured class must have an accessible no-argument constructor; lookup and
			// instantiation failures become MessageException, while a class that does not
			// implement ObjectKeyGenerator raises a ClassCastException that is not caught here.
			return (ObjectKeyGenerator) Class.forName(className).newInstance();
		} catch (ClassNotFoundException e) {
			throw new MessageException(e);
		} catch (IllegalAccessException e) {
			throw new MessageException(e);
		} catch (InstantiationException e) {
			throw new MessageException(e);
		}
	}
}
