/*
 * Change event whose source is the changed object; EventObject rejects a null source.
 */
package com.pelletia.util.event;

import java.util.EventObject;

public class ObjectChangeEvent extends EventObject {

	public ObjectChangeEvent(Object source) {
		super(source);
	}
}
