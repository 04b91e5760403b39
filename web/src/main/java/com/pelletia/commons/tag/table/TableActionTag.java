/*
 * Carries a single private string, value, for a table row action.
 */
package com.pelletia.commons.tag.table;

/**
 * 表格行操作内容标签。
 */
public class TableActionTag {
	private String value;
}
