/*
 * Tree node for either a parameter class or a single parameter. When a class name is set, the node
 * is that class and its children are the class's root parameters. Otherwise the node is the
 * parameter with paramId, and its children are that parameter's children. Each child becomes a new
 * navigator holding only the child's id and an empty class name, so deeper levels always take the
 * parameter branch.
 */
package com.pelletia.parammain.tag;

import com.pelletia.commons.tag.tree.TreeNavigator;
import com.pelletia.parammain.Param;
import com.pelletia.parammain.ParamClass;
import com.pelletia.parammain.ParamException;
import com.pelletia.parammain.base.BaseParam;
import com.pelletia.parammain.base.BaseParamClass;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 参数树生成器
 *
 */
public class ParamTreeNavigator implements TreeNavigator {

	/**
	 * 参数所属的参数分类名称
	 */
	private String paramClassName = "";
	/**
	 * 参数ID
	 */
	private String paramId = "";
	/**
	 * 当前节点的子参数
	 */
	Iterator children = null;

	/**
	 * 默认的参数树生成器构造函数
	 *
	 */
	public ParamTreeNavigator() {
	}
	/**
	 * 自定义的参数树生成器构造函数
	 * @param paramId String
	 * @param paramClassName String
	 */
	public ParamTreeNavigator(String paramId, String paramClassName) {
		this.paramId = paramId;
		this.paramClassName = paramClassName;
	}
	/**
	 * 获取该参数主键的所有子参数
	 * @return Iterator
	 */
	public Iterator getChildren() {
		// Reset on each call so a previous result is not reused; a failed load leaves it null,
		// which then becomes an empty iterator.
		children = null;
		try {
			if (!paramClassName.equals("")) {
				ParamClass paramClass = BaseParamClass.getParamClassByName(paramClassName);
				if (paramClass != null) {
					children = paramClass.getRootParams();
				}
			} else {
				Param param = BaseParam.getParam(paramId);
				children = param.getChildren();
			}
		} catch (ParamException ex) {
			// Errors are printed rather than propagated, and the node then shows no children.
			ex.printStackTrace();
		}
		if (children == null) {
			children = new ArrayList().iterator();
		}
		final Iterator current = children;
		return new Iterator() {
			public void remove() {
				current.remove();
			}

			public boolean hasNext() {
				return current.hasNext();
			}

			public Object next() {
				Param param = (Param) current.next();
				return new ParamTreeNavigator(param.getId(), "");
			}
		};
	}
	/**
	 * 获取当前参数主键
	 * @return Object
	 */
	public Object getNode() {
		try {
			if (!paramClassName.equals("")) {
				return BaseParamClass.
						getParamClassByName(paramClassName);
			} else {
				return BaseParam.getParam(paramId);
			}
		} catch (ParamException ex) {
			ex.printStackTrace();
			return null;
		}
	}
	/**
	 * 获取当前参数类或者参数主键ID
	 * @return String
	 */
	public String getNodeId() {
		if (!paramClassName.equals("")) {
			return paramClassName;
		} else {
			return paramId;
		}
	}
}
