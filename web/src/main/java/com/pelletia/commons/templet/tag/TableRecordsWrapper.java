/*
 * Normalizes a table's value into lookups keyed by record name: a list of names, a map from name
 * to Record and a map from name to the record's value object. The constructor creates the empty
 * maps and passes them, with the name list, to the subclass's init, which must fill them; the
 * getters after that only read them. The static factory picks the subclass by the value's runtime
 * type. Callers therefore walk names and fetch records and values the same way whether the value
 * was a collection, a map or a single object.
 */
package com.pelletia.commons.templet.tag;

import com.pelletia.commons.templet.Record;
import com.pelletia.commons.templet.Table;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 从一个Table实例中获取它所包含的Record集合的工具类
 * 由于从(List)Table.getValue()中获得的Object可以是一个Record或Record组成的Map
 * 为了统一起见,使用了这个工具类
 *
 */
public abstract class TableRecordsWrapper {
	private Map recordMap = null; //Record集合
	private Map recordValueMap = null; //和Record对应的值对象的集合
	private List names = new ArrayList(); //Record名字的集合
	private Table table = null;
	private Object tableValue = null;

	/**
	 * Calls the abstract init from inside this constructor, so a subclass's init runs before that
	 * subclass's own field initializers and constructor body. It can rely only on its arguments
	 * and on table and tableValue, which are assigned first.
	 */
	protected TableRecordsWrapper(Table table, Object value) {
		this.table = table;
		this.tableValue = value;
		this.recordMap = new HashMap();
		this.recordValueMap = new HashMap();
		this.init(this.names,this.recordMap,this.recordValueMap);
	}

	/**
	 * Must add each record name to names and put the matching Record and value under that same
	 * name; the list order is the order getNamesIterator hands out.
	 */
	protected abstract void init(List names, Map recordMap,Map recordValueMap);

	public Iterator getNamesIterator() {
		return this.names.iterator();
	}
	/**
	 * Returns null for any name that init did not register.
	 */
	public Record getRecord(String name) {
		return (Record)this.recordMap.get(name);
	}
	public Object getRecordValue(String name) {
		return this.recordValueMap.get(name);
	}
	public Table getTable() {
		return this.table;
	}
	/**
	 * List is tested before Collection, but both get the iterator wrapper; a Map gets the map
	 * wrapper; anything else, including null (instanceof is false for null), gets the single-value
	 * wrapper.
	 */
	public static TableRecordsWrapper getTableRecordsWrapper(Table table,Object value) {
		TableRecordsWrapper wrapper = null;
		if (value instanceof List) {
			wrapper = new IteratorTableRecordsWrapper(table,((List)value).iterator());
		} else if (value instanceof Collection) {
			wrapper = new IteratorTableRecordsWrapper(table,((Collection)value).iterator());
		} else if (value instanceof Map) {
			wrapper = new MapTableRecordsWrapper(table,(Map)value);
		} else {
			wrapper = new NotContainerTableRecordsWrapper(table,value);
		}
		return wrapper;
	}
	public Object getTableValue() {
		return tableValue;
	}
}
