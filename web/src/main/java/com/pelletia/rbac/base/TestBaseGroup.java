/*
 * JUnit 3 tests for BaseGroup covering which roles each level of a group hierarchy can see, saving
 * and existence checks with parent and child links, and granting a group role to a user. setUp
 * builds a fresh, unsaved BaseGroup with fixed attributes before each test, and tearDown drops it
 * and closes the connection field if one is set. testGetRoles builds a chain of four nested
 * groups, each owning one role per JavaLikeScope, and fills one expected list per level as it
 * goes. It then checks through expectedObjectsAllInResultObjects that every expected role appears
 * in that level's getRoles. The checks are subset checks, so extra returned roles do not fail a
 * test.
 */
package com.pelletia.rbac.base;

import com.pelletia.rbac.Group;
import com.pelletia.rbac.JavaLikeScope;
import com.pelletia.rbac.Role;
import com.pelletia.rbac.User;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;

import junit.framework.TestCase;

public class TestBaseGroup extends TestCase {
	private BaseGroup baseGroup = null;
	Connection connection = null;
	
	/**
	 * 检验expected中的每个对象是否都在result中出现
	 * 
	 * @param expected
	 * @param result
	 * @return
	 */
	private boolean expectedObjectsAllInResultObjects(ArrayList expected,
			Iterator result) {

		// Drains the iterator into a list first, because an Iterator can be walked only once while
		// the inner loop rescans the results for every expected element.
		ArrayList r = new ArrayList();
		while (result.hasNext()) {
			r.add(result.next());
		}
		boolean exist = false;
		// Returns false at the first expected element with no equal result. An empty expected list
		// returns true, and duplicates in expected need only one match. Example: expected [a, b]
		// against results [b, c] finds no match for a and returns false.
		for (int i = 0; i < expected.size(); i++) {
			exist = false;
			for (int j = 0; j < r.size(); j++) {
				// Matching uses the expected element's equals, so the Role or Group equality
				// decides what counts as present.
				if (expected.get(i).equals(r.get(j)))
					exist = true;
			}
			if (!exist) {
				return false;
			}
		}
		return true;
	}

	protected void setUp() throws Exception {// 测试之前的确定工作
		super.setUp();
		// Each test gets a new group object that is not saved here; testGroup relies on it not
		// existing yet.
		baseGroup = new BaseGroup();
		baseGroup.setName("testGroupUserPermission");
		baseGroup.setCode("code");
		baseGroup.setBriefName("briefName");
		baseGroup.setType("orgnization");
		baseGroup.setDescription("hello group");
		baseGroup.setNodeName("node");
	}

	protected void tearDown() throws Exception {
		baseGroup = null;
		if (connection != null) {
			connection.close();
		}
		super.tearDown();
	}

	/**
	 * The four lists encode the expected visibility. A group sees all of its own roles, the public
	 * and protected roles of every ancestor, the package role of its direct parent only, and the
	 * public roles of every descendant. Private roles appear only in their owner's list. For
	 * example, the grandchild expects 2 roles from the base, 3 from the child, its own 4 and 1
	 * from the great-grandchild, 10 in all.
	 */
	public void testGetRoles() throws Exception {
		ArrayList baseGroupRoles = new ArrayList();
		ArrayList childGroupRoles = new ArrayList();
		ArrayList grandChildRoles = new ArrayList();
		ArrayList greatGrandChildRoles = new ArrayList();
		// Each role is created with an empty argument, named and given a scope, and saved before
		// it is added to any expected list.
		Role publicRole = baseGroup.createRole("");
		publicRole.setName("publicRole");
		publicRole.setScope(JavaLikeScope.PUBLIC_SCOPE);
		publicRole.save();
		baseGroupRoles.add(publicRole);
		childGroupRoles.add(publicRole);
		grandChildRoles.add(publicRole);
		greatGrandChildRoles.add(publicRole);

		Role proectedRole = baseGroup.createRole("");
		proectedRole.setName("proectedRole");
		proectedRole.setScope(JavaLikeScope.PROTECTED_SCOPE);
		proectedRole.save();
		baseGroupRoles.add(proectedRole);
		childGroupRoles.add(proectedRole);
		grandChildRoles.add(proectedRole);
		greatGrandChildRoles.add(proectedRole);

		Role packageRole = baseGroup.createRole("");
		packageRole.setName("packageRole");
		packageRole.setScope(JavaLikeScope.PACKAGE_SCOPE);
		packageRole.save();
		baseGroupRoles.add(packageRole);
		childGroupRoles.add(packageRole);

		Role privateRole = baseGroup.createRole("");
		privateRole.setName("privateRole");
		privateRole.setScope(JavaLikeScope.PRIVATE_SCOPE);
		privateRole.save();
		baseGroupRoles.add(privateRole);

		// The child is created from baseGroup and cast to BaseGroup; its roles and the deeper
		// groups hang off it.
		BaseGroup childGroup = (BaseGroup) baseGroup.createChild("");
		
		childGroup.setName("childGroup");
		Role childPublicRole = childGroup.createRole("");
		childPublicRole.setName("childPulicRole");
		childPublicRole.setScope(JavaLikeScope.PUBLIC_SCOPE);
		childPublicRole.save();
		baseGroupRoles.add(childPublicRole);
		childGroupRoles.add(childPublicRole);
		grandChildRoles.add(childPublicRole);
		greatGrandChildRoles.add(childPublicRole);

		Role childProectedRole = childGroup.createRole("");
		childProectedRole.setName("childProectedRole");
		childProectedRole.setScope(JavaLikeScope.PROTECTED_SCOPE);
		childProectedRole.save();
		childGroupRoles.add(childProectedRole);
		grandChildRoles.add(childProectedRole);
		greatGrandChildRoles.add(childProectedRole);

		Role childPackageRole = childGroup.createRole("");
		childPackageRole.setName("childPackageRole");
		childPackageRole.setScope(JavaLikeScope.PACKAGE_SCOPE);
		childPackageRole.save();
		childGroupRoles.add(childPackageRole);
		grandChildRoles.add(childPackageRole);

		Role childPrivateRole = childGroup.createRole("");
		childPrivateRole.setName("childPrivateRole");
		childPrivateRole.setScope(JavaLikeScope.PRIVATE_SCOPE);
		childPrivateRole.save();
		childGroupRoles.add(childPrivateRole);

		// The grandchild and great-grandchild are saved before roles are created on them.
		Group grantChildGroup = childGroup.createChild("");
		grantChildGroup.setName("grantChildGroup");
		grantChildGroup.save();
		Role grandChildPublicRole = grantChildGroup.createRole("");
		grandChildPublicRole.setName("grandChildPublicRole");
		grandChildPublicRole.setScope(JavaLikeScope.PUBLIC_SCOPE);
		grandChildPublicRole.save();
		baseGroupRoles.add(grandChildPublicRole);
		childGroupRoles.add(grandChildPublicRole);
		grandChildRoles.add(grandChildPublicRole);
		greatGrandChildRoles.add(grandChildPublicRole);

		Role grantChildProectedRole = grantChildGroup.createRole("");
		grantChildProectedRole.setName("grantChildProectedRole");
		grantChildProectedRole.setScope(JavaLikeScope.PROTECTED_SCOPE);
		grantChildProectedRole.save();
		grandChildRoles.add(grantChildProectedRole);
		greatGrandChildRoles.add(grantChildProectedRole);

		Role grantChildPackageRole = grantChildGroup.createRole("");
		grantChildPackageRole.setName("grantChildPackageRole");
		grantChildPackageRole.setScope(JavaLikeScope.PACKAGE_SCOPE);
		grantChildPackageRole.save();
		grandChildRoles.add(grantChildPackageRole);
		greatGrandChildRoles.add(grantChildPackageRole);

		Role grantChildPrivateRole = grantChildGroup.createRole("");
		grantChildPrivateRole.setName("grantChildPrivateRole");
		grantChildPrivateRole.setScope(JavaLikeScope.PRIVATE_SCOPE);
		grantChildPrivateRole.save();
		grandChildRoles.add(grantChildPrivateRole);

		Group greatGrantChildGroup = grantChildGroup.createChild("");
		greatGrantChildGroup.setName("greatGrantChildGroup");
		greatGrantChildGroup.save();
		Role greatGrandChildPublicRole = greatGrantChildGroup.createRole("");
		greatGrandChildPublicRole.setName("greatGrandChildPublicRole");
		greatGrandChildPublicRole.setScope(JavaLikeScope.PUBLIC_SCOPE);
		greatGrandChildPublicRole.save();
		baseGroupRoles.add(greatGrandChildPublicRole);
		childGroupRoles.add(greatGrandChildPublicRole);
		grandChildRoles.add(greatGrandChildPublicRole);
		greatGrandChildRoles.add(greatGrandChildPublicRole);

		Role greatGrantChildProectedRole = greatGrantChildGroup.createRole("");
		greatGrantChildProectedRole.setName("greatGrantChildProectedRole");
		greatGrantChildProectedRole.setScope(JavaLikeScope.PROTECTED_SCOPE);
		greatGrantChildProectedRole.save();
		greatGrandChildRoles.add(greatGrantChildProectedRole);

		Role greatGrantChildPackageRole = greatGrantChildGroup.createRole("");
		greatGrantChildPackageRole.setName("greatGrantChildPackageRole");
		greatGrantChildPackageRole.setScope(JavaLikeScope.PACKAGE_SCOPE);
		greatGrantChildPackageRole.save();
		greatGrandChildRoles.add(greatGrantChildPackageRole);

		Role greatGrantChildPrivateRole = greatGrantChildGroup.createRole("");
		greatGrantChildPrivateRole.setName("greatGrantChildPrivateRole");
		greatGrantChildPrivateRole.setScope(JavaLikeScope.PRIVATE_SCOPE);
		greatGrantChildPrivateRole.save();
		greatGrandChildRoles.add(greatGrantChildPrivateRole);

		// One assertion per level, each comparing that level's expected list with its own
		// getRoles.
		assertEquals("group usable role", true, expectedObjectsAllInResultObjects(
				baseGroupRoles, baseGroup.getRoles()));
		assertEquals("child group usable role", true,
				expectedObjectsAllInResultObjects(childGroupRoles, childGroup.getRoles()));
		assertEquals("grant child group usable role", true,
				expectedObjectsAllInResultObjects(grandChildRoles,
						grantChildGroup.getRoles()));
		assertEquals("great grant chile group usable role", true,
				expectedObjectsAllInResultObjects(greatGrandChildRoles,
						greatGrantChildGroup.getRoles()));
	}

	public void testGetUsableResource() throws Exception {

	}

	public void testGetUsableResources() throws Exception {

	}

	/*
	 * 1.group的属性值 2. group.setValid(true)有效,group.exist(); 3.group
	 * equals方法getParent,getChildred,getRootGroup方法的正确实现
	 */
	public void testGroup() throws Exception {
		// A group created with new reports the root group as its parent even before any save.
		assertEquals("group parent value", BaseGroup.getRootGroup(), baseGroup
				.getParent());

		assertEquals("group exist", false, baseGroup.exist());// 没有用setValid(true),false
		// The first save stores the group before it is marked valid; the exist check at the end of
		// this block relies on the second save after setValid(true).
		baseGroup.save();
		baseGroup.setValid(true);
		baseGroup.save();
		assertEquals(true, baseGroup.exist());// 有效,返回true

		// Round trip: the group loaded by its id must carry the same id.
		assertEquals("return value", baseGroup.getId(), (BaseGroup.getGroup(
				baseGroup.getId())).getId());
		// 检验getParent,getChildred,是否正确实现.
		Iterator rootChildGroups = (baseGroup.getParent()).getChildren();
		// hasNext only shows that the root has some child; the loop below checks that baseGroup
		// itself is among them.
		assertEquals(true, rootChildGroups.hasNext());// root chile
		// group exist.nomean baseGroup exist

		// 检验根的孩子中是否存在 更新过group.
		boolean exist = false;
		// Continues the same iterator used by the hasNext assertion, so no child is skipped.
		while (rootChildGroups.hasNext()) {
			if (baseGroup.equals(rootChildGroups.next()))
				exist = true;
		}
		assertEquals("group exist ", true, exist);

		// After remove, exist reports false.
		baseGroup.remove();
		assertEquals(false, baseGroup.exist());// 已经被删除了

	}

	/*
	 * 1.group grant to user role 2. user grant to group role
	 */
	public void testGroupUserRole() throws Exception {
		// The user and the role are both created through baseGroup and saved before the grant.
		User user = baseGroup.createUser("", "");
		user.setName("User");
		user.setLoginName("loginName");
		user.setPassword("password");
		user.save();
		Role role = baseGroup.createRole("");
		role.setName("Role");
		role.save();

		// The grant pairs the group and the role in a BaseGroupRole, while getUsers is queried by
		// the role alone.
		baseGroup.grantUserGroupRole(user,
				new BaseGroupRole(baseGroup, role));
		Iterator usersByRole = baseGroup.getUsers(role);
		boolean userExistGetUsersByRole = false;

		while (usersByRole.hasNext()) {
			if (user.equals(usersByRole.next()))
				userExistGetUsersByRole = true;
		}
		assertEquals("user has the role ", true, userExistGetUsersByRole);

		// The revoke passes a separately constructed BaseGroupRole holding the same group and role
		// as the one granted.
		baseGroup.revokeUserGroupRole(user, new BaseGroupRole(
				baseGroup, role));
		if (connection != null) {
			connection.close();
		}

	}
}
