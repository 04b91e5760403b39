/*
 * Walks the resource tree depth-first and prints each resource with its depth, starting from the
 * root group's root resources. A scope resource is printed by its scope's name rather than its own
 * name. The test asserts nothing, so it fails only if a call throws.
 */
package com.pelletia.rbac.base;

import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.Resource;
import com.pelletia.rbac.sac.ScopeResource;

import java.util.Iterator;

import junit.framework.TestCase;

/**
 * 
 * <p>Title:TestBaseResourceGetChildren.java</p>
 *
 */
public class TestBaseResourceGetChildren extends TestCase {

	public TestBaseResourceGetChildren() {
		super();
	}
	
	/**
	 * A null parent starts the walk at the root group's root resources. Each child is printed and
	 * then descended into with Level+1, so root resources print as level=0 and their children as
	 * level=1.
	 */
	private void getChildren(Resource parent,int Level) throws RBACException{
		Iterator childrens = null;
		if(parent == null){
			childrens = BaseGroup.getRootGroup().getRootResources();
		}else{
			childrens = parent.getChildren();
		}
		while(childrens.hasNext()){			
			Resource child = (Resource)childrens.next();
			if(child instanceof ScopeResource){
				System.out.println("level=" + Level + " : " + ((ScopeResource)child).getScope().getName());
			}else{
				System.out.println("level=" + Level + " : " + child.getName());
			}
			getChildren(child,Level+1);
		}
	}

	/* (非 Javadoc)
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
	}

	/* (非 Javadoc)
	 * @see junit.framework.TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		super.tearDown();
	}


	/**
	 * Test method for {@link com.pelletia.rbac.base.BaseResource#getChildren()}.
	 */
	public void testGetChildren() throws RBACException{
		getChildren(null,0);
	}

}
