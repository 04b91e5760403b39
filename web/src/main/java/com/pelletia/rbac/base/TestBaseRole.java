/*
 * Creates a role in a fresh group, saves it, changes its description and saves it again. It then
 * checks that the group's getRolesCreated iterator still yields a role equal to it, and removes
 * the role. setUp builds a new BaseGroup before each test and tearDown drops it.
 */
package com.pelletia.rbac.base;

import com.pelletia.rbac.Permission;
import com.pelletia.rbac.Resource;
import com.pelletia.rbac.Role;

import java.sql.Connection;
import java.util.Iterator;

import junit.framework.TestCase;

/**
 * role interfaces test
 * <p>Title:TestBaseRole.java</p>
 *
 */
public class TestBaseRole extends TestCase {
	private BaseGroup baseGroup = null;
    Connection connection = null;

	public TestBaseRole() {
	
	}
	/**
	 * Creates permissionNumber permissions on the resource, each saved straight away. Names and
	 * types carry the loop index, and the URL ends with the resource id and the index, so
	 * permissions on different resources get different URLs; a count of zero creates nothing.
	 */
	private void createPermission(Resource resource,int permissionNumber) throws Exception
	{
		Permission permission = null;
		for(int i=0;i<permissionNumber;i++)
		{
			permission = resource.createPermission("");
			permission.setName("permission" + i );
			permission.setURL("http://203.0.113.98/servlet?name=value&name2=value1" + resource.getId() + i );
			permission.setType("url" + i );
			permission.setValid(true);
			permission.save();
		}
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
	 * Test method for {@link com.pelletia.rbac.base.BaseRole#save()}
	 */
	public void testRole() throws Exception
	{	
		baseGroup.setName("testRoleGroup");
		baseGroup.setId("010000");
	
		// The group is given a name and id before the role is created from it, so the role is made
		// by a group that already has both.
		com.pelletia.rbac.Role role = baseGroup.createRole("");
		role.setName("testRole6");
		role.save();

		role.setDescription("role description");
		role.save();

     	Iterator group_Role= baseGroup.getRolesCreated();
     	boolean roleExist = false;
		// Every element is compared with equals and the loop does not stop at the first match, so
		// one match anywhere sets the flag.
		while(group_Role.hasNext())
			if(((com.pelletia.rbac.Role)group_Role.next()).equals(role))
				roleExist =  true;			
     	assertEquals("role exist ",true, roleExist);
		role.remove();
     	if (connection != null)
     		connection.close();
	}	

}
