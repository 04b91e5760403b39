/*
 * Describes one paging request: the page number, rows per page, total pages, a search direction
 * taken from the SEARCH_ constants, and the id of the record where the current page starts. The
 * constructor sets the FIRST direction, 10 rows, page 0 and an empty start id.
 */
package com.pelletia.util.page;

public class PageCondition {

	//查询向上的条件
	public static final String SEARCH_UP = "UP";

	//查询向下的条件
	public static final String SEARCH_DOWN = "DOWN";

	//查询向翻页条件
	public static final String SEARCH_PAGE = "PAGE";

	//查询首的条件
	public static final String SEARCH_FIRST = "FIRST";

	//查询尾的条件
	public static final String SEARCH_LAST = "LAST";

	private int currentPage; //当前页数

	private String order; //查询方向。FIRST,LAST,UP,DOWN,PAGE

	private Object startId; //当前页起始记录的id

	private int rows; //每页记录数

	private int pages; //页总数

	public int getCurrentPage() {
		return currentPage;
	}

	public String getOrder() {
		return order;
	}

	public int getPages() {
		return pages;
	}

	public int getRows() {
		return rows;
	}

	public Object getStartId() {
		return startId;
	}

	public void setCurrentPage(int currentPage_) {
		currentPage = currentPage_;
	}

	/**
	 * A null argument is ignored and the previous direction is kept; any other value is stored
	 * trimmed, so " UP " becomes "UP".
	 */
	public void setOrder(String order_) {
		if (order_ != null)
			order = order_.trim();
	}

	public void setPages(int pages_) {
		pages = pages_;
	}

	public void setRows(int rows_) {
		rows = rows_;
	}

	/**
	 * A null argument is ignored, so the start id keeps its previous value, which is the empty
	 * string at first.
	 */
	public void setStartId(Object startId_) {
		if (startId_ != null)
			startId = startId_;
	}

	public PageCondition() {
		rows = 10;
		currentPage = 0;
		order = SEARCH_FIRST;
		pages = 0;
		startId = "";
	}
}
