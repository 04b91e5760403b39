/*
 * Builds the message module's DAO managers on demand. For most kinds it reads a class name from
 * MessageConfig, creates that class by reflection in createInstance, wraps the object in the
 * matching Wrapper class and keeps the result in a static field, so later calls return the same
 * object. The extended-attributes manager differs: it uses a fixed JDBC class name and is never
 * cached, so each call builds a new wrapped instance.
 */
package com.pelletia.message.dao;

import com.pelletia.message.MessageException;
import com.pelletia.message.config.MessageConfig;

/**
 * 管理器工厂
 *
 */
public final class ManagerFactory {

	/**
	 * 取得附件管理器
	 * 
	 * @return 附件管理器
	 * @throws MessageException
	 */
	public static AttachmentManager getAttachmentManager() throws MessageException {
		// The field is assigned only after both createInstance and the wrapper constructor return.
		// If either throws, the field stays null and the next call tries again.
		if (attachmentManager == null) {
			attachmentManager = new AttachmentManagerWrapper(
					(AttachmentManager) createInstance(MessageConfig.getMessageConfig()
							.getAttachment().getManagerClassName()));
		}
		return attachmentManager;
	}

	/**
	 * 取得内容模板管理器
	 * 
	 * @return 内容模板管理器
	 * @throws MessageException
	 */
	public static ContentTempletManager getContentTempletManager() throws MessageException {
		// This uses the same lazy pattern as the attachment manager, with the class name taken
		// from the content-template section of the config.
		if (contentTempletManager == null) {
			contentTempletManager = new ContentTempletManagerWrapper(
					(ContentTempletManager) createInstance(MessageConfig.getMessageConfig()
							.getContentTemplet().getManagerClassName()));
		}
		return contentTempletManager;
	}

	/**
	 * 取得目录管理器
	 * 
	 * @return 目录管理器
	 * @throws MessageException
	 */
	public static DirectoryManager getDirectoryManager() throws MessageException {
		// The class name comes from the directory section of MessageConfig.
		if (directoryManager == null) {
			directoryManager = new DirectoryManagerWrapper((DirectoryManager) createInstance(MessageConfig
					.getMessageConfig().getDirectory().getManagerClassName()));
		}
		return directoryManager;
	}

	/**
	 * 取得扩展属性管理器
	 * 
	 * @return 扩展属性管理器
	 * @throws MessageException
	 */
	public static ExtAttributesManager getExtAttributesManager() throws MessageException {
		// A new JDBC-backed instance is built on every call. MessageManagerBase keeps its own
		// static copy and calls init on it once, so callers that need shared state must cache the
		// result themselves.
		return new ExtAttributesManagerWrapper((ExtAttributesManager) createInstance(JDBC_EXT_ATTRIBUTES_MANAGER));
	}

	/**
	 * 取得消息管理器
	 * 
	 * @return 消息管理器
	 * @throws MessageException
	 */
	public static MessageManager getMessageManager() throws MessageException {
		// The configured class must implement MessageManager. Otherwise the cast throws
		// ClassCastException, which is not wrapped in MessageException.
		if (messageManager == null) {
			messageManager = new MessageManagerWrapper((MessageManager) createInstance(MessageConfig
					.getMessageConfig().getMessage().getManagerClassName()));
		}
		return messageManager;
	}

	/**
	 * 取得消息接收者管理器
	 * 
	 * @return 消息接收者管理器
	 * @throws MessageException
	 */
	public static MessageReceiverManager getMessageRecieverManager() throws MessageException {
		// The class name comes from the messageReceiver section of MessageConfig.
		if (messageReceiverManager == null) {
			messageReceiverManager = new MessageReceiverManagerWrapper(
					(MessageReceiverManager) createInstance(MessageConfig.getMessageConfig()
							.getMessageReceiver().getManagerClassName()));
		}
		return messageReceiverManager;
	}

	/**
	 * 取得页面模板管理器
	 * 
	 * @return 页面模板管理器
	 * @throws MessageException
	 */
	public static PageTempletManager getPageTempletManager() throws MessageException {
		// The class name comes from the pageTemplet section of MessageConfig.
		if (pageTempletManager == null) {
			pageTempletManager = new PageTempletManagerWrapper((PageTempletManager) createInstance(
					MessageConfig.getMessageConfig().getPageTemplet().getManagerClassName()));
		}
		return pageTempletManager;
	}

	/**
	 * 取得样式管理器
	 * 
	 * @return 样式管理器
	 * @throws MessageException
	 */
	public static StyleManager getStyleManager() throws MessageException {
		// The class name comes from the style section of MessageConfig.
		if (styleManager == null) {
			styleManager = new StyleManagerWrapper((StyleManager) createInstance(MessageConfig
					.getMessageConfig().getStyle().getManagerClassName()));
		}
		return styleManager;
	}

	/**
	 * 取得资源管理器
	 * 
	 * @return 资源管理器
	 * @throws MessageException
	 */
	public static UploadResourceManager getUploadResourceManager() throws MessageException {
		// The class name comes from the uploadResource section of MessageConfig.
		if (uploadResourceManager == null) {
			uploadResourceManager = new UploadResourceManagerWrapper(
					(UploadResourceManager) createInstance(MessageConfig.getMessageConfig()
							.getUploadResource().getManagerClassName()));
		}
		return uploadResourceManager;
	}

	/**
	 * 取得用户信息管理器
	 * 
	 * @return 用户信息管理器
	 * @throws MessageException
	 */
	public static UserProfileManager getUserProfileManager() throws MessageException {
		// The class name comes from the userProfile section of MessageConfig.
		if (userProfileManager == null) {
			userProfileManager = new UserProfileManagerWrapper(
					(UserProfileManager) createInstance(MessageConfig.getMessageConfig()
							.getUserProfile().getManagerClassName()));
		}
		return userProfileManager;
	}

	/**
	 * 创建指定类的实例
	 * 
	 * @param clsName
	 *            需要创建的类名
	 * @return 指定类的实例
	 * @throws MessageException
	 *             当类不存在或无法实例化时抛出此异常
	 */
	private static Object createInstance(String clsName) throws MessageException {
		try {
			// Class.newInstance calls the public no-argument constructor, so each configured class
			// needs one and must be loadable by Class.forName.
			return Class.forName(clsName).newInstance();
		} catch (ClassNotFoundException e) {
			// Each of the three reflection failures is rethrown as a MessageException with the
			// original as its cause, so callers handle only one checked type.
			throw new MessageException(e);
		} catch (IllegalAccessException e) {
			throw new MessageException(e);
		} catch (InstantiationException e) {
			throw new MessageException(e);
		}
	}

	/** 数据库方式的扩展属性管理器名称 */
	private static final String JDBC_EXT_ATTRIBUTES_MANAGER = "com.pelletia.message.dao.jdbc.JDBCExtAttributesManager";

	/** 附件管理器 */
	private static AttachmentManager attachmentManager = null;

	/** 内容模板管理器 */
	private static ContentTempletManager contentTempletManager = null;

	/** 目录管理器 */
	private static DirectoryManager directoryManager = null;

	/** 消息管理器 */
	private static MessageManager messageManager = null;

	/** 消息接收者管理器 */
	private static MessageReceiverManager messageReceiverManager = null;

	/** 页面模板管理器 */
	private static PageTempletManager pageTempletManager = null;

	/** 样式管理器 */
	private static StyleManager styleManager = null;

	/** 资源管理器 */
	private static UploadResourceManager uploadResourceManager = null;

	/** 用户信息管理器 */
	private static UserProfileManager userProfileManager = null;

}
