/*
 * Bulk-creates RBAC data with no assertions, to check that large volumes save without error.
 * testCreateRBACObjects makes five groups under the root group. Each gets ten child groups, ten
 * root resources with four permissions each, ten roles and ten users. Role k is granted every
 * permission of resource k, and every role is granted to every user, giving one hundred user
 * grants per group. testMenu builds a menu tree of top menus, submenus and leaf menus under the
 * root menu, with each leaf bound to a permission read from BasePermission.getPermissions().
 */
package com.pelletia.rbac.base;

import com.pelletia.rbac.Group;
import com.pelletia.rbac.Menu;
import com.pelletia.rbac.Permission;
import com.pelletia.rbac.Resource;
import com.pelletia.rbac.Role;
import com.pelletia.rbac.User;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;

import junit.framework.TestCase;

/**
 * 
 * <p>Title:TestMassCreate.java</p>
 *
 */
public class TestMassCreate extends TestCase {
	private BaseGroup baseGroup = null;		
    Connection connection = null;		

	/**
	 * The count is tested before it is decremented, so up to number+1 leaves are made, and fewer
	 * if permissions run out. With number 10, the checks pass for 10 down to 0, and the leaves are
	 * displayed as leafMenu9 down to leafMenu-1, eleven in all.
	 */
	private void creatLeafMenu(Menu menu, int number) throws Exception
	{
		int count = number;
		Iterator permissions = com.pelletia.rbac.base.BasePermission.getPermissions();
		while(permissions.hasNext() )
		{
			if (count-- < 0)
			    break;
			com.pelletia.rbac.Permission permission = (com.pelletia.rbac.Permission)permissions.next();
			BaseMenu leafMenu = 
			    (BaseMenu) menu.createChild("leafMenu");
			leafMenu.setDisplay("leafMenu" + count);
			leafMenu.setPermission(permission);
			leafMenu.save();
		}
	}

	/**
	 * Creates and saves permissionNumber permissions on the resource and returns them in creation
	 * order. Each URL ends with the resource id and the index.
	 */
	private ArrayList createPermission(Resource resource,int permissionNumber) throws Exception
	{
		Permission permission = null;
	    ArrayList al = new ArrayList();	
	    
		for(int i=0;i<permissionNumber;i++)
		{
			permission = resource.createPermission("");
			permission.setName("permission" + i );
			permission.setURL("/servlet?name=value&name2=value1;/servlet?name=value&name2=value1" + resource.getId() + i );
			permission.setType("url" + i );
			permission.setValid(true);
			permission.save();
			al.add(permission);
		}
		return al;
		
	}	
	/**
	 * Each saved root resource gets permissionNumber permissions. The returned list holds only the
	 * resources, and the list from createPermission is not kept.
	 */
	private ArrayList createResource(Group group,int resourceNumber,int permissionNumber) throws Exception
	{
		Resource resource = null;
		ArrayList al = new ArrayList();
		for(int i=0;i<resourceNumber;i++)
		{
			resource = group.createRootResource("");
			resource.setName("resource" + i );
			resource.setURL("/servlet?name=value&name2=value2" + group.getId() + i );
			resource.setType("url" + i );
			resource.setValid(true);
			resource.save();
			al.add(resource);	
			createPermission(resource,permissionNumber);
		}
		return al;
	}


	private ArrayList createRole(Group group,int roleNumber) throws Exception
	{
		Role role = null;
	    ArrayList al = new ArrayList();		
		for(int i=0;i<roleNumber;i++)
		{
			role = group.createRole("");
			role.setName("role" + i );
			role.save();
			al.add(role);
		}		
		return al;
	}


	/**
	 * The count is decremented before the test, so number 10 makes nine submenus, subMenu9 down to
	 * subMenu1, and number 1 makes none. Each submenu gets leaves from creatLeafMenu with 10.
	 */
	private void createSubMenu(Menu menu,int number) throws Exception
	{
		
	    int count = number;	
		while (--count != 0)
		{
			BaseMenu subMenu = (BaseMenu)menu.createChild("subMenu" + count);
	        subMenu.setDisplay("diplaymenu" + count);
			subMenu.save();
			creatLeafMenu(subMenu, 10);
		}
	    
	}
	/**
	 * Login names join the group id, a fixed text and the index, so users differ by login name
	 * both within a group and across groups with different ids.
	 */
	private ArrayList createUser(Group group,int userNumber) throws Exception
	{
		User user = null;
	    ArrayList al = new ArrayList();			
		for(int i=0;i<userNumber;i++)
		{
			user = group.createUser("","");
			user.setName("user" + i );
			user.setLoginName(group.getId() + "user2313" + i);
			user.setPassword("password");
			user.save();
			al.add(user);
		}
		return al;
	}
	public TestMassCreate() {
	
	}

	/* (非 Javadoc)
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
		baseGroup = new com.pelletia.rbac.base.BaseGroup();
	}

	/* (非 Javadoc)
	 * @see junit.framework.TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		baseGroup = null;
		super.tearDown();
	}


	/**
	 * Creates groupNumbers saved child groups under the given group, each with index-based name,
	 * code and node name.
	 */
	public void testCreateGroups(com.pelletia.rbac.base.BaseGroup group,int groupNumbers) throws java.lang.Exception
	{
		Group testgroup = null;
		for(int i=0;i<groupNumbers;i++)
		{   
			testgroup = group.createChild("");
			testgroup.setName("childGroupName" + i );
			testgroup.setCode("code" + i );
			testgroup.setBriefName("briefName " );
			testgroup.setType("0 " );
			testgroup.setDescription("hello group" );
			testgroup.setNodeName("node" + i );
			testgroup.setValid(true);
			testgroup.save();			
		}		
	}


	/**
	 * Test method for {@link com.pelletia.rbac.base.BaseGroup#save()}.
	 */
	public void testCreateRBACObjects() throws java.lang.Exception
	{		
		for(int i=0;i < 5;i++)
		{		
			baseGroup = (BaseGroup)(BaseGroup.getRootGroup().createChild(""));
			baseGroup.setName("name" + i);
			baseGroup.setCode("code" + i );
			baseGroup.setBriefName("briefName " );
			baseGroup.setType("0 " );
			baseGroup.setDescription("hello group" );
			baseGroup.setNodeName("node" + i );
			baseGroup.setValid(true);		
			baseGroup.save();
			// create groups
			testCreateGroups(baseGroup,10);
			// create resources
			ArrayList resourcesResult = createResource(baseGroup,10,4);	
			ArrayList rolesResult = createRole(baseGroup,10);
			ArrayList userResult = createUser(baseGroup,10);
				
			// build relations  
			for(int k = 0;k<rolesResult.size();k++){
				Role role = (Role)rolesResult.get(k);
				Resource resource = (Resource)resourcesResult.get(k);
				// grant resource's permissions to role 
				Iterator permissions = resource.getPermissions();
				while(permissions.hasNext()){
					Permission permission = (Permission)permissions.next();
					role.grant(permission);							
				}
				// grant role to users                     								
				for(int l = 0;l < userResult.size();l++){	
					User user = (User)userResult.get(l);
					baseGroup.grantUserGroupRole(user,
						new com.pelletia.rbac.base.BaseGroupRole(baseGroup,role));
				}	
			}
		}
	}	
	/**
	 * 测试menu树的大批建立
	 */	
	public void testMenu() throws Exception
	{
		// The count is tested before it is decremented, so 20 yields 21 top menus, topMenu19 down
		// to topMenu-1. Each top menu gets nine submenus with their leaves.
		int count = 20;
		BaseMenu.getRootMenu().setDisplay("rootMenu");
		while (count-- >= 0)
		{
			BaseMenu menu = (BaseMenu)BaseMenu.getRootMenu().createChild("topMenu" + count);
			menu.setDisplay("topMenu" + count);
			menu.save();
			createSubMenu(menu,10);
	        
		}	
	}
}
