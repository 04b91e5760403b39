/*
 * Listens for persistence events and prints a line to standard output after an object is added,
 * removed or updated, while the three before-hooks do nothing.
 */
package com.pelletia.message.sample;

import com.pelletia.message.Message;
import com.pelletia.util.event.ObjectChangeEvent;
import com.pelletia.util.event.ObjectPersistentListener;

public class SamplePersistentListerner implements ObjectPersistentListener {

	public void objectAfterAdd(ObjectChangeEvent ev) {
		System.out.println("object add");
	}

	public void objectAfterRemove(ObjectChangeEvent ev) {
		System.out.println("object remove");
	}

	public void objectAfterUpdate(ObjectChangeEvent ev) {
		// The cast requires the event source to be a Message; any other source throws
		// ClassCastException before the line is printed.
		Message msg = (Message) ev.getSource();
		System.out.println("object update");
	}

	public void objectBeforeAdd(ObjectChangeEvent ev) {
	}

	public void objectBeforeRemove(ObjectChangeEvent ev) {
	}

	public void objectBeforeUpdate(ObjectChangeEvent ev) {
	}
}
