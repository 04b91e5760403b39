/*
 * Callback contract with a hook before and after each add, update and remove of an object. Each
 * hook receives an ObjectChangeEvent and may throw ListenerException.
 */
package com.pelletia.util.event;

import java.util.EventListener;

public interface ObjectPersistentListener extends EventListener {

	public void objectBeforeAdd(ObjectChangeEvent e)
			throws ListenerException;

	public void objectAfterAdd(ObjectChangeEvent e)
			throws ListenerException;

	public void objectBeforeUpdate(ObjectChangeEvent e)
			throws ListenerException;

	public void objectAfterUpdate(ObjectChangeEvent e)
			throws ListenerException;

	public void objectBeforeRemove(ObjectChangeEvent e)
			throws ListenerException;

	public void objectAfterRemove(ObjectChangeEvent e)
			throws ListenerException;

}
