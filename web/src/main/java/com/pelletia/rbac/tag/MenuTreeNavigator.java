/*
 * Adapts a Menu to TreeNavigator so a tree tag can walk the menu hierarchy. With an
 * AccessEntryController, only authorized submenus are returned; otherwise all children are. Each
 * child is wrapped in a new navigator that shares the same controller.
 */
package com.pelletia.rbac.tag;

import com.pelletia.commons.tag.tree.TreeNavigator;
import com.pelletia.exception.ExceptionUtil;
import com.pelletia.rbac.AccessEntryController;
import com.pelletia.rbac.Menu;
import com.pelletia.rbac.RBACException;

import java.util.ArrayList;
import java.util.Iterator;

public class MenuTreeNavigator implements TreeNavigator{
	Iterator children=null;
	private Menu menu;
	private AccessEntryController accessEntryController;
	
	public MenuTreeNavigator(Menu menu){
		this(menu,null);		
	}
	public MenuTreeNavigator(Menu menu,AccessEntryController accessEntryController){
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(menu, "menu");
		this.menu=menu;
		this.accessEntryController=accessEntryController;
	}
	/* (non-Javadoc)
	 * @see com.pelletia.commons.tag.tree.TreeNavigator#getChildren()
	 */
	public Iterator getChildren() {
		try {
			// Children are fetched again on every call and stored in the field, replacing the
			// previous iterator.
			if(accessEntryController!=null)
				children=accessEntryController.getAuthorizedSubMenu(menu);
			else
				children=menu.getChildren();
		} catch (RBACException e) {
			// RBACException is rethrown unchecked because getChildren declares no checked
			// exception.
			throw new RuntimeException(e);
		}
		if(children==null){
			// A null result becomes an empty iterator so callers can loop without a null check.
			children=new ArrayList().iterator();
		}
		final Iterator current = children;
		return new Iterator(){

			/* (non-Javadoc)
			 * @see java.util.Iterator#hasNext()
			 */
			public boolean hasNext() {
				return current.hasNext();
			}

			/* (non-Javadoc)
			 * @see java.util.Iterator#next()
			 */
			public Object next() {
				return new MenuTreeNavigator((Menu)current.next(),accessEntryController);
				
			}

			/* (non-Javadoc)
			 * @see java.util.Iterator#remove()
			 */
			public void remove() {
				current.remove();			}
			
		};
	}

	/* (non-Javadoc)
	 * @see com.pelletia.commons.tag.tree.TreeNavigator#getNode()
	 */
	public Object getNode() {
		return menu;
	}

	/**
	 * MenuId
	 *@return String	 */
	public String getNodeId() {
		
		return menu.getId();
	}

}
