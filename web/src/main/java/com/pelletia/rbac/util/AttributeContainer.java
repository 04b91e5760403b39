package com.pelletia.rbac.util;

import java.util.Map;

/**
 * 属性容器：按名称保存附加属性的对象。
 */
public interface AttributeContainer {

	/**
	 * 取得指定名称的属性值，没有时返回 null。
	 */
	public Object getAttribute(String key);

	/**
	 * 设置指定名称的属性值。
	 */
	public void setAttribute(String key, Object value);

	/**
	 * 取得全部属性（名称 -> 值）。
	 */
	public Map getAttributes();
}
