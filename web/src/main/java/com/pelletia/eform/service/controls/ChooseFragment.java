/*
 * Holds a parent name, a following-siblings string, an inner fragment string and a list of
 * children, all as plain stored values.
 */
package com.pelletia.eform.service.controls;

import java.util.List;

public class ChooseFragment{
	private String parent=null;
	private String followingSiblings=null;
	private String innerFragment;
	private List children=null;
	
	public String getFollowingSiblings(){
		return followingSiblings;
	}
	
	public void setFollowingSiblings(String followingSiblings){
		this.followingSiblings=followingSiblings;
	}

	public List getChildren(){
		return children;
	}

	/**
	 * Replaces the children list with the given one rather than appending to it, so a second call
	 * drops the earlier list.
	 */
	public void addChildren(List classElementsLoadedList){
		children=classElementsLoadedList;
	}

	public String getParent(){
		return parent;
	}

	public void setParent(String parent){
		this.parent=parent;
	}

	public String getInnerFragment(){
		return innerFragment;
	}

	public void setInnerFragment(String innerFragment){
		this.innerFragment=innerFragment;
	}
}
