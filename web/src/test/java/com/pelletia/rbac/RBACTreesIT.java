/*
 * Checks, as the administrator, the markup that /rbac/trees.jsp writes for the resource, group,
 * menu and auth trees and for the user and resource code lists. It first creates a parent
 * resource, a child resource and a permission on the child. It then posts XML queries straight to
 * the AJAX tree service and the AJAX parameter service, and checks the XML replies for the child
 * resource and the admin user.
 */
package com.pelletia.rbac;

import com.pelletia.Browser;
import com.pelletia.commons.CommonsTagsIT;

import junit.framework.TestCase;

/**
 * The RBAC trees and code lists on /rbac/trees.jsp: the markup the AJAX tree and code-list tags write, and the
 * services' replies for the resource tree and the user list.
 */
public class RBACTreesIT extends TestCase {

	public void testTreesAndLists() throws Exception {
		Browser browser = SecurityPages.admin();
		String parentId = SecurityPages.createResource(browser, "folders", "");
		String childId = SecurityPages.createResource(browser, "drafts", parentId);
		// The list holds the resources the group's permissions reach.
		SecurityPages.createPermission(browser, childId, "edit draft", "/draft.jsp", "false");

		String page = browser.get("/rbac/trees.jsp");
		// The resource tree's root condition holds the root group id after a leading comma.
		assertTrue(page, page.contains("var resourceTreerootCondition = \",000000000000\";"));
		assertTrue(page.contains("=resourceTree.addRootNode(\"res" + parentId + "\",\"folders\",\"showNode\""));
		assertTrue(page.contains("=groupTree.addRootNode(\"grp000000000000\",\"root\",\"showNode\""));
		assertTrue(page.contains("=menuTree.addRootNode(\"menu0000000000000001\",\"System\",\"showNode\""));
		assertTrue(page.contains("=authTree.addRootNode(\"auth0000000000000001\",\"System\",\"showNode\""));
		assertTrue(page.contains("user.ajaxInitParam('/web/ajaxparamqueryservlet','rbacUser','equal','000000000000');"));
		assertTrue(page, page.contains("resource.add(new _Parameter('" + childId + "','\u3000|_drafts',''));"));

		// Asking the tree service for the children of the parent returns the child. Its id and
		// code are both the resource id, and leaf is false even though the child has no children.
		String reply = CommonsTagsIT.service("/web/ajaxtreequeryservlet",
				"<ajax-tree-query treeType=\"rbacResource\" condition=\"\" parentId=\"" + parentId + "\"/>");
		assertTrue(reply, reply.contains("<treeNode id=\"" + childId + "\" name=\"drafts\" code=\"" + childId
				+ "\" leaf=\"false\" showCheck=\"false\" iconUri=\"\" params=\"CODE=" + childId + "$BSNODE$SHOWCHECK=false$BSNODE$url=\"/>"));
		// The parameter service, asked for every user of the root group with an empty filter
		// value, must list the admin user with its login name as both code and filter.
		reply = CommonsTagsIT.service("/web/ajaxparamqueryservlet", "<ajax-param paramType=\"rbacUser\" defaultValue=\"\" "
				+ "queryBy=\"all\" condition=\"000000000000\" filterType=\"equal\" filterValue=\"\"/>");
		assertTrue(reply, reply.contains("<param id=\"0000000000000001\" name=\"Administrator\" code=\"admin\" filter=\"admin\"/>"));
	}
}
