/*
 * Tests a root resource created through a BaseGroup that is never saved here. It checks that the
 * group is recorded as creator and that the resource exists only after save, then saves again
 * after changing the type. Finally it checks that the resource is listed among the group's root
 * resources and removes it.
 */
package com.pelletia.rbac.base;

import com.pelletia.rbac.Resource;

import java.util.Iterator;

import junit.framework.TestCase;

public class TestBaseResource extends TestCase {
	private BaseGroup baseGroup = null;

	protected void setUp() throws Exception {// 测试之前的确定工作
		super.setUp();
		baseGroup = new BaseGroup();
	}

	protected void tearDown() throws Exception {
		baseGroup = null;
		super.tearDown();
	}

	/*
	 * 1.resource的属性值 resource.exist()测试,resource.save()保存之后
	 * 2。group的getRootResources,equals正确实现
	 */
	public void testResource() throws Exception {
		baseGroup.setName("testResourceGroup");
		Resource resource = baseGroup.createRootResource("");
		assertEquals("resource creator value",
				 baseGroup, resource.getCreator());

		resource.setName("resource");
		// The URL ends with the group's id, appended as a string.
		resource.setURL("http://203.0.113.98/servlet?name=value&name2=value2"
				+ baseGroup.getId());
		resource.setType("url");
		resource.setValid(true);

		assertEquals("resource exist", false, resource.exist());

		resource.save();
		assertEquals("resource exist", true, resource.exist());
		resource.setType("url2");
		resource.save();

		// Only the group's root resources are searched, and a match is decided by the resource's
		// equals.
		Iterator rootResources = baseGroup.getRootResources();
		assertEquals(true, rootResources.hasNext());// group 有root resource

		boolean exist = false;
		while (rootResources.hasNext()) {
			Object r = rootResources.next();
			if (resource.equals(r)) {
				exist = true;
			}
		}
		assertEquals("resource exist", true, exist);// 新添的resource 在group的root
		// resource中存在

		resource.remove();
	}
}
