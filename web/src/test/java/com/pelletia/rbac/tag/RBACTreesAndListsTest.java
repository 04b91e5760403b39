/*
 * Builds a group with a Reports resource and a Monthly child, one permission on each, and reads
 * them back through the tree and parameter factories by their registered names. Each read passes a
 * condition list from conditions(). The rbacAuth trees take a proxy request whose session context
 * holds the seeded user. nodes() and parameters() flatten the results to strings, so the
 * assertions compare plain text. tearDown removes the group after each test.
 */
package com.pelletia.rbac.tag;

import com.pelletia.commons.param.Parameter;
import com.pelletia.commons.param.base.ParameterDataSetFactory;
import com.pelletia.commons.tree.TreeNode;
import com.pelletia.commons.tree.TreeNodeDataSet;
import com.pelletia.commons.tree.base.TreeDataSetFactory;
import com.pelletia.rbac.Group;
import com.pelletia.rbac.Permission;
import com.pelletia.rbac.Resource;
import com.pelletia.rbac.base.BaseGroup;
import com.pelletia.rbac.base.BaseRBACSessionContext;
import com.pelletia.rbac.base.BaseUser;
import com.pelletia.rbac.web.WebRBACRequestContext;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import junit.framework.TestCase;

/**
 * The RBAC trees and code lists as registered in the trees and parameters beans, read through the commons
 * factories with the conditions a tree or param tag passes (a request last for the trees).
 */
public class RBACTreesAndListsTest extends TestCase {

	/**
	 * Made in setUp and removed in tearDown; its id and code appear in the expected tree and list
	 * text.
	 */
	private Group group;

	protected void setUp() throws Exception {
		group = BaseGroup.getRootGroup().createChild("trees test");
		// The code appears as the parameter code in the rbacGroup list, checked as treesTest.
		group.setCode("treesTest");
		group.save();
		Resource resource = group.createRootResource("Reports");
		resource.save();
		Permission permission = resource.createPermission("Print");
		permission.setURL("/treestest/print.do");
		permission.save();
		Resource child = resource.createChild("Monthly");
		child.save();
		permission = child.createPermission("Print monthly");
		permission.setURL("/treestest/monthly.do");
		permission.save();
	}

	protected void tearDown() throws Exception {
		group.remove();
	}

	public void testTreesAndLists() throws Exception {
		TreeDataSetFactory trees = TreeDataSetFactory.getTreeDataSetFactory();
		String root = BaseGroup.getRootGroup().getId();
		// With the root group's id as condition the root tree holds exactly that group, named
		// root.
		assertEquals("[" + root + " root]", nodes(trees.getRootTreeNodeDataSet("rbacGroup", conditions(root), null)));
		// contains rather than equality, since the root may have other child groups besides the
		// test's.
		assertContains(group.getId() + " trees test", nodes(trees.getChildrenTreeNodeDataSet("rbacGroup", root, conditions())));

		Resource reports = (Resource) group.getRootResources().next();
		String reportsNode = reports.getId() + " Reports";
		// The resource root tree is asked two ways: by the resource's own id, or by an empty id
		// plus the group id, which gives the group's top resource.
		assertEquals("[" + reportsNode + "]", nodes(trees.getRootTreeNodeDataSet("rbacResource",
				conditions(reports.getId()), null)));
		assertEquals("[" + reportsNode + "]", nodes(trees.getRootTreeNodeDataSet("rbacResource",
				conditions("", group.getId()), null)));
		Resource monthly = (Resource) reports.getChildren().next();
		// The children of Reports are asked with no conditions at all; Monthly is its only child.
		assertEquals("[" + monthly.getId() + " Monthly]", nodes(trees.getChildrenTreeNodeDataSet("rbacResource",
				reports.getId(), conditions())));

		// The trees of the user's own menus and resources: the administrator's, as seeded.
		HttpServletRequest request = request();
		((BaseRBACSessionContext) WebRBACRequestContext.getRBACRequestContext(request).getSessionContext())
				.setUser(BaseUser.getUser("0000000000000001"));
		// The context was reached from this request, so the same request object is passed to every
		// rbacAuth read.
		TreeNodeDataSet menus = trees.getRootTreeNodeDataSet("rbacAuthMenu", conditions(request), null);
		assertContains("0000000000000001 System", nodes(menus));
		// Children of the System menu; the first is the password change item, which carries its
		// page in the url attribute.
		TreeNode item = (TreeNode) trees.getChildrenTreeNodeDataSet("rbacAuthMenu", "0000000000000001",
				conditions(request)).getTreeNodes().next();
		assertEquals("Change password", item.getName());
		assertEquals("/rbac/passwordUpdate.jsp", item.getAttribute("url"));
		assertContains("0000000000000001 System", nodes(trees.getRootTreeNodeDataSet("rbacAuthResource", conditions(request), null)));
		TreeNodeDataSet leaves = trees.getChildrenTreeNodeDataSet("rbacAuthResource", "0000000000000001",
				conditions(request));
		// Leaf ids join the resource id and the permission id with an underscore, and the leaf's
		// url ends in a question mark.
		assertEquals("/rbac/passwordUpdate.jsp?",
				leaves.getTreeNode("0000000000000001_0000000000000002").getAttribute("url"));

		ParameterDataSetFactory lists = ParameterDataSetFactory.getParameterDataSetFactory();
		// Each parameter prints as id, code and name; group parameters use the group's code, here
		// treesTest.
		assertContains(group.getId() + " treesTest trees test", parameters(lists.getParamDataSet("rbacGroup", conditions(root)).getParameters()));
		assertContains("0000000000000001 admin Administrator", parameters(lists.getParamDataSet("rbacUser", conditions(root)).getParameters()));
		// The resource list gives an empty code, hence two spaces, and marks depth in the name:
		// Monthly is prefixed by an ideographic space and |_.
		assertContains(reports.getId() + "  Reports, " + monthly.getId() + "  \u3000|_Monthly",
				parameters(lists.getParamDataSet("rbacResource", conditions(group.getId())).getParameters()));
		Parameter print = (Parameter) lists.getParamDataSet("rbacPermission", conditions(reports.getId()))
				.getParameters().next();
		assertEquals("Print", print.getName());
		// The permission's filter value is the id of its resource, the same id it was listed by.
		assertEquals(reports.getId(), print.getFilterValue());
	}

	private static void assertContains(String expected, String actual) {
		assertTrue(actual, actual.contains(expected));
	}

	/**
	 * Wrapped in an ArrayList, so the factories get a list that can grow rather than the
	 * fixed-size Arrays.asList view.
	 */
	private static List conditions(Object... values) {
		return new ArrayList(Arrays.asList(values));
	}

	/**
	 * Renders each node as its id and name in the data set's order, inside List.toString brackets,
	 * e.g. [id root].
	 */
	private static String nodes(TreeNodeDataSet dataSet) throws Exception {
		List result = new ArrayList();
		for (Iterator i = dataSet.getTreeNodes(); i.hasNext();) {
			TreeNode node = (TreeNode) i.next();
			result.add(node.getId() + " " + node.getName());
		}
		return result.toString();
	}

	private static String parameters(Iterator i) {
		List result = new ArrayList();
		while (i.hasNext()) {
			Parameter parameter = (Parameter) i.next();
			result.add(parameter.getId() + " " + parameter.getCode() + " " + parameter.getName());
		}
		return result.toString();
	}

	/** A request of a session, as much of one as the RBAC request context uses. */
	private static HttpServletRequest request() {
		// Only getAttribute, setAttribute and getSession are answered; every other method returns
		// null, and a method with a primitive return type would then throw NullPointerException
		// through the proxy.
		final Map requestAttributes = new HashMap();
		final Map sessionAttributes = new HashMap();
		// Both maps live as long as the returned request, so a value one call stores is found by
		// later calls.
		final HttpSession session = (HttpSession) Proxy.newProxyInstance(HttpSession.class.getClassLoader(),
				new Class[] { HttpSession.class }, (proxy, method, args) -> method.getName().equals("getAttribute")
						? sessionAttributes.get(args[0]) : method.getName().equals("setAttribute")
								? sessionAttributes.put(args[0], args[1]) : null);
		return (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
				new Class[] { HttpServletRequest.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getAttribute": return requestAttributes.get(args[0]);
					case "setAttribute": return requestAttributes.put(args[0], args[1]);
					case "getSession": return session;
					default: return null;
					}
				});
	}
}
