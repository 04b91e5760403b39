/*
 * Builds a menu tree that holds only the menus the requesting user is authorized to see. Both
 * dataset methods ask an AccessEntryController for the authorized sub-menus of a parent, either
 * the root menu or BaseMenu.getMenu(parentId). They drop the root menu itself and turn each
 * remaining menu into a node with buildTreeNode. The controller is created on first use from the
 * current servlet request and cached in the instance. RBAC and tree exceptions are wrapped in
 * DataAccessException.
 */
package com.pelletia.rbac.tag;

import com.pelletia.commons.tree.TreeException;
import com.pelletia.commons.tree.TreeNode;
import com.pelletia.commons.tree.TreeNodeDataSet;
import com.pelletia.commons.tree.base.BaseRequestSenseTreeManager;
import com.pelletia.commons.tree.base.DefaultTreeNode;
import com.pelletia.commons.tree.base.DefaultTreeNodeDataSet;
import com.pelletia.exception.DataAccessException;
import com.pelletia.rbac.AccessEntryController;
import com.pelletia.rbac.Menu;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.base.BaseMenu;
import com.pelletia.rbac.web.WebRBACRequestContext;

import java.util.Iterator;
import java.util.List;

/**
 * @explain 
 *     基于请求的，用户访问相关菜单层次树构建器。
 */

public class AuthMenuTreeManager extends BaseRequestSenseTreeManager {
	/**
	 * Created lazily by getAccessEntryController and then reused, so it stays bound to the request
	 * context in effect at its first use.
	 */
	private AccessEntryController accessEntryController = null;

	public AuthMenuTreeManager() {
		super();
	}

	public TreeNode buildTreeNode(Menu menu) throws RBACException {
		DefaultTreeNode node = new DefaultTreeNode();
		node.setId(menu.getId());
		// The menu id serves as both node id and code, so the parentId later passed to
		// getChildrenTreeNodeDataSet is a menu id that BaseMenu.getMenu can resolve.
		node.setCode(menu.getId());
		node.setName(menu.getDisplay());
		// A node is a leaf when the user has no authorized sub-menu under it, which costs one
		// extra authorization lookup per node built.
		node.setLeaf(!getAccessEntryController().getAuthorizedSubMenu(menu).hasNext());
		// The url and icon attributes are passed through unchanged for the tree rendering to use.
		node.setAttribute("url", menu.getURL());
		node.setAttribute("icon", menu.getIconURI());
		return node;
	}
	
	private AccessEntryController getAccessEntryController()throws RBACException{
		if(accessEntryController==null){
			accessEntryController= new AccessEntryController(WebRBACRequestContext.getRBACRequestContext(getServletRequest()));
		}
		return accessEntryController;
	}

	public com.pelletia.commons.tree.TreeNodeDataSet getChildrenTreeNodeDataSet(String parentId, List conditions) throws DataAccessException {
		try {			
			TreeNodeDataSet dataSet = new DefaultTreeNodeDataSet();

			for (Iterator itr = getAccessEntryController().getAuthorizedSubMenu(BaseMenu.getMenu(parentId)); itr.hasNext();) {
				BaseMenu menu = (BaseMenu) itr.next();
				// The root menu is excluded in case the authorized sub-menus include it, so it
				// never appears as its own child.
				if(!menu.isRootMenu()){
					dataSet.addTreeNode(buildTreeNode(menu));
				}
			}

			return dataSet;
		} catch (RBACException ex) {
			throw new DataAccessException(ex);
		} catch (TreeException ex) {
			throw new DataAccessException(ex);
		}

	}

	public com.pelletia.commons.tree.TreeNodeDataSet getRootTreeNodeDataSet(List rootConditions, List conditions) throws DataAccessException {
		try {
			
			TreeNodeDataSet dataSet = new DefaultTreeNodeDataSet();

			for (Iterator itr = getAccessEntryController().getAuthorizedSubMenu((BaseMenu.getRootMenu())); itr.hasNext();) {
				BaseMenu menu = (BaseMenu) itr.next();
				if(!menu.isRootMenu()){
				dataSet.addTreeNode(buildTreeNode(menu));
				}
			}

			return dataSet;
		} catch (RBACException ex) {
			throw new DataAccessException(ex);
		} catch (TreeException ex) {
			throw new DataAccessException(ex);
		}

	}
	
}
