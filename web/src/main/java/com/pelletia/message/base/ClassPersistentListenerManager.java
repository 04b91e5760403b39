/*
 * Supplies the persistent listener list for a domain object, chosen by which of five Base classes
 * the object is an instance of. Each class's list is built on first request by reading listener
 * class names from MessageConfig and instantiating each one, then cached in a static field. Later
 * calls return that same cached list instance. Objects of any other type get a new empty list.
 */
package com.pelletia.message.base;

import com.pelletia.message.MessageException;
import com.pelletia.message.config.MessageConfig;
import com.pelletia.util.event.ObjectPersistentListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 用于获取指定持久化类的持久化监听器。
 *  
 */
public class ClassPersistentListenerManager {
	private ClassPersistentListenerManager() {
		super();
	}

	/**
	 * null means the list for that kind has not been loaded yet; volatile makes a list assigned by
	 * one thread visible to others.
	 */
	private static volatile List messageListeners = null;
	private static volatile List directoryListeners = null;
	private static volatile List attachmentListeners = null;
	private static volatile List contentTempletListeners = null;
	private static volatile List pageTempletListeners = null;

	/**
	 * 获取参数指定持久化对象可配置的的持久化监听器列表。
	 * 
	 * @param obj
	 * @return <code>List</code>持久化监听器列表。
	 * @throws MessageException
	 */
	public static List getPersistentListener(MessageDomainObject obj)
			throws MessageException {
		List configListeners = null;

		// Checks run in this order, so an object that is an instance of more than one of these
		// classes gets the list of the first match.
		if (obj instanceof BaseMessage) {
			if (messageListeners == null) {
				configListeners = MessageConfig.getMessageConfig()
						.getMessage().getPersistentListeners();
				// The list is filled before it is assigned. If a listener class fails to load, the
				// exception propagates and nothing is cached.
				List listeners = new ArrayList();
				if (configListeners != null) {
					for (Iterator iter = configListeners.iterator(); iter
							.hasNext();) {
						// One listener is created per configured class name, in the order the
						// configuration returns them; a failure to create any one aborts the call.
						listeners.add(createListener((String) iter
								.next()));
					}
				}
				messageListeners = listeners;
			}
			return messageListeners;
		} else if (obj instanceof BaseDirectory) {
			if (directoryListeners == null) {
				configListeners = MessageConfig.getMessageConfig()
						.getDirectory().getPersistentListeners();
				List listeners = new ArrayList();
				if (configListeners != null) {
					for (Iterator iter = configListeners.iterator(); iter
							.hasNext();) {
						listeners.add(createListener((String) iter
								.next()));
					}
				}
				directoryListeners = listeners;
			}
			return directoryListeners;
		} else if (obj instanceof BaseAttachment) {
			if (attachmentListeners == null) {
				configListeners = MessageConfig.getMessageConfig()
						.getAttachment().getPersistentListeners();
				List listeners = new ArrayList();
				if (configListeners != null) {
					for (Iterator iter = configListeners.iterator(); iter
							.hasNext();) {
						listeners.add(createListener((String) iter
								.next()));
					}
				}
				attachmentListeners = listeners;
			}
			return attachmentListeners;
		} else if (obj instanceof BaseContentTemplet) {
			if (contentTempletListeners == null) {
				configListeners = MessageConfig.getMessageConfig()
						.getContentTemplet().getPersistentListeners();
				List listeners = new ArrayList();
				if (configListeners != null) {
					for (Iterator iter = configListeners.iterator(); iter
							.hasNext();) {
						listeners.add(createListener((String) iter
								.next()));
					}
				}
				contentTempletListeners = listeners;
			}
			return contentTempletListeners;
		} else if (obj instanceof BasePageTemplet) {
			if (pageTempletListeners == null) {
				configListeners = MessageConfig.getMessageConfig()
						.getPageTemplet().getPersistentListeners();
				List listeners = new ArrayList();
				if (configListeners != null) {
					for (Iterator iter = configListeners.iterator(); iter
							.hasNext();) {
						listeners.add(createListener((String) iter
								.next()));
					}
				}
				pageTempletListeners = listeners;
			}
			return pageTempletListeners;
		}

		// This empty list is not cached; each call for an unmatched type creates a new one.
		return new ArrayList();
	}

	/**
	 * 根据指定的类名称创建持久化监听器实例。
	 * 
	 * @param className
	 *            类名称。 返回值 <CODE>ObjectPersistentListener</CODE>持久化监听器实例。
	 * @exception MessageException
	 */
	private static ObjectPersistentListener createListener(String className)
			throws MessageException {
		try {
			// The named class needs an accessible no-argument constructor; a class that is not an
			// ObjectPersistentListener fails the cast with ClassCastException, which is not caught
			// here.
			return (ObjectPersistentListener) Class.forName(className)
					.newInstance();
		} catch (ClassNotFoundException e) {
			throw new MessageException(e);
		} catch (IllegalAccessException e) {
			throw new MessageException(e);
		} catch (InstantiationException e) {
			throw new MessageException(e);
		}
	}
}
