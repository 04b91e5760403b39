/*
 * Listener whose objectChanged method is called with an ObjectChangeEvent.
 */
package com.pelletia.util.event;

import java.util.EventListener;

public interface ObjectChangeListener extends EventListener {

	public void objectChanged(ObjectChangeEvent e);

}
