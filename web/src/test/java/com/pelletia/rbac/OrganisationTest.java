/*
 * Checks organisation rules directly on the domain objects and the database, without pages. Each
 * test makes fresh groups and users under the root group with newGroup and newUser, acts through
 * Group, User and AccessController, and verifies results through getters or through row counts
 * from count. ids turns role iterators into ordered id lists for comparison. One test changes the
 * shared singleRoleLogin setting and the session user, and restores both in finally.
 */
package com.pelletia.rbac;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import com.pelletia.commons.datasource.container.BaseResourceContainer;
import com.pelletia.rbac.app.AppRBACRequestContext;
import com.pelletia.rbac.base.BaseGroup;
import com.pelletia.rbac.base.BaseGroupRole;
import com.pelletia.rbac.base.BaseRBACSessionContext;
import com.pelletia.rbac.base.BaseRole;
import com.pelletia.rbac.base.RolePrincipal;
import com.pelletia.rbac.config.AuthConfig;
import com.pelletia.rbac.config.RBACConfig;
import com.pelletia.rbac.dao.UserGroupPermission;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import junit.framework.TestCase;

/**
 * The rules the organisation pages rest on: group keys per parent, cascade deletes, grants and their revocation,
 * user permission grants per scope, and the change of the current role in single-role login.
 */
public class OrganisationTest extends TestCase {

	/**
	 * Role ids shared with OrganisationIT: the administrator role, and the membership role a
	 * member holds.
	 */
	private static final String ADMINISTRATOR = "0000000000000001";

	private static final String MEMBERSHIP = "0000000000000000";

	/**
	 * JUnit runs this after each test, whether or not the test failed.
	 */
	protected void tearDown() throws Exception {
		BaseResourceContainer.releaseAllResource();
	}

	private static Group newGroup(Group parent) throws Exception {
		// The nanosecond clock keeps group names apart across calls.
		Group group = parent.createChild("test " + System.nanoTime());
		group.save();
		return group;
	}

	private static User newUser(Group group) throws Exception {
		User user = group.createUser("test", "test" + System.nanoTime());
		user.save();
		return user;
	}

	/**
	 * Opens a connection per call and closes it in finally. It is meant for one-parameter COUNT(*)
	 * queries and returns the first column of the first row.
	 */
	private static int count(String sql, String id) throws Exception {
		Connection connection = DriverManager.getConnection(System.getProperty("jdbc.default.url"), "postgres", "");
		try {
			java.sql.PreparedStatement statement = connection.prepareStatement(sql);
			statement.setString(1, id);
			ResultSet rs = statement.executeQuery();
			rs.next();
			return rs.getInt(1);
		} finally {
			connection.close();
		}
	}

	/**
	 * Each Role gives its own id, and anything else is cast to GroupRole for its role id. Order is
	 * kept, so list equality also checks order.
	 */
	private static List ids(Iterator objects) {
		List ids = new ArrayList();
		while (objects.hasNext()) {
			Object next = objects.next();
			ids.add(next instanceof Role ? ((Role) next).getId() : ((GroupRole) next).getRoleId());
		}
		return ids;
	}

	public void testGroupKeysArePerParent() throws Exception {
		Group parent = newGroup(BaseGroup.getRootGroup());
		// Strips trailing zeros and pads to a multiple of three digits, one triple per level:
		// 001000000000 gives 001, and 010000000000 gives 01, padded to 010.
		String prefix = parent.getId().replaceAll("0+$", "");
		prefix += "000".substring(prefix.length() % 3 == 0 ? 3 : prefix.length() % 3);
		assertEquals(12, parent.getId().length());
		// Children are numbered from 001 in the next triple: parent 001 gives 001001000000, then
		// 001002000000.
		assertEquals((prefix + "001000000000").substring(0, 12), newGroup(parent).getId());
		assertEquals((prefix + "002000000000").substring(0, 12), newGroup(parent).getId());
		Group other = newGroup(BaseGroup.getRootGroup());
		// A later sibling gets a greater id.
		assertTrue(other.getId().compareTo(parent.getId()) > 0);
		// Numbering restarts at 001 under each parent.
		assertTrue(newGroup(other).getId().startsWith(other.getId().substring(0, 3) + "001"));
	}

	public void testRemovingAGroupRemovesWhatItHolds() throws Exception {
		Group group = newGroup(BaseGroup.getRootGroup());
		Group child = newGroup(group);
		User user = newUser(child);
		user.setAttribute("phone", "1");
		user.save();
		// A group grant, a user grant, a role and an extended attribute are set up so that each
		// table checked below holds something the removal must take.
		BaseGroup.getRootGroup().regrantGroupGroupRoles(child,
				Arrays.asList(new GroupRole[] { new BaseGroupRole(child, BaseRole.getRole(ADMINISTRATOR)) }).iterator());
		child.regrantUserGroupRoles(user,
				Arrays.asList(new GroupRole[] { new BaseGroupRole(child, BaseRole.getRole(ADMINISTRATOR)) }).iterator());
		Role role = child.createRole("test");
		role.save();
		assertEquals(1, count("SELECT COUNT(*) FROM RBAC_USER_GROUP_ROLE WHERE USERID = ?", user.getId()));

		// Removing the outer group must cascade through its child to the user, the grants, the
		// role and the attributes.
		group.remove();
		assertEquals(0, count("SELECT COUNT(*) FROM RBAC_GROUP WHERE ID = ?", child.getId()));
		assertEquals(0, count("SELECT COUNT(*) FROM RBAC_USER WHERE ID = ?", user.getId()));
		assertEquals(0, count("SELECT COUNT(*) FROM RBAC_USER_GROUP_ROLE WHERE USERID = ?", user.getId()));
		assertEquals(0, count("SELECT COUNT(*) FROM RBAC_GROUP_GROUP_ROLE WHERE GRANTEDGROUPID = ?", child.getId()));
		assertEquals(0, count("SELECT COUNT(*) FROM RBAC_ROLE WHERE ID = ?", role.getId()));
		assertEquals(0, count("SELECT COUNT(*) FROM RBAC_EXT_ATTRIBUTES WHERE OBJECTID = ?", user.getId()));
	}

	public void testGrantAndRevokeRoles() throws Exception {
		Group root = BaseGroup.getRootGroup();
		Group group = newGroup(root);
		User one = newUser(group);
		User two = newUser(group);
		GroupRole administrator = new BaseGroupRole(group, BaseRole.getRole(ADMINISTRATOR));
		root.regrantGroupGroupRoles(group, Arrays.asList(new GroupRole[] { administrator }).iterator());
		assertEquals(Arrays.asList(new String[] { ADMINISTRATOR }), ids(group.getRolesGrantedBy(root)));

		group.regrantUserGroupRoles(one, Arrays.asList(new GroupRole[] { administrator }).iterator());
		// The user one is regranted and two is granted, so the two calls can be compared below.
		group.grantUserGroupRoles(two, Arrays.asList(new GroupRole[] { administrator }).iterator());
		assertTrue(one.hasRole(ADMINISTRATOR) && two.hasRole(ADMINISTRATOR));
		// Granting adds to what the user holds (its membership role), regranting replaces it.
		assertEquals(Arrays.asList(new String[] { MEMBERSHIP, ADMINISTRATOR }), ids(group.getGroupRolesGrantTo(two)));
		assertEquals(Arrays.asList(new String[] { ADMINISTRATOR }), ids(group.getGroupRolesGrantTo(one)));

		// Regranting an empty list removes the administrator role, and revokeUserGroupRoles does
		// the same for two.
		group.regrantUserGroupRoles(one, new ArrayList().iterator());
		assertFalse(one.hasRole(ADMINISTRATOR));
		group.revokeUserGroupRoles(two);
		assertFalse(two.hasRole(ADMINISTRATOR));
		root.regrantGroupGroupRoles(group, new ArrayList().iterator());
		assertEquals(new ArrayList(), ids(group.getRolesGrantedBy(root)));
	}

	public void testUserPermissionGrantsOfOtherScopesAreKept() throws Exception {
		Group group = newGroup(BaseGroup.getRootGroup());
		User user = newUser(group);
		String permissionId = "p" + System.nanoTime();
		// The first grant has its own last argument. The third save repeats the second exactly,
		// and the count of 2 expects the duplicate to collapse while the other grant stays.
		new UserGroupPermission(user.getId(), group.getId(), group.getId(), permissionId, "grant", "A").save();
		new UserGroupPermission(user.getId(), group.getId(), group.getId(), permissionId, "grant", "").save();
		new UserGroupPermission(user.getId(), group.getId(), group.getId(), permissionId, "grant", "").save();
		assertEquals(2, count("SELECT COUNT(*) FROM RBAC_USER_GROUP_PERMISSION WHERE USERID = ?", user.getId()));
	}

	public void testChangeCurrentRoleOnlyInSingleRoleLogin() throws Exception {
		Group group = newGroup(BaseGroup.getRootGroup());
		User user = newUser(group);
		group.regrantUserGroupRoles(user,
				Arrays.asList(new GroupRole[] { new BaseGroupRole(group, BaseRole.getRole(ADMINISTRATOR)) }).iterator());
		AppRBACRequestContext request = new AppRBACRequestContext("/rbac/changeLoginRole.do");
		// The test sets the user and subject on this session and restores the user at the end.
		BaseRBACSessionContext session = (BaseRBACSessionContext) request.getSessionContext();
		AuthConfig auth = RBACConfig.getRBACConfig().getAuth();
		try {
			session.setUser(user);
			// A membership role principal gives the subject a current role to replace.
			session.getSubject().getPrincipals().add(new RolePrincipal(MEMBERSHIP, "0"));
			AccessController controller = new AccessController(request);
			try {
				// With singleRoleLogin off, the change must throw RBACException.
				controller.changeCurrentRole(ADMINISTRATOR);
				fail("changed the role with rbac.auth.singleRoleLogin off");
			} catch (RBACException expected) {
			}
			// This changes the shared configuration, so finally turns it back off and resets the
			// session to the anonymous user.
			auth.setSingleRoleLogin(true);
			controller.changeCurrentRole(ADMINISTRATOR);
			// The new role principal replaces the membership one, and the request then sees only
			// the administrator role.
			assertTrue(session.getSubject().getPrincipals().contains(new RolePrincipal(ADMINISTRATOR, "0")));
			assertFalse(session.getSubject().getPrincipals().contains(new RolePrincipal(MEMBERSHIP, "0")));
			assertEquals(Arrays.asList(new String[] { ADMINISTRATOR }), ids(request.getRequestRoles()));
			// A role the user does not hold is ignored.
			controller.changeCurrentRole("9999999999999999");
			assertEquals(Arrays.asList(new String[] { ADMINISTRATOR }), ids(request.getRequestRoles()));
		} finally {
			auth.setSingleRoleLogin(false);
			session.setUser(AnonymousUser.getAnonymouseUser());
		}
	}

	public void testUserMovedToAnotherGroupKeepsTheNewGroup() throws Exception {
		Group from = newGroup(BaseGroup.getRootGroup());
		Group to = newGroup(BaseGroup.getRootGroup());
		User user = newUser(from);
		// Saving after setGroupId moves the user, and the count shows the row now has the new
		// group.
		user.setGroupId(to.getId());
		user.save();
		assertEquals(to.getId(), user.getGroupId());
		assertEquals(1, count("SELECT COUNT(*) FROM RBAC_USER WHERE GROUPID = ?", to.getId()));
	}

	public void testLastPageOfUsersHoldsOnePageWhenTheCountIsAMultiple() throws Exception {
		Group group = newGroup(BaseGroup.getRootGroup());
		List users = new ArrayList();
		for (int i = 0; i < 4; i++) {
			users.add(newUser(group).getId());
		}
		PageCondition last = new PageCondition();
		last.setRows(2);
		// SEARCH_LAST asks for the last page: with 4 users and 2 rows per page, it holds users 3
		// and 4 rather than an empty page.
		last.setOrder(PageCondition.SEARCH_LAST);
		last.setStartId("");
		PageResult page = ((BaseGroup) group).getUsersCreated(last);
		assertEquals(2, page.getCount());
		// This expectation relies on users being listed in creation order.
		assertEquals(users.get(2), page.getFirstId());
		assertEquals(users.get(3), page.getLastId());
	}
}
