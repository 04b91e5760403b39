package com.pelletia.rbac.base;

import com.pelletia.commons.datasource.container.BaseResourceContainer;
import com.pelletia.rbac.Menu;
import com.pelletia.rbac.Permission;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.ResourceAccessEntryController;
import com.pelletia.rbac.Resource;
import com.pelletia.rbac.Role;
import com.pelletia.rbac.dao.AccessLogQueryCondition;
import com.pelletia.rbac.dao.jdbc.JDBCResourceManager;
import com.pelletia.util.event.ObjectPersistentListener;
import com.pelletia.util.page.PageCondition;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import junit.framework.TestCase;

/**
 * What goes with a removed resource, permission or role; grants and revokes of role permissions; what a group
 * reaches after a change; the events a new access log fires.
 */
public class SecurityCascadeTest extends TestCase {

	/**
	 * Rebuilt in setUp for each test; tests put children and permissions on it, so the single
	 * remove in tearDown or in a test reaches them.
	 */
	private Resource resource;

	protected void setUp() throws Exception {
		resource = BaseGroup.getRootGroup().createRootResource("cascade");
		resource.save();
	}

	protected void tearDown() throws Exception {
		// A test may already have removed the resource, as the cascade test does; the second
		// remove then throws RBACException, which is ignored so the release below still runs.
		try {
			resource.remove();
		} catch (RBACException alreadyRemoved) {
		}
		BaseResourceContainer.releaseAllResource();
	}

	/**
	 * Saves a non-anonymous permission whose URL comes from its name, e.g. cascade-read gives
	 * /cascade-read.jsp; each test passes its own name, so each gets its own URL.
	 */
	private Permission permission(Resource owner, String name) throws Exception {
		Permission permission = owner.createPermission(name);
		permission.setURL("/" + name + ".jsp");
		permission.setAnonymous(false);
		permission.save();
		return permission;
	}

	public void testResourceRemoveTakesChildrenPermissionsGrantsMenusAndLog() throws Exception {
		Resource child = resource.createChild("child");
		child.save();
		Permission permission = permission(child, "cascade-read");
		Role role = BaseGroup.getRootGroup().createRole("cascade");
		role.save();
		// The grant is made before the remove so the test can check afterwards that the role has
		// lost it.
		role.grant(permission);
		// two menus of the permission, one below the other
		Menu menu = BaseMenu.getRootMenu().createChild("");
		menu.setPermissionId(permission.getId());
		menu.save();
		Menu below = menu.createChild("");
		below.setPermissionId(permission.getId());
		below.save();
		// A log record on the permission; after the remove it is looked for by a query on the
		// permission id.
		BaseAccessLog log = new BaseAccessLog();
		log.setGroupId(BaseGroup.getRootGroup().getId());
		log.setPermissionId(permission.getId());
		log.save();

		// One remove on the top resource; every object asserted below hangs off it only
		// indirectly: a child resource, its permission, the menus and grant naming that
		// permission, the log.
		resource.remove();

		assertGone("child resource", () -> BaseResource.getResource(child.getId()));
		assertGone("permission", () -> BasePermission.getPermission(permission.getId()));
		assertGone("menu", () -> BaseMenu.getMenu(menu.getId()));
		assertGone("menu below", () -> BaseMenu.getMenu(below.getId()));
		// The role itself survives with no permission left, so the test removes it by hand.
		assertFalse(role.getPermissions().hasNext());
		AccessLogQueryCondition condition = new AccessLogQueryCondition();
		condition.setPermissionId(permission.getId());
		assertEquals(0, BaseAccessLog.getAccessLogs(condition, new PageCondition()).getTotalCount());
		role.remove();
	}

	public void testTopResourceIsFoundByNameWithoutParent() throws Exception {
		// The nanoTime suffix makes the name unique, so the lookup by name can match only this
		// resource.
		Resource top = BaseGroup.getRootGroup().createRootResource("top " + System.nanoTime());
		top.save();
		try {
			// An empty parent id stands for no parent: a top resource is found by its name alone.
			assertEquals(top.getId(), new JDBCResourceManager().getChildId("", top.getName()));
		} finally {
			top.remove();
		}
	}

	public void testRoleGrantRevokeAndRemove() throws Exception {
		Permission a = permission(resource, "cascade-a");
		Permission b = permission(resource, "cascade-b");
		Permission c = permission(resource, "cascade-c");
		Role role = BaseGroup.getRootGroup().createRole("grants");
		role.save();

		// regrant replaces the whole permission set with the iterated ones: {a, b} then {b, c}
		// drops a, keeps b and adds c.
		role.regrant(java.util.Arrays.asList(new Permission[] { a, b }).iterator());
		assertTrue(role.hasPermission(a) && role.hasPermission(b) && !role.hasPermission(c));
		role.regrant(java.util.Arrays.asList(new Permission[] { b, c }).iterator());
		assertTrue(!role.hasPermission(a) && role.hasPermission(b) && role.hasPermission(c));
		role.revoke(b);
		assertTrue(!role.hasPermission(b) && role.hasPermission(c));

		// Removing the role must also drop its grants, so c no longer lists it among its roles.
		role.remove();
		assertNull(BaseRole.getRole(role.getId()));
		assertFalse(c.getRoles().hasNext());
	}

	/**
	 * A controller built by an earlier topResources call must not keep the group's top resources
	 * as they were then. After System.gc gives that controller a chance to be collected, a
	 * resource saved later with a permission must be listed.
	 */
	public void testGroupResourcesFollowANewPermissionOnceEarlierControllersAreGone() throws Exception {
		permission(resource, "cascade-first");
		// With one permission on it, the resource is among the group's top resources.
		assertTrue(topResources().contains(resource.getId()));
		System.gc();
		Resource later = BaseGroup.getRootGroup().createRootResource("cascade later");
		later.save();
		permission(later, "cascade-later");
		try {
			assertTrue(topResources().contains(later.getId()));
		} finally {
			later.remove();
		}
	}

	/**
	 * Two root menus share one permission; removing one must leave only the other in the
	 * by-permission lookup.
	 */
	public void testMenusOfAPermissionAfterOneIsRemoved() throws Exception {
		Permission permission = permission(resource, "cascade-menus");
		Menu removed = BaseMenu.getRootMenu().createChild("");
		removed.setPermissionId(permission.getId());
		removed.save();
		Menu kept = BaseMenu.getRootMenu().createChild("");
		kept.setPermissionId(permission.getId());
		kept.save();
		assertEquals(2, menuIds(BaseMenu.getMenuByPermission(permission.getId())).size());

		// Only removed goes; kept, a sibling with the same permission, must still be found.
		removed.remove();

		List ids = menuIds(BaseMenu.getMenuByPermission(permission.getId()));
		assertEquals(1, ids.size());
		assertEquals(kept.getId(), ids.get(0));
	}

	public void testMenuMovedToAnotherParent() throws Exception {
		Permission permission = permission(resource, "cascade-move");
		Menu from = BaseMenu.getRootMenu().createChild("");
		from.setPermissionId(permission.getId());
		from.save();
		Menu to = BaseMenu.getRootMenu().createChild("");
		to.setPermissionId(permission.getId());
		to.save();
		Menu moved = from.createChild("");
		moved.setPermissionId(permission.getId());
		moved.save();
		assertTrue(menuIds(from.getChildren()).contains(moved.getId()));
		assertFalse(menuIds(to.getChildren()).contains(moved.getId()));

		// Changing the parent id and saving moves the menu: it must leave from's children and
		// appear among to's.
		moved.setParentId(to.getId());
		moved.save();

		assertFalse(menuIds(from.getChildren()).contains(moved.getId()));
		assertTrue(menuIds(to.getChildren()).contains(moved.getId()));
	}

	/**
	 * The listener is a proxy that records the name of each method called on it, so the list shows
	 * the events in order. A call to any other listener method would show in the list too and fail
	 * the equality.
	 */
	public void testNewAccessLogTellsItsListenersOfTheAdd() throws Exception {
		final List events = new ArrayList();
		BaseAccessLog log = new BaseAccessLog();
		log.setGroupId(BaseGroup.getRootGroup().getId());
		log.addObjectPersistentListener((ObjectPersistentListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { ObjectPersistentListener.class }, (proxy, method, args) -> {
					events.add(method.getName());
					return null;
				}));
		log.save();
		// Exactly the before-add and after-add events, in that order.
		assertEquals(Arrays.asList(new String[] { "objectBeforeAdd", "objectAfterAdd" }), events);
		assertTrue(log.exist());
		log.remove();
		assertFalse(log.exist());
	}

	/**
	 * Collects menu ids in the iterator's order.
	 */
	private static List menuIds(Iterator menus) {
		List ids = new ArrayList();
		while (menus.hasNext()) {
			ids.add(((Menu) menus.next()).getId());
		}
		return ids;
	}

	/**
	 * Builds a new controller on each call, so each call reads the group's access entries as they
	 * are at that moment.
	 */
	private static List topResources() throws RBACException {
		List ids = new ArrayList();
		for (Iterator i = new ResourceAccessEntryController(BaseGroup.getRootGroup()).getTopResources(); i.hasNext();) {
			ids.add(((Resource) i.next()).getId());
		}
		return ids;
	}

	/**
	 * A lookup that may throw the checked RBACException, so that a lambda can wrap the static
	 * getters; Supplier would not allow the throw.
	 */
	interface Lookup {
		Object get() throws RBACException;
	}

	/**
	 * Passes only when the lookup throws RBACException; a returned value, even null, fails the
	 * test with the given label.
	 */
	private static void assertGone(String what, Lookup lookup) {
		try {
			lookup.get();
			fail(what + " is still there");
		} catch (RBACException expected) {
		}
	}
}
