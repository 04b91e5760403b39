/*
 * JUnit tests of revoking group-to-group role grants over a fixed tree under the root group: A has
 * children B and C, and B has children D and E. Each test clears the root's children, builds the
 * tree and creates a role in A with a given scope. It then makes a chain of grants that includes a
 * cycle, grants the role to a user through B, lets A revoke its grant to B, and checks which
 * groups still have grantors. Private cases expect every grant to be gone after the revoke, and
 * protected cases expect every grant to remain. tearDown clears the root's children again.
 */
package com.pelletia.rbac.base;

import com.pelletia.rbac.Group;
import com.pelletia.rbac.GroupRole;
import com.pelletia.rbac.JavaLikeScope;
import com.pelletia.rbac.Role;
import com.pelletia.rbac.User;

import java.util.Iterator;

import junit.framework.TestCase;

public class TestBaseGroupGroupGroupRole extends TestCase {
	/**
	 * A through E hold the current tree; buildGroups reassigns them for each test.
	 */
	private Group A = null;

	private Group B = null;

	private Group C = null;

	private Group D = null;

	private Group E = null;

	private User user = null;

	/**
	 * 生成分组结构：<p>
	 * 
	 * 	A<p>
	 * 	B C<p>
	 * 	D E<p>
	 * 
	 * 根节点是Root
	 * @throws Exception
	 */
	private void buildGroups() throws Exception {
		// 把A设为root节点的子节点
		A = (BaseGroup) BaseGroup.getRootGroup().createChild("A");
		// Each group is saved right after creation, before any child is created from it.
		A.save();
		// 把B设为A节点的子节点
		B = A.createChild("B");
		B.save();
		// 把C设为A节点的子节点
		C = A.createChild("C");
		C.save();
		// 把D设为B节点的子节点
		D = B.createChild("D");
		D.save();
		// 把E设为B节点的子节点
		E = B.createChild("E");
		E.save();
	}

	/**
	 * grantor是否为group在grantGroupGroupRole上的授权者<p>
	 * true:grantor已经对group授权<p>
	 * false：grantor不是group的授权者<p>
	 * 		
	 * @param grantor
	 * @param group
	 * @param grantGroupGroupRole
	 * @return
	 * @throws Exception
	 */
	private boolean isGrantor(Group grantor, Group group,
			GroupRole grantGroupGroupRole) throws Exception {
		// Walks every grantor that group has for the given GroupRole and compares each one to
		// grantor with equals. It returns true at the first match and false when there are no
		// grantors.
		Iterator grantorGroup = group.getGrantors(grantGroupGroupRole);
		while (grantorGroup.hasNext()) {
			Object g = grantorGroup.next();
			if (g.equals(grantor)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Prints grantor names to standard output for diagnosis only. It consumes the iterator, so the
	 * assertions that follow call getGrantors again for fresh iterators.
	 */
	private void printGroupInfor(Iterator grantorGroup) {
		while (grantorGroup.hasNext()) {
			Group g = (Group) grantorGroup.next();
			System.out.println(g.getName());
		}
	}

	private void removeChildGroup() throws Exception {
		// Removes each direct child of the root group. It runs both at the start of each test and
		// in tearDown, so a test does not build on groups left over from an earlier run.
		Iterator children = BaseGroup.getRootGroup().getChildren();
		while (children.hasNext()) {
			Group g = (Group) children.next();
			g.remove();
		}
	}

	protected void setUp() throws Exception {
		super.setUp();

	}

	protected void tearDown() throws Exception {
		removeChildGroup();
		super.tearDown();
	}

	
	/**
	 * A<p>
	 * B C<p>
	 * D E<p>
	 * 根组下的A组已建立，通过grantGroupGroupRole
	 * 给B、C、D、E组授予role角色。该判断分成四种情况，
	 * 根据role的范围和groupRole所属组的不同而区分
	 * 在该例中，解释了private角色、groupRole属于A的情况
	 * @throws Exception
	 */
	public void testRevokeGroupGroupRoleCase1() throws Exception {
		// 把上次的测试数据全部都清空
		removeChildGroup();
		//生成分组结构  按照递归的方式添加节点  注意该组并没有生成根组ROOT
		buildGroups();

		// Case 1: a private role whose GroupRole belongs to A, and the same GroupRole instance is
		// passed along every grant.
		Role role = A.createRole("role");
		// 注意角色的分类：public、private、package、protected 
		// 在其他的测试代码中很多都是变的角色范围 role.setScope()
		role.setScope(JavaLikeScope.PRIVATE_SCOPE);
		role.save();

		// user to group role
		User user = A.createUser("user", "user");
		user.setPassword("user");
		user.save();

		GroupRole groupRole = new BaseGroupRole(A, role);
		A.grantGroupGroupRole(B, groupRole);
		//如果A是B在groupRole上的授权者 返回true 
		assertTrue(isGrantor(A, B, groupRole));

		// B passes on the role it received from A to C, D and E.
		B.grantGroupGroupRole(C, groupRole);
		assertTrue(isGrantor(B, C, groupRole));

		B.grantGroupGroupRole(D, groupRole);
		assertTrue(isGrantor(B, D, groupRole));

		B.grantGroupGroupRole(E, groupRole);
		assertTrue(isGrantor(B, E, groupRole));

		// groups circularly grant each other
		C.grantGroupGroupRole(B, groupRole);

		// Together with the previous grant, C grants B back and D grants C. B then has grantors A
		// and C, and C has grantors B and D, forming the cycle B to C to B.
		D.grantGroupGroupRole(C, groupRole);
		assertTrue(isGrantor(C, B, groupRole));

		B.grantUserGroupRole(user, groupRole);

		// group A revoke group B to group role
		A.revokeGroupGroupRole(B, groupRole);

		printGroupInfor(B.getGrantors(groupRole));
		// 这些组对groupRole的授权都被收回了
		assertFalse(C.getGrantors(groupRole).hasNext());
		assertFalse(B.getGrantors(groupRole).hasNext());
		assertFalse(D.getGrantors(groupRole).hasNext());
		assertFalse(E.getGrantors(groupRole).hasNext());

		// Rebuilds the grants, this time with A granting C directly. The final checks expect every
		// group to have a grantor again.
		A.grantGroupGroupRole(B, groupRole);
		assertTrue(isGrantor(A, B, groupRole));

		A.grantGroupGroupRole(C, groupRole);
		assertTrue(isGrantor(A, C, groupRole));

		B.grantGroupGroupRole(D, groupRole);
		assertTrue(isGrantor(B, D, groupRole));

		B.grantGroupGroupRole(E, groupRole);
		assertTrue(isGrantor(B, E, groupRole));

		C.grantGroupGroupRole(B, groupRole);
		assertTrue(isGrantor(C, B, groupRole));

		B.grantUserGroupRole(user, groupRole);

		D.grantGroupGroupRole(C, groupRole);

		assertTrue(B.getGrantors(groupRole).hasNext());
		assertTrue(C.getGrantors(groupRole).hasNext());
		assertTrue(D.getGrantors(groupRole).hasNext());
		assertTrue(E.getGrantors(groupRole).hasNext());
	}

	/**
	 * protected A grant/revoke B to groupRole of B
	 * 
	 * @throws Exception
	 */
	public void testRevokeGroupGroupRoleCase2() throws Exception {
		removeChildGroup();
		buildGroups();
		Role role = A.createRole("role");
		// Case 2: a protected role whose GroupRole belongs to B instead of A.
		role.setScope(JavaLikeScope.PROTECTED_SCOPE);
		role.save();

		// user to group role
		User user = A.createUser("user", "user");
		user.setPassword("user");
		user.save();

		GroupRole groupRole = new BaseGroupRole(B, role);
		
		A.grantGroupGroupRole(B, groupRole);
		assertTrue(isGrantor(A, B,groupRole));
		
		B.grantGroupGroupRole(C, groupRole);
		assertTrue(isGrantor(B, C,groupRole));
		
		B.grantGroupGroupRole(D, groupRole);
		assertTrue(isGrantor(B, D,groupRole));
		
		B.grantGroupGroupRole(E, groupRole);
		assertTrue(isGrantor(B, E,groupRole));
		//C又对B进行了授权
		C.grantGroupGroupRole(B, groupRole);
		
		D.grantGroupGroupRole(C, groupRole);
		assertTrue(isGrantor(C, B,groupRole));
		
		B.grantUserGroupRole(user, groupRole);

		// A revoke B to role
		A.revokeGroupGroupRole(B, groupRole);
		
		printGroupInfor(B.getGrantors(groupRole));
		assertTrue(C.getGrantors(groupRole).hasNext());
		assertTrue(B.getGrantors(groupRole).hasNext());
		assertTrue(D.getGrantors(groupRole).hasNext());
		assertTrue(E.getGrantors(groupRole).hasNext());
	}

	/**
	 * private A grant/revoke B to getGroup(B,role)
	 * @throws Exception
	 */
	public void testRevokeGroupGroupRoleCase3() throws Exception {
		removeChildGroup();
		buildGroups();
		
		//由A创建角色
		Role role = A.createRole("role");
		// Case 3: private again, but each grant uses a GroupRole built from the receiving group,
		// such as C's pair for the grant to C.
		role.setScope(JavaLikeScope.PRIVATE_SCOPE);
		role.save();

		// user to group role
		User user = A.createUser("user", "user");
		user.setPassword("user");
		user.save();
		// groupRole is B's pair, kept for the revoke and for queries on B. The other assertions
		// build fresh pairs with the same group and role and expect them to match the granted
		// ones.
		GroupRole groupRole = new BaseGroupRole(B, role);
		A.grantGroupGroupRole(B, new BaseGroupRole(B, role));
		assertTrue(isGrantor(A, B,new BaseGroupRole(B, role)));
		
		B.grantGroupGroupRole(C, new BaseGroupRole(C, role));
		assertTrue(isGrantor(B, C,new BaseGroupRole(C, role)));
		
		B.grantGroupGroupRole(D, new BaseGroupRole(D, role));
		assertTrue(isGrantor(B, D,new BaseGroupRole(D, role)));
		
		B.grantGroupGroupRole(E, new BaseGroupRole(E, role));
		assertTrue(isGrantor(B, E,new BaseGroupRole(E, role)));
		//C又对B进行了授权
		C.grantGroupGroupRole(B, new BaseGroupRole(B, role));
		
		D.grantGroupGroupRole(C, new BaseGroupRole(C, role));
		assertTrue(isGrantor(C, B,new BaseGroupRole(B, role)));
		//给user授予B的role角色
		B.grantUserGroupRole(user, new BaseGroupRole(B, role));

		// A revoke B to role
		A.revokeGroupGroupRole(B, groupRole);
		
		// The revoke uses B's GroupRole; the emptiness checks below query each group with a
		// GroupRole built from its own group.
		printGroupInfor(B.getGrantors(groupRole));
		//收回后不再有授权者
		assertFalse(C.getGrantors(new BaseGroupRole(C, role)).hasNext());
		assertFalse(B.getGrantors(groupRole).hasNext());
		assertFalse(D.getGrantors(new BaseGroupRole(D, role)).hasNext());
		assertFalse(E.getGrantors(new BaseGroupRole(E, role)).hasNext());
		//恢复
		A.grantGroupGroupRole(B, new BaseGroupRole(B, role));
		assertTrue(isGrantor(A, B,new BaseGroupRole(B, role)));
		
		A.grantGroupGroupRole(C, new BaseGroupRole(C, role));
		assertTrue(isGrantor(A, C,new BaseGroupRole(C, role)));
		
		B.grantGroupGroupRole(D, new BaseGroupRole(D, role));
		assertTrue(isGrantor(B, D,new BaseGroupRole(D, role)));
		
		B.grantGroupGroupRole(E, new BaseGroupRole(E, role));
		assertTrue(isGrantor(B, E,new BaseGroupRole(E, role)));
		C.grantGroupGroupRole(B, new BaseGroupRole(B, role));
		assertTrue(isGrantor(C, B,new BaseGroupRole(B, role)));
		
		B.grantUserGroupRole(user, new BaseGroupRole(B, role));

		D.grantGroupGroupRole(C, new BaseGroupRole(C, role));
		assertTrue(B.getGrantors(new BaseGroupRole(B, role)).hasNext());
		assertTrue(C.getGrantors(new BaseGroupRole(C, role)).hasNext());
		assertTrue(D.getGrantors(new BaseGroupRole(D, role)).hasNext());
		assertTrue(E.getGrantors(new BaseGroupRole(E, role)).hasNext());
	}
	
	/**
	 * protected A grant/revoke B to getGroup(B,role)
	 * @throws Exception
	 */
	public void testRevokeGroupGroupRoleCase4() throws Exception {
		removeChildGroup();
		buildGroups();
		
		//由A创建角色
		Role role = A.createRole("role");
		// Case 4: per-group pairs as in case 3, but with a protected role.
		role.setScope(JavaLikeScope.PROTECTED_SCOPE);
		role.save();

		// user to group role
		User user = A.createUser("user", "user");
		user.setPassword("user");
		user.save();
		GroupRole groupRole = new BaseGroupRole(B, role);
		A.grantGroupGroupRole(B, new BaseGroupRole(B, role));
		assertTrue(isGrantor(A, B,new BaseGroupRole(B, role)));
		
		B.grantGroupGroupRole(C, new BaseGroupRole(C, role));
		assertTrue(isGrantor(B, C,new BaseGroupRole(C, role)));
		
		B.grantGroupGroupRole(D, new BaseGroupRole(D, role));
		assertTrue(isGrantor(B, D,new BaseGroupRole(D, role)));
		
		B.grantGroupGroupRole(E, new BaseGroupRole(E, role));
		assertTrue(isGrantor(B, E,new BaseGroupRole(E, role)));
		//C又对B进行了授权
		C.grantGroupGroupRole(B, new BaseGroupRole(B, role));
		
		D.grantGroupGroupRole(C, new BaseGroupRole(C, role));
		assertTrue(isGrantor(C, B,new BaseGroupRole(B, role)));
		//给user授予B的role角色
		B.grantUserGroupRole(user, new BaseGroupRole(B, role));

		// A revoke B to role
		A.revokeGroupGroupRole(B, groupRole);
		
		printGroupInfor(B.getGrantors(groupRole));
		assertTrue(C.getGrantors(new BaseGroupRole(C, role)).hasNext());
		assertTrue(B.getGrantors(new BaseGroupRole(B, role)).hasNext());
		assertTrue(D.getGrantors(new BaseGroupRole(D, role)).hasNext());
		assertTrue(E.getGrantors(new BaseGroupRole(E, role)).hasNext());
		
	}

}
