/*
 * Tests the BaseMenu tree. setUp fetches the root menu and changes its display text without saving
 * it. testMenu creates a top-level child and checks that its parent is the root, that it does not
 * exist before save and does exist after two saves, that it can be loaded by id and is listed
 * among the root's children, and that it no longer exists after remove.
 */
package com.pelletia.rbac.base;

import java.sql.Connection;
import java.util.Iterator;

import junit.framework.TestCase;

public class TestBaseMenu extends TestCase {
	private BaseMenu baseMenu = null;
	Connection connection = null;

	protected void setUp() throws Exception {// 测试之前的确定工作
		super.setUp();
		baseMenu = (BaseMenu)BaseMenu.getRootMenu();
		baseMenu.setDisplay("ROOT MENU");
	}

	protected void tearDown() throws Exception {
		baseMenu = null;
		if (connection != null) {
			connection.close();
		}
		super.tearDown();
	}

	/*
	 * 1.menu的属性值 2. menu.exist(); 3.menu
	 * equals方法getParent,getChildred,getRootMenu方法的正确实现
	 */
	public void testMenu() throws Exception {
		BaseMenu topmenu = (BaseMenu) baseMenu.createChild("topmenu1");
		
		assertEquals("group parent value", BaseMenu.getRootMenu(), topmenu.getParent());

		assertEquals("group exist", false, topmenu.exist());// 尚未保存,false
		topmenu.setDisplay("TOP MENU1");
		// The second save after changing the display text exercises saving a menu that is already
		// stored.
		topmenu.save();
		topmenu.setDisplay("TOP MENU2");
		topmenu.save();
		assertEquals(true, topmenu.exist());// 已保存,返回true

		assertEquals("return value", topmenu.getId(), (BaseMenu.getMenu(
				topmenu.getId())).getId());
		// 检验getParent,getChildred,是否正确实现.
		Iterator rootChildMenus = (topmenu.getParent()).getChildren();
		assertEquals(true, rootChildMenus.hasNext());// root chile
		// menu exist.nomean baseMenu exist

		// 检验根的孩子中是否存在 更新过menu.
		boolean exist = false;
		while (rootChildMenus.hasNext()) {
			if (topmenu.equals(rootChildMenus.next()))
				exist = true;
		}
		assertEquals("group exist ", true, exist);

		topmenu.remove();
		assertEquals(false, topmenu.exist());// 已经被删除了

	}
}
