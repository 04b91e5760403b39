/*
 * Tests the default JDBC data source against a live database. setUp builds a temporary PAGED table
 * of 23 rows and deletes the jdbctest rows of KEY_OBJECT_MAXKEY. tearDown releases every container
 * resource, so each test starts without a held connection. testTransactions judges each step by
 * what a separate connection can see, testKeysetPaging drives fetch with each PageCondition order,
 * and the iterator and filter tests check that a release closes the connection underneath.
 */
package com.pelletia.commons.datasource.jdbc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Iterator;

import javax.servlet.FilterChain;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import com.pelletia.commons.datasource.ObjectBuilder;
import com.pelletia.commons.datasource.Transaction;
import com.pelletia.commons.datasource.TransactionManager;
import com.pelletia.commons.datasource.UserReleaseIterator;
import com.pelletia.commons.datasource.container.BaseResourceContainer;
import com.pelletia.exception.DataAccessException;
import com.pelletia.filters.ResourcesReleaseFilter;
import com.pelletia.util.ObjectFetch;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import junit.framework.TestCase;

/**
 * The program's data source jdbc.default: transactions, keyset paging, user-release iterators, and the filter
 * that releases a request's connection.
 */
public class JDBCDataSourceTest extends TestCase {

	/**
	 * Builds each row's object from its NAME column and wraps a SQLException in
	 * DataAccessException, the only exception the builder's signature allows.
	 */
	private static final ObjectBuilder NAME = new ObjectBuilder() {
		public Object build(ResultSet rs) throws DataAccessException {
			try {
				return rs.getString("NAME");
			} catch (SQLException e) {
				throw new DataAccessException(e);
			}
		}
	};

	private JDBCDataSource dataSource;

	protected void setUp() throws Exception {
		dataSource = JDBCDataSource.getJDBCDataSource();
		Statement st = dataSource.getConnection().createStatement();
		// A TEMP table is visible only on the connection that created it, so the later reads only
		// find PAGED through the same connection that getConnection hands out.
		st.executeUpdate("CREATE TEMP TABLE PAGED (ID VARCHAR(8), NAME VARCHAR(20))");
		st.close();
		// Deletes rows left by earlier runs, so committed() sees only this test's rows.
		PreparedStatement ps = dataSource.getConnection().prepareStatement("DELETE FROM KEY_OBJECT_MAXKEY WHERE KEYNAME = ?");
		ps.setString(1, "jdbctest");
		ps.executeUpdate();
		ps.close();
		ps = dataSource.getConnection().prepareStatement("INSERT INTO PAGED (ID, NAME) VALUES (?, ?)");
		for (int i = 1; i <= 23; i++) {
			// Pads ids below 10 with a zero, so 7 becomes "07". String order of ID then matches
			// numeric order, and the names run n01 to n23.
			String id = i < 10 ? "0" + i : "" + i;
			ps.setString(1, id);
			ps.setString(2, "n" + id);
			ps.executeUpdate();
		}
		ps.close();
	}

	protected void tearDown() throws Exception {
		// Releases everything held, so the next setUp's getJDBCDataSource starts from a released
		// state.
		BaseResourceContainer.releaseAllResource();
	}

	/**
	 * Inserts through whatever connection the data source holds right now, so the row is part of
	 * any transaction begun on it.
	 */
	private void insert(String groupId) throws Exception {
		PreparedStatement ps = JDBCDataSource.getJDBCDataSource().getConnection()
				.prepareStatement("INSERT INTO KEY_OBJECT_MAXKEY (KEYNAME, GROUPID) VALUES (?, ?)");
		ps.setString(1, "jdbctest");
		ps.setString(2, groupId);
		ps.executeUpdate();
		ps.close();
	}

	/** The rows another connection sees. */
	private String committed() throws Exception {
		// Opens its own DriverManager connection with the data source's url, user and password, so
		// it sees only committed rows. GROUPIDs are concatenated in order: rows 1 and 3 committed
		// would give "13".
		JDBCDataSourceConfig c = dataSource.getJDBCDataSourceConfig();
		Connection other = DriverManager.getConnection(c.getUrl(), c.getUser(), c.getPassword());
		PreparedStatement ps = other.prepareStatement("SELECT GROUPID FROM KEY_OBJECT_MAXKEY WHERE KEYNAME = ? ORDER BY GROUPID");
		ps.setString(1, "jdbctest");
		ResultSet rs = ps.executeQuery();
		String rows = "";
		while (rs.next()) {
			rows += rs.getString(1);
		}
		other.close();
		return rows;
	}

	public void testTransactions() throws Exception {
		TransactionManager.beginTransaction();
		insert("1");
		TransactionManager.commitTransaction();
		TransactionManager.beginTransaction();
		insert("2");
		TransactionManager.rollbackTransaction();
		assertEquals("1", committed());

		// a nested begin neither commits nor ends the outer transaction
		Transaction outer = Transaction.beginTransaction();
		insert("3");
		Transaction inner = Transaction.beginTransaction();
		insert("4");
		inner.commitTransaction();
		// The inner commit of a nested begin makes nothing visible: rows 3 and 4 are still unseen
		// until the outer transaction ends.
		assertEquals("1", committed());
		outer.rollbackTransaction();
		assertEquals("1", committed());

		// a data source first used inside a begun transaction joins it
		BaseResourceContainer.releaseAllResource();
		TransactionManager.beginTransaction();
		insert("5");
		TransactionManager.rollbackTransaction();
		assertEquals("1", committed());

		// releasing with the transaction open rolls it back
		TransactionManager.beginTransaction();
		insert("6");
		try {
			// With the transaction open, release must throw DataAccessException, and row 6 must
			// stay invisible afterwards.
			JDBCDataSource.getJDBCDataSource().release();
			fail("open transaction");
		} catch (DataAccessException expected) {
		}
		assertEquals("1", committed());
		// Ends the transaction that the failed release left open.
		TransactionManager.rollbackTransaction();
	}

	/**
	 * Runs one page keyed on ID with the NAME builder and sums it up as "rows above, first-last,
	 * rows below". For example, "10 n11-n20 3" means 10 rows before the page and 3 after. The page
	 * must not be empty, because next is called without a check.
	 */
	private String page(String sql, String order, String startId, int pages) throws Exception {
		PageCondition condition = new PageCondition();
		condition.setOrder(order);
		condition.setStartId(startId);
		condition.setPages(pages);
		PageResult result = dataSource.fetch(sql, "ID", condition, NAME);
		Iterator names = result.getPageIterator();
		String first = (String) names.next(), last = first;
		while (names.hasNext()) {
			last = (String) names.next();
		}
		return result.getUpLeftCount() + " " + first + "-" + last + " " + result.getDownLeftCount();
	}

	/** 23 rows, 10 a page. */
	public void testKeysetPaging() throws Exception {
		String sql = "SELECT NAME, ID FROM PAGED";
		assertEquals("0 n01-n10 13", page(sql, PageCondition.SEARCH_FIRST, null, 0));
		// SEARCH_DOWN from id "10" gives the page after row 10, and SEARCH_UP from "11" gives the
		// page before row 11.
		assertEquals("10 n11-n20 3", page(sql, PageCondition.SEARCH_DOWN, "10", 0));
		assertEquals("0 n01-n10 13", page(sql, PageCondition.SEARCH_UP, "11", 0));
		assertEquals("20 n21-n23 0", page(sql, PageCondition.SEARCH_LAST, null, 0));
		assertEquals("0 n01-n10 13", page(sql, PageCondition.SEARCH_PAGE, null, 1));
		// 23 rows at 10 a page make 3 pages, so asking for page 9 gives the last page, the same as
		// SEARCH_LAST.
		assertEquals("20 n21-n23 0", page(sql, PageCondition.SEARCH_PAGE, null, 9));
		// the id column, missing from the select list, is put in front
		assertEquals("10 N11-N20 3", page("SELECT UPPER(NAME) AS NAME FROM PAGED", PageCondition.SEARCH_PAGE, null, 2));
		// the id column found after two calls in the select list
		assertEquals("10 n11-n20 3", page("SELECT UPPER(NAME) AS U, LOWER(NAME) AS NAME, ID FROM PAGED", PageCondition.SEARCH_DOWN, "10", 0));

		// ids first in the select list, objects fetched as the page is read
		PageCondition down = new PageCondition();
		down.setOrder(PageCondition.SEARCH_DOWN);
		down.setStartId("20");
		// The ObjectFetch gets each id read from the select and returns the page's object. Here it
		// returns "fetched " plus the id, so no builder is needed.
		PageResult result = dataSource.fetch("SELECT ID FROM PAGED", down, new ObjectFetch() {
			public Object fetch(Object key) {
				return "fetched " + key;
			}
		});
		assertEquals("21", result.getFirstId());
		assertEquals("fetched 21", result.getPageIterator().next());
		// Only ids 21, 22 and 23 come after 20.
		assertEquals(3, result.getCount());
	}

	public void testUserReleaseIterators() throws Exception {
		// The bound "21" leaves n22 and n23. Calling hasNext twice in a row must not skip a row.
		UserReleaseIterator names = dataSource.fetchUserRealseIterator("SELECT NAME FROM PAGED WHERE ID > ? ORDER BY ID",
				Arrays.asList(new Object[] { "21" }), NAME);
		assertTrue(names.hasNext());
		assertTrue(names.hasNext());
		assertEquals("n22", names.next());
		assertEquals("n23", names.next());
		assertFalse(names.hasNext());
		names.release();

		// Left open after one row, so the data source's release has to deal with it.
		UserReleaseIterator all = dataSource.fetchUserReleaseIterator("SELECT NAME FROM PAGED ORDER BY ID", NAME);
		assertEquals("n01", all.next());
		Connection connection = dataSource.getConnection();
		// releasing the data source releases the iterators still open, then the connection
		dataSource.release();
		assertTrue(connection.isClosed());
	}

	public void testResourcesReleaseFilter() throws Exception {
		// Every method of this proxy request returns "/request.do", which is all the filter is
		// given here.
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { HttpServletRequest.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						return "/request.do";
					}
				});
		// A one-slot array lets the anonymous chain pass out the connection it used.
		final Connection[] used = new Connection[1];
		new ResourcesReleaseFilter().doFilter(request, null, new FilterChain() {
			public void doFilter(ServletRequest req, ServletResponse res) {
				try {
					used[0] = JDBCDataSource.getJDBCDataSource().getConnection();
				} catch (DataAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		});
		// After the chain returns, the filter has closed that connection, and a later lookup gets
		// a different one.
		assertTrue(used[0].isClosed());
		assertNotSame(used[0], JDBCDataSource.getJDBCDataSource().getConnection());
	}
}
