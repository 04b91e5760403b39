/*
 * Wraps a TreeNavigator node with the per-row state the tree tags need: its depth, its row number,
 * whether it starts expanded, whether it is a leaf, and whether it may be selected. TreeTag
 * creates one per rendered node and sets the flags while walking the tree. The node tags then read
 * them through TreeTagUtil.
 */
package com.pelletia.commons.tag.tree;

import java.util.Iterator;

public class LevelTreeNavigator implements TreeNavigator {
	private int level = 0;
	private boolean expand;// 是否展开
	private boolean leaf = false;// 是否是叶节点

	private TreeNavigator treeNavigator = null;
	private int rowIndex = 0;
	/**
	 * Copied into every generated JavaScript variable name and element id by TreeTagUtil, so
	 * several trees on one page do not clash; TreeTag passes its style id here.
	 */
	private String prefix="";	
	private boolean select=true;
	 
	LevelTreeNavigator(TreeNavigator treeNavigator, int level,
			String prefix) {
		this.treeNavigator = treeNavigator;
		this.level = level;
		this.prefix = prefix;
	}

	

	/**
	 * Each child is wrapped in a fresh LevelTreeNavigator one level deeper with the same prefix,
	 * so the flags and row index come back as their defaults, not the values TreeTag set on its
	 * own wrappers.
	 */
	public Iterator getChildren() {
		return new Iterator(){
			Iterator innerIterator = treeNavigator.getChildren();
			public boolean hasNext() {
				return innerIterator.hasNext();
			}

			public Object next() {
				return new LevelTreeNavigator((TreeNavigator)innerIterator.next(),level +1,getPrefix());
			}

			public void remove() {
				innerIterator.remove();
			}
			
		};
	}

	public int getLevel() {
		return level;
	}

	public Object getNode() {
		return treeNavigator.getNode();
	}
	
	public String getNodeId() {
		return treeNavigator.getNodeId();
	}
	
	public String getPrefix() {
		return prefix;
	}
 

	public int getRowIndex() {
		return rowIndex;
	}

	public TreeNavigator getTreeNavigator() {
		return treeNavigator;
	}

	public boolean isExpand() {
		return expand;
	}

	public boolean isLeaf() {
		return leaf;
	}

	public boolean isSelect() {
		return select;
	}

	public void setExpand(boolean expand) {
		this.expand = expand;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

 

}
