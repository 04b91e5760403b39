package com.pelletia.rbac.sample;

import com.pelletia.workflow.api.resources.AbstractResourceProvider;
import com.pelletia.workflow.api.resources.Role;
import com.pelletia.workflow.api.resources.User;

import junit.framework.TestCase;

/**
 * The test acts as the workflow engine: it reads the roles and the users of a role (in a group) through
 * the provider, on the seeded administrator.
 */
public class InforFlowResourceProviderTest extends TestCase {

	private static User find(User[] users, String name) {
		for (int i = 0; i < users.length; i++) {
			if (users[i].getName().equals(name)) {
				return users[i];
			}
		}
		return null;
	}

	public void testTheHostReadsRolesAndUsers() {
		AbstractResourceProvider provider = new InforFlowResourceProvider();
		String role = null;
		Role[] roles = provider.getRoles();
		for (int i = 0; i < roles.length; i++) {
			if (roles[i].getName().equals("administrator")) {
				role = roles[i].getId();
			}
		}
		assertEquals("0000000000000001", role);

		User admin = find(provider.getUsers(role), "Administrator");
		assertEquals("000000000000", admin.getInstCode());
		assertNotNull(find(provider.getUsers(role, "000000000000"), "Administrator"));
		assertEquals("Administrator", provider.getUser(admin.getId()).getName());
		assertTrue(provider.getUsers().length >= 1);
		assertNull(provider.getUser("no such user"));
	}
}
