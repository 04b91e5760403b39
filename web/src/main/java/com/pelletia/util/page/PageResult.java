/*
 * Carries the result of a paging query: an iterator over the returned rows, the ids of the first
 * and last returned records, and three row counts. getTotalCount adds the rows matched on the page
 * to the leftover rows found by continuing down or up. For example, count 10, downLeftCount 5 and
 * upLeftCount 0 give 15.
 */
package com.pelletia.util.page;

import java.util.Iterator;

public class PageResult {

	private Iterator pageIterator; //页数据

	/**
	 * Starts at 0, the Java default for an int field.
	 */
	private int downLeftCount;//在上一页没命中，而向下继续查询的剩余行数

	private int upLeftCount = 0;//在下一页没命中，而向上继续查询的剩余行数

	private int count; //命中页的行数，从重当前页起始向下查询的实际命中行数

	/**
	 * Both ids default to the empty string, not null, until a setter stores a value.
	 */
	private Object firstId = "";// 返回页第一条记录的id

	private Object lastId = "";// 返回页最后一条记录的id

	public PageResult() {
	}

	public int getCount() {
		return count;
	}

	public int getDownLeftCount() {
		return downLeftCount;
	}

	public Object getFirstId() {
		return firstId;
	}

	/**
	 * 得到查询到的最后一条记录的id
	 * @return 最后一条记录的id
	 */
	public Object getLastId() {
		return lastId;
	}

	/**
	 * 得到查询的记录 
	 * @return 查询到的记录的迭代器
	 */
	public Iterator getPageIterator() {
		// Returns null when setPageIterator was never called, unlike Page.getData, which never
		// returns null.
		return pageIterator;
	}

	public int getTotalCount() {
		return upLeftCount + downLeftCount + count;
	}

	public int getUpLeftCount() {
		return upLeftCount;
	}

	public void setCount(int count_) {
		count = count_;
	}

	public void setDownLeftCount(int downRows_) {
		downLeftCount = downRows_;
	}

	public void setFirstId(Object firstId_) {
		firstId = firstId_;
	}

	/**
	 * 设置最后一条记录的id
	 * @param lastId_ 最后一条记录的id
	 */
	public void setLastId(Object lastId_) {
		lastId = lastId_;
	}

	/**
	 * 设置查询到的记录的迭代器
	 * @param iterator_  查询到的记录的迭代器
	 */
	public void setPageIterator(Iterator iterator_) {
		pageIterator = iterator_;
	}

	public void setUpLeftCount(int upRows_) {
		upLeftCount = upRows_;
	}

}
