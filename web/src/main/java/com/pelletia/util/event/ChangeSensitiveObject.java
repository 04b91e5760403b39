/*
 * Contract for objects that let ObjectChangeListener instances be added and removed.
 */
package com.pelletia.util.event;

public interface ChangeSensitiveObject {

	public void addObjectChangeListener(ObjectChangeListener l);

	public void removeObjectChangeListener(ObjectChangeListener l);
}
