/*
 * Collects the menus added by the caller into a tree rooted at BaseMenu.getRootMenu(), indexed by
 * id in a HashMap, and then answers which children of a menu to show. addMenu has to run for the
 * permitted menus before getSubMenu is asked, because getSubMenu keeps only children that were
 * added. It returns them in getChildren order, with separators between them.
 */
package com.pelletia.rbac;

import com.pelletia.rbac.base.BaseMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 包含登录用户拥有权限的菜单树信息
 */
class MenuTreeBuilder{
	private class MenuTree{
		private Menu menu=null;
		private ArrayList subMenues=null;

		MenuTree(Menu menu){
			this.menu=menu;
		}
		public void addSubMenu(MenuTree subMenu){
			if(subMenues==null){
				subMenues=new ArrayList();
			}
			subMenues.add(subMenu);
		}
		public Iterator getSubMenues(){
			if(subMenues==null){
				return new ArrayList().iterator();
			}
			return subMenues.iterator();
		}
	}
	private HashMap menuTreeIndex=new HashMap();

	public MenuTreeBuilder() throws RBACException{
		menuTreeIndex.put(BaseMenu.getRootMenu().getId(),new MenuTree(BaseMenu.getRootMenu()));
	}
	
	public void addMenu(Menu menu) throws RBACException{
		//已经加入过，则返回，或者到达根菜单
		if(menuTreeIndex.get(menu.getId())!=null){
			return;
		}

		MenuTree menuTree=new MenuTree(menu);
		menuTreeIndex.put(menu.getId(),menuTree);
		// If the parent is not indexed yet, its chain is added recursively until an indexed
		// ancestor such as the root is met, and the parent is then looked up again because it may
		// have just been created.
		MenuTree pMenuTree=(MenuTree)menuTreeIndex.get(menu.getParentId());
		if(pMenuTree==null){
			addMenu(menu.getParent());
		}

		((MenuTree)menuTreeIndex.get(menu.getParentId())).addSubMenu(menuTree);
	}

	public Iterator getSubMenu(Menu p) throws RBACException{
		//先取出Operator被赋权的所有subMenues
		MenuTree menuTree=((MenuTree)menuTreeIndex.get(p.getId()));
		HashMap authorizedSubMenues=new HashMap();
		// A menu that was never added has no authorized children, so the result is empty.
		if(menuTree!=null){
			Iterator itTree=menuTree.getSubMenues();
			while(itTree.hasNext()){
				Menu subMenu=((MenuTree)itTree.next()).menu;
				authorizedSubMenues.put(subMenu.getId(),subMenu);
			}
		}
		//获取Menu所有子命令，并排序
		Iterator menusAllIterator=p.getChildren();
		ArrayList sortedSubMenus=new ArrayList();
		//菜单初始时加一个虚线，有子菜单的时候才加
		boolean seperator=true;
		int i=0;
		while(menusAllIterator.hasNext()){
			Menu subMenu=(Menu)menusAllIterator.next();
			//显示串为""的菜单作为分割线；如果已经加了分割线了，就不再加了
			if(subMenu.getDisplay().equals("")&&!seperator){
				sortedSubMenus.add(subMenu);
				seperator=true;
			}
			//判断菜单是否已经赋权
			else if(authorizedSubMenues.get(subMenu.getId())!=null){
				seperator=false;//有命令，就可以加分割线了
				sortedSubMenus.add(subMenu);
			}
		}
		return sortedSubMenus.iterator();
	}
}
