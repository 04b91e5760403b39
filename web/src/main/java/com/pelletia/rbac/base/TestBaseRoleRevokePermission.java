/*
 * Builds a small group tree under the root group, with one resource, one permission and roles in
 * several groups, links the groups through grantGroupGroupRole, then revokes the permission from
 * one role and checks what another role still holds. Every test calls clear() and then init()
 * first, because the groups live under the shared root group and would otherwise pile up across
 * runs. testPermformance also adds a deeper chain through buildGroupTree and prints timestamps
 * around a single revoke.
 */
package com.pelletia.rbac.base;

import com.pelletia.rbac.Group;
import com.pelletia.rbac.Permission;
import com.pelletia.rbac.Resource;
import com.pelletia.rbac.Role;

import java.util.Iterator;

import junit.framework.TestCase;

/**
 * 
 * <p>Title:cNextRBAC</p>
 *
 */
public class TestBaseRoleRevokePermission extends TestCase {

private Role A = null;
private Role B = null;
private Role C = null;
private Group groupA = null;
private Group groupB = null;
private Group groupC = null;
private Group groupD = null;
private Permission permissionA = null;
private Resource resourceA = null;

	public TestBaseRoleRevokePermission() {
		super();
		groupA = null;
		groupB = null;
		groupC = null;
		groupD = null;		
	}
	
	/**
	 * level is tested before it is incremented, so calls at levels 0, 1 and 2 add children and the
	 * call at level 3 returns. The loop runs once, for i = 1 only, so each call adds one child.
	 * From root "r" with role B, this gives the chain rc1, rc1c1, rc1c1c1, and roles Bc21,
	 * Bc21c21, Bc21c21c21 created in each parent, granted permissionA and passed to the child.
	 */
	public void buildGroupTree(Group group,Role parentRole,int level) throws Exception{
		if(level++ > 2)
		{return;}
		Group child = null;
		for(int i=1;i<2;i++){
			child = group.createChild(group.getName() + "c" + i);
			child.save();
			Role grantRole = group.createRole(parentRole.getName() + "c2" + i);
			grantRole.save();
			grantRole.grant(permissionA);
			child.grantGroupGroupRole(child.getParent(),new BaseGroupRole(child.getParent(),grantRole));
			buildGroupTree(child,grantRole,level);
		}
	}

	/**
	 * Removes every direct child of the root group so that init() starts from a root with no
	 * children.
	 */
	private void clear() throws Exception{
		Iterator childrens = BaseGroup.getRootGroup().getChildren();
		while(childrens.hasNext()){
			Group child = (Group)childrens.next();
			child.remove();
		}
	}
    /**
     * Creates groupA under the root, a root resource with permissionA in groupA, then groupB,
     * groupC and groupD as children of groupA. Roles A, B and C are created in groupA, groupB and
     * groupC; only A is granted permissionA here, and each test adds the rest of the grants.
     */
    private void init() throws Exception{		
		BaseGroup.getRootGroup().setName("r");
		BaseGroup.getRootGroup().save();
		
		groupA = BaseGroup.getRootGroup().createChild("groupA");
		groupA.save();
		//populate resources and permissions
		resourceA = groupA.createRootResource("resource");
		resourceA.setURL("resource");
		resourceA.save();
		permissionA = resourceA.createPermission("permissionA");
		permissionA.setURL("permissionA");
		permissionA.setType("entry");
		permissionA.save();
		//populate groups and roles
		groupB = groupA.createChild("groupB");
		groupB.save();
		
		groupC = groupA.createChild("groupC");
		groupC.save();

		C = groupC.createRole("C");
		C.save();
				
		groupD = groupA.createChild("groupD");
		groupD.save();
		
		A = groupA.createRole("A");
		A.save();
		A.grant(permissionA);
		

		B = groupB.createRole("B");
		B.save();}

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
	}

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testPermformance() throws Exception{
		TestBaseRoleRevokePermission.this.clear();
		TestBaseRoleRevokePermission.this.init();
		// Role A is passed from groupA to groupB and to the root group, and B goes from groupB
		// back to groupA, so the revoke below has to work through these links as well as the chain
		// built by buildGroupTree.
		groupA.grantGroupGroupRole(groupB,new BaseGroupRole(groupB,A));		
		groupA.grantGroupGroupRole(BaseGroup.getRootGroup(),new BaseGroupRole(BaseGroup.getRootGroup(),A));		
		groupB.grantGroupGroupRole(groupA,new BaseGroupRole(groupA,B));		
		B.grant(permissionA);
		buildGroupTree(BaseGroup.getRootGroup(),B,0);
		
		System.out.println("begin revoke:" + System.currentTimeMillis());
		A.revoke(permissionA);
		System.out.println("end revoke:" + System.currentTimeMillis());
	}
	
	/**
	 * B and C each get permissionA directly. The assertion expects B to keep at least one
	 * permission after C loses it.
	 */
	public void testRevokeCase1() throws Exception{
		TestBaseRoleRevokePermission.this.clear();
		TestBaseRoleRevokePermission.this.init();
		groupA.grantGroupGroupRole(groupB,new BaseGroupRole(groupB,A));		
		groupA.grantGroupGroupRole(groupC,new BaseGroupRole(groupC,A));		
		C.grant(permissionA);
		groupC.grantGroupGroupRole(groupB,new BaseGroupRole(groupB,C));		
		groupC.grantGroupGroupRole(groupD,new BaseGroupRole(groupD,A));	
		groupD.grantGroupGroupRole(groupB,new BaseGroupRole(groupB,A));
		groupB.grantGroupGroupRole(groupD,new BaseGroupRole(groupD,B));	
		B.grant(permissionA);
		C.revoke(permissionA);
		assertTrue(B.getPermissions().hasNext());
	}
	
	/**
	 * B gets permissionA directly while A is passed down through groupB, groupC and groupD. The
	 * assertion expects revoking from A to leave B with no permissions at all.
	 */
	public void testRevokeCase2() throws Exception{
		TestBaseRoleRevokePermission.this.clear();
		TestBaseRoleRevokePermission.this.init();
		groupA.grantGroupGroupRole(groupB,new BaseGroupRole(groupB,A));		
		groupA.grantGroupGroupRole(groupC,new BaseGroupRole(groupC,A));		
		groupC.grantGroupGroupRole(groupD,new BaseGroupRole(groupD,A));	
		groupD.grantGroupGroupRole(groupB,new BaseGroupRole(groupB,A));
		groupB.grantGroupGroupRole(groupD,new BaseGroupRole(groupD,B));	
		B.grant(permissionA);
		A.revoke(permissionA);
		assertFalse(B.getPermissions().hasNext());
	}

}
