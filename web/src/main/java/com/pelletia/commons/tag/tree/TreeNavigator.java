/*
 * Minimal tree contract: a node payload, child TreeNavigator instances, and a string id.
 */
package com.pelletia.commons.tag.tree;

import java.io.Serializable;
import java.util.Iterator;

public interface TreeNavigator extends Serializable {

	public Object getNode();
	
	public Iterator getChildren();
	
	public String getNodeId();
}
