/*
 * Callback that EventNotifier invokes with the event name and the watched object.
 */
package com.pelletia.util.event;

public interface IEventListener {
	public void performAction(String command, Object object);
}
