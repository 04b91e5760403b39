/*
 * Tests how a group reports its users and roles. testGetRoles builds a four-level chain of groups,
 * each with one role per JavaLikeScope, records which roles every level is expected to see, and
 * checks them with expectedObjectsAllInResultObjects. testUserRoles grants a role to a user in a
 * group and looks the user up by that role. testUser prints the roles created in a group with a
 * fixed id, and testGetGroups has an empty body.
 */
package com.pelletia.rbac.base;

import com.pelletia.rbac.Group;
import com.pelletia.rbac.JavaLikeScope;
import com.pelletia.rbac.Role;
import com.pelletia.rbac.User;

import java.util.ArrayList;
import java.util.Iterator;

import junit.framework.TestCase;

/**
 * <p>Title:TestBaseUser.java</p>
 *
 */
public class TestBaseUser  extends TestCase {
	private BaseGroup baseGroup = null;

	/**
	 * Returns true when every expected object equals at least one object yielded by the iterator.
	 * The iterator is first drained into a list because it can be read only once and each expected
	 * object needs a full scan. Extra results are ignored, an empty expected list gives true, and
	 * the method returns false at the first expected object with no match. For example, expected
	 * [a, b] against results [b, c, a] gives true, while [a, d] returns false at d.
	 */
	private boolean expectedObjectsAllInResultObjects(ArrayList expectedObjects,Iterator resultObjects){
		ArrayList _resultObjects = new ArrayList();
		while(resultObjects.hasNext()){
			_resultObjects.add(resultObjects.next());
		}
		boolean expectedObjectInResultObjects = false;
		for(int i=0;i<expectedObjects.size();i++){
			expectedObjectInResultObjects = false;
			for(int j=0;j<_resultObjects.size();j++){
				if(expectedObjects.get(i).equals(_resultObjects.get(j))){
					expectedObjectInResultObjects = true;
					// This continue affects only the inner loop, so the scan goes on after a
					// match; the flag stays true either way.
					continue;
				}
			}
			// Any expected object without a match ends the check with false, so the outcome does
			// not depend on the order of the expected list.
			if(expectedObjectInResultObjects == true){
				continue;
			}else{
				return false;
			}
		}
		return true;
	}

	public TestBaseUser() {
		super();
	}

	/* (非 Javadoc)
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
		baseGroup = new BaseGroup();
	}

	/* (非 Javadoc)
	 * @see junit.framework.TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		baseGroup = null;
		super.tearDown();
	}

	/**
	 * Test method for {@link com.pelletia.rbac.base.BaseGroup#getGroups()}.
	 */
	public void testGetGroups() throws Exception {

	}


	/**
	 * Test method for
	 * {@link com.pelletia.rbac.base.BaseGroup#getRoles()}.
	 */
	private void testGetRoles() throws Exception {
				
		// The four lists encode which roles each level should see. A group sees all four of its
		// own roles and the public roles of every group below it. From groups above it, it sees
		// public and protected roles, plus package roles only from its direct parent. Private
		// roles of other groups appear in no list.
		ArrayList baseGroupRoles = new ArrayList();
		ArrayList childGroupRoles = new ArrayList();
		ArrayList grantChildRoles = new ArrayList();
		ArrayList greatGrantChildRoles = new ArrayList();
				
		Role publicRole = baseGroup.createRole("");
		publicRole.setName("publicRole");
		publicRole.setScope(JavaLikeScope.PUBLIC_SCOPE);
		publicRole.save();
		baseGroupRoles.add(publicRole);
		childGroupRoles.add(publicRole);
		grantChildRoles.add(publicRole);
		greatGrantChildRoles.add(publicRole);
		
		
		Role proectedRole = baseGroup.createRole("");
		proectedRole.setName("proectedRole");
		proectedRole.setScope(JavaLikeScope.PROTECTED_SCOPE);
		proectedRole.save();
		baseGroupRoles.add(proectedRole);
		childGroupRoles.add(proectedRole);
		grantChildRoles.add(proectedRole);
		greatGrantChildRoles.add(proectedRole);

		// The package role appears only in the lists for its own group and the direct child, not
		// for the grandchild or great-grandchild.
		Role packageRole = baseGroup.createRole("");
		packageRole.setName("packageRole");
		packageRole.setScope(JavaLikeScope.PACKAGE_SCOPE);
		packageRole.save();
		baseGroupRoles.add(packageRole);
		childGroupRoles.add(packageRole);
		
		// The private role appears only in the list for the group that created it.
		Role privateRole = baseGroup.createRole("");
		privateRole.setName("privateRole");
		privateRole.setScope(JavaLikeScope.PRIVATE_SCOPE);
		privateRole.save();
		baseGroupRoles.add(privateRole);
					
		BaseGroup childGroup = (BaseGroup)baseGroup.createChild("");
		childGroup.setName("childGroup");
		
		Role childPublicRole = childGroup.createRole("");
		childPublicRole.setName("childPulicRole");
		childPublicRole.setScope(JavaLikeScope.PUBLIC_SCOPE);
		childPublicRole.save();
		// The public role of the child group is also expected in the base group's list, so roles
		// are meant to be visible upward as well as downward.
		baseGroupRoles.add(childPublicRole);
		childGroupRoles.add(childPublicRole);
		grantChildRoles.add(childPublicRole);
		greatGrantChildRoles.add(childPublicRole);
		
		
		Role childProectedRole = childGroup.createRole("");
		childProectedRole.setName("childProectedRole");
		childProectedRole.setScope(JavaLikeScope.PROTECTED_SCOPE);
		childProectedRole.save();
		childGroupRoles.add(childProectedRole);
		grantChildRoles.add(childProectedRole);
		greatGrantChildRoles.add(childProectedRole);
				
		// The child's package role is expected in the grandchild's list, since the child is its
		// direct parent, but not in the great-grandchild's list.
		Role childPackageRole = childGroup.createRole("");
		childPackageRole.setName("childPackageRole");
		childPackageRole.setScope(JavaLikeScope.PACKAGE_SCOPE);
		childPackageRole.save();
		childGroupRoles.add(childPackageRole);
		grantChildRoles.add(childPackageRole);
		
		Role childPrivateRole = childGroup.createRole("");
		childPrivateRole.setName("childPrivateRole");
		childPrivateRole.setScope(JavaLikeScope.PRIVATE_SCOPE);
		childPrivateRole.save();
		childGroupRoles.add(childPrivateRole);
		
		
		// The grandchild group is created from childGroup, which makes the chain of groups four
		// levels deep.
		Group grantChildGroup = childGroup.createChild("");
		grantChildGroup.setName("grantChildGroup");
		grantChildGroup.save();
		
		Role grandChildPublicRole = grantChildGroup.createRole("");
		grandChildPublicRole.setName("grandChildPublicRole");
		grandChildPublicRole.setScope(JavaLikeScope.PUBLIC_SCOPE);
		grandChildPublicRole.save();
		baseGroupRoles.add(grandChildPublicRole);
		childGroupRoles.add(grandChildPublicRole);
		grantChildRoles.add(grandChildPublicRole);
		greatGrantChildRoles.add(grandChildPublicRole);
		
		Role grantChildProectedRole = grantChildGroup.createRole("");
		grantChildProectedRole.setName("grantChildProectedRole");
		grantChildProectedRole.setScope(JavaLikeScope.PROTECTED_SCOPE);
		grantChildProectedRole.save();
		grantChildRoles.add(grantChildProectedRole);
		greatGrantChildRoles.add(grantChildProectedRole);
		
		Role grantChildPackageRole = grantChildGroup.createRole("");
		grantChildPackageRole.setName("grantChildPackageRole");
		grantChildPackageRole.setScope(JavaLikeScope.PACKAGE_SCOPE);
		grantChildPackageRole.save();
		grantChildRoles.add(grantChildPackageRole);
		greatGrantChildRoles.add(grantChildPackageRole);
							
		Role grantChildPrivateRole = grantChildGroup.createRole("");
		grantChildPrivateRole.setName("grantChildPrivateRole");
		grantChildPrivateRole.setScope(JavaLikeScope.PRIVATE_SCOPE);
		grantChildPrivateRole.save();
		grantChildRoles.add(grantChildPrivateRole);
		
		Group greatGrantChildGroup = grantChildGroup.createChild("");
		greatGrantChildGroup.setName("greatGrantChildGroup");
		greatGrantChildGroup.save();	
		Role greatGrandChildPublicRole = greatGrantChildGroup.createRole("");
		greatGrandChildPublicRole.setName("greatGrandChildPublicRole");
		greatGrandChildPublicRole.setScope(JavaLikeScope.PUBLIC_SCOPE);
		greatGrandChildPublicRole.save();
		baseGroupRoles.add(greatGrandChildPublicRole);
		childGroupRoles.add(greatGrandChildPublicRole);
		grantChildRoles.add(greatGrandChildPublicRole);
		greatGrantChildRoles.add(greatGrandChildPublicRole);
		
		Role greatGrantChildProectedRole = greatGrantChildGroup.createRole("");
		greatGrantChildProectedRole.setName("greatGrantChildProectedRole");
		greatGrantChildProectedRole.setScope(JavaLikeScope.PROTECTED_SCOPE);
		greatGrantChildProectedRole.save();
		// The deepest group expects public and protected roles from all three ancestors, but
		// package roles only from the grandchild group, which is its direct parent.
		greatGrantChildRoles.add(greatGrantChildProectedRole);
		
		Role greatGrantChildPackageRole = greatGrantChildGroup.createRole("");
		greatGrantChildPackageRole.setName("greatGrantChildPackageRole");
		greatGrantChildPackageRole.setScope(JavaLikeScope.PACKAGE_SCOPE);
		greatGrantChildPackageRole.save();
		greatGrantChildRoles.add(greatGrantChildPackageRole);
		
		Role greatGrantChildPrivateRole = greatGrantChildGroup.createRole("");
		greatGrantChildPrivateRole.setName("greatGrantChildPrivateRole");
		greatGrantChildPrivateRole.setScope(JavaLikeScope.PRIVATE_SCOPE);
		greatGrantChildPrivateRole.save();
		greatGrantChildRoles.add(greatGrantChildPrivateRole);

		// Each assertion checks only that the expected roles are a subset of what getRoles
		// returns, so an extra role would not fail it.
		assertEquals("group usable role",true,expectedObjectsAllInResultObjects(baseGroupRoles,baseGroup.getRoles()));
		assertEquals("child group usable role",true,expectedObjectsAllInResultObjects(childGroupRoles,childGroup.getRoles()));
		assertEquals("grant child group usable role",true,expectedObjectsAllInResultObjects(grantChildRoles,grantChildGroup.getRoles()));
		assertEquals("great grant chile group usable role",true,expectedObjectsAllInResultObjects(greatGrantChildRoles,greatGrantChildGroup.getRoles()));
	}

	public void testUser() throws Exception
	{
		// Sets a fixed id on a fresh group and prints every role that getRolesCreated yields for
		// it. Nothing is asserted, so the test fails only if a call throws.
		baseGroup.setId("009000");
        Iterator usersIterator = baseGroup.getRolesCreated();
		while(usersIterator.hasNext())
		{
			Role role =  (Role)usersIterator.next();
			System.out.println(role);
		}
	}
	/**
	 * Test method for
	 * {@link com.pelletia.rbac.base.BaseUser#save()}.
	 */
	public void testUserRoles() throws Exception{				
		// The user and the role are both created in and saved by the same group, and the grant
		// then pairs that group with the role.
		User user = baseGroup.createUser("","");
		user.setName("User");
		user.setLoginName("loginName");
		user.setPassword("password");
		user.save();			
				
		Role role = baseGroup.createRole("");
		role.setName("Role");
		role.save();
			
		baseGroup.grantUserGroupRole(user,new BaseGroupRole(baseGroup,role));
			
		// getUsers(role) should yield the user once the group holds the grant; comparison uses
		// equals over every element.
		Iterator usersByRoleIterator = baseGroup.getUsers(role);
		boolean userExistGetUsersByRole = false;
		while(usersByRoleIterator.hasNext()){
			if(user.equals(usersByRoleIterator.next())){
				userExistGetUsersByRole = true;
			}
		}
		assertEquals("user has the role ",true,userExistGetUsersByRole);
		// The grant is revoked after the assertion and not in a finally block, so it is undone
		// only when the assertion passes.
		baseGroup.revokeUserGroupRole(user,new BaseGroupRole(baseGroup,role));
	}
}
