/*
 * Adapts a Directory to the TreeNavigator interface, so tree tags can walk the hierarchy.
 * getChildren returns an iterator that wraps each child Directory in a new navigator only as
 * next() is called. A failure to read the children leaves an empty iterator.
 */
package com.pelletia.message.tag;

import com.pelletia.commons.tag.tree.TreeNavigator;
import com.pelletia.exception.ExceptionUtil;
import com.pelletia.message.Directory;
import com.pelletia.message.MessageException;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 实现树形导航接口
 */
public class DirectoryTreeNavigator implements TreeNavigator {
	
	private Directory directory;

	/**
	 * Replaced on every getChildren call. Each iterator handed out keeps its own copy of this field.
	 */
	Iterator children = null;

	public DirectoryTreeNavigator(Directory textDirectory) {
		// Rejects a null directory at construction, so the other methods can use it without
		// checks.
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(textDirectory, "directory");
		directory = textDirectory;
	}

	public Iterator getChildren() {
		children = null;
		try {
			children = directory.getChildren();
		} catch (MessageException e) {
			// The exception is only printed, so callers see no children rather than an error.
			e.printStackTrace();
		}

		if (children == null)
			children = new ArrayList().iterator();

		final Iterator current = children;
		return new Iterator() {
			public boolean hasNext() {
				return current.hasNext();
			}

			public Object next() {
				// The cast assumes getChildren yields Directory objects.
				return new DirectoryTreeNavigator( (Directory) current.next());
			}

			public void remove() {
				// Removal is passed straight to the directory's own iterator.
				current.remove();
			}
		};
	}

	/*
	 * @see TreeNavigator#getNode()
	 */
	public Object getNode() {
		return directory;
	}

	/*
	 * @see TreeNavigator#getNodeId()
	 */
	public String getNodeId() {
		return directory.getId();
	}

}
