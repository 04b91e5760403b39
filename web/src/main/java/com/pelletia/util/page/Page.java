/*
 * Holds one page of a paged listing: a 1-based page index, a page size, a total row count and an
 * iterator over the rows of that page. The start offset, end offset and page count are computed on
 * each call, so the setters can be called in any order.
 */
package com.pelletia.util.page;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Page {
	//	 当前页序号
	private int index = 1;

	//每页行数
	private int rows = 10;

	//每页实际行数
	private int pageRows;

	//总行数
	private int totalRows = 0;

	private Iterator data;

	public Page() {
		this.pageRows = 0;
	}

	/**
	 * Never returns null: when no data is set, it returns an iterator over a new empty list.
	 */
	public Iterator getData() {
		if (data == null)
			return new ArrayList().iterator();

		return data;
	}

	/**
	 * Exclusive end offset: index 3 with 10 rows gives 30.
	 */
	public int getEndRows() {

		return index * rows;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Ceiling division: 25 total rows at 10 per page gives 2 + 1 = 3 pages.
	 */
	public int getPageCount() {

		return (totalRows - (totalRows % rows)) / rows
				+ ((totalRows % rows) > 0 ? 1 : 0);
	}

	public int getPageRows() {
		return pageRows;
	}

	public int getRows() {
		return rows;
	}

	/**
	 * Zero-based offset of the first row: index 3 with 10 rows gives 20.
	 */
	public int getStartRows() {
		return (index - 1) * rows;
	}

	public int getTotalRows() {
		return totalRows;
	}

	/**
	 * Stores an iterator over the list and sets pageRows to the list's size.
	 */
	public void setData(List data) {

		if (this.data == null) {
			this.pageRows = 0;
		}

		this.data = data.iterator();
		this.pageRows = data.size();
	}

	public void setData(Iterator iterator, int size) {
		this.data = iterator;
		this.pageRows = size;
	}

	public void setIndex(int index) {

		this.index = index;

	}

	public void setRows(int rows) {

		this.rows = rows;

	}

	public void setTotalRows(int totalRows) {

		this.totalRows = totalRows;
	}
}
