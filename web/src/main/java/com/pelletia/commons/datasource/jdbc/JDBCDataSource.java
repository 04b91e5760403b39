/*
 * Holds one JDBC connection, opened on first use, and runs paged and streaming queries on it. The
 * connection comes from a driver class and URL or from a JNDI-bound DataSource, as the config type
 * selects. Instances are cached by name in a resource container picked by the config's scope.
 * release() undoes all of it: it drops the instance from that container, releases each registered
 * streaming iterator, rolls back a forgotten transaction and closes the connection. The
 * keyset-paging fetch methods rewrite the caller's SELECT by text search, add an id condition and
 * ordering, and return the page with counts of rows left on each side.
 */
package com.pelletia.commons.datasource.jdbc;

import com.pelletia.commons.datasource.ContainerReleasable;
import com.pelletia.commons.datasource.ObjectBuilder;
import com.pelletia.commons.datasource.PageFetcher;
import com.pelletia.commons.datasource.TransactionDataSource;
import com.pelletia.commons.datasource.UserReleaseIterator;
import com.pelletia.commons.datasource.config.DataSourceConfig;
import com.pelletia.commons.datasource.config.DataSourcesConfig;
import com.pelletia.commons.datasource.container.BaseResourceContainer;
import com.pelletia.commons.datasource.container.ResourceContainer;
import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ExceptionUtil;
import com.pelletia.util.LazyLoadIterator;
import com.pelletia.util.ObjectFetch;
import com.pelletia.util.page.Page;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

public class JDBCDataSource extends TransactionDataSource implements ContainerReleasable, PageFetcher {
	/**
	 * Opened by getConnection and set back to null by release after a successful close, so a later
	 * getConnection opens a fresh one.
	 */
	private Connection connection = null;
	private JDBCDataSourceConfig config = null;
	/**
	 * Created on first register; release() releases every iterator held here before it closes the
	 * connection their result sets depend on.
	 */
	private List registeredIterators = null;

	/**
	 * Package-private, so callers go through getJDBCDataSource and get the cached instance; the
	 * self-manage flag is read from the config only here.
	 */
	JDBCDataSource(JDBCDataSourceConfig jdbcDataSourceConfig) {
		super(jdbcDataSourceConfig);
		this.config = jdbcDataSourceConfig;
		this.setSelfManageTransaction(jdbcDataSourceConfig.isSelfManageTransaction());
	}

	/**
	 * getConnection opens the connection if none is open yet, so beginning a transaction can be
	 * the first use of this source.
	 */
	protected void doBeginTransaction() throws DataAccessException {
		try {
			if (getConnection() == null) {
				return;
			}
			getConnection().setAutoCommit(false);
		} catch (SQLException e) {
			throw new DataAccessException(e);
		}
	}

	protected void doCommitTransaction() throws DataAccessException {
		try {
			if (getConnection() == null) {
				return;
			}
			getConnection().commit();
			// Auto-commit is switched back on so statements run after the transaction commit one
			// by one again.
			getConnection().setAutoCommit(true);
		} catch (SQLException e) {
			throw new DataAccessException(e);
		}
	}

	protected void doRollbackTransaction() throws DataAccessException {

		try {
			if (getConnection() == null) {
				return;
			}
			getConnection().rollback();
			getConnection().setAutoCommit(true);
		} catch (SQLException e) {
			throw new DataAccessException(e);
		}
	}

	/**
	 * Keyset paging: endFlag true treats ascending ids as "down", false treats descending ids as
	 * "down". The order value picks the page: DOWN after startId, UP before it, FIRST, LAST or
	 * PAGE by number. Any other order value adds no id condition and no ordering.
	 */
	public PageResult fetch(final String selectIdStr, final String idName, final PageCondition pageCondition, boolean endFlag, ObjectBuilder builder)
			throws DataAccessException {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(selectIdStr, "selectIdStr");
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(idName, "idName");
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(pageCondition, "pageCondition");

		List obl = new ArrayList();
		String firstId;
		String lastId;
		PageResult PR = new PageResult();
		int count = 0;
		firstId = "";
		lastId = "";
		// Without a start id, "0" is bound as the key; FIRST, LAST and PAGE do not use it.
		String startId = "0";
		if (pageCondition.getStartId() != null && !pageCondition.getStartId().equals("")) {
			startId = (String) pageCondition.getStartId();
		}
		// The lowercase copy is only searched; every cut is taken from selectIdStr, so the
		// caller's case is kept.
		String selectSQL = selectIdStr.toLowerCase();
		int fromIndex = selectSQL.indexOf("select") + "select".length();
		int index = SQLParser.getMainSQLKeywordIndex(selectSQL, " from ");

		String selectSql = selectIdStr;

		// A main GROUP BY is split off so the id condition can go before it and the ORDER BY after
		// it.
		int groupById = SQLParser.getMainSQLKeywordIndex(selectSQL, " group ");
		String groupSql = "";
		if (groupById != -1) {
			groupSql = selectIdStr.substring(groupById);
			selectSql = selectIdStr.substring(0, groupById);
		}

		String selectList = selectSql.substring(fromIndex, index);
		// The count query reuses the FROM part up to any GROUP BY, so it counts the same filtered
		// rows.
		String countStr = "SELECT COUNT(*) " + selectSql.substring(index);
		// columnIndex is the 1-based result column the id is read from in each row.
		int columnIndex = SQLParser.getColumnIndex(selectList, idName);
		if (columnIndex == -1) {
			// the id column is put in front when the select list lacks it
			columnIndex = 1;
			selectSql = "select " + idName + " ," + selectSql.substring(fromIndex);
		}
		// Appending "where 1=1" lets every later condition start with " AND " whether or not the
		// caller wrote a WHERE.
		if (SQLParser.getMainSQLKeywordIndex(selectSQL, " where ") == -1) {
			selectSql += " where 1=1 ";
			countStr += " where 1=1 ";
		}

		Statement stmt = null;
		PreparedStatement ps = null;
		PreparedStatement countPs = null;
		try {
			Connection conn = getConnection();
			String sql = "";
			String sql2 = "";
			boolean flag = false;
			stmt = conn.createStatement();
			// stmt's max-rows setting carries the row limit chosen by the branches below; it is
			// copied to the final query before execution.
			stmt.setMaxRows(pageCondition.getRows());
			if (pageCondition.getOrder().equals("DOWN"))
				if (endFlag) {
					sql += " AND " + idName + " > ?";
					sql2 += " ORDER BY  " + idName + "  ASC ";
				} else {
					sql += " AND " + idName + " < ?";
					sql2 += " ORDER BY  " + idName + "  DESC ";
				}
			else
				if (pageCondition.getOrder().equals("UP")) {
					if (endFlag) {
						sql += " AND  " + idName + "  < ?";
						sql2 += " ORDER BY  " + idName + "  DESC ";
						flag = true;
					} else {
						sql += " AND  " + idName + "  > ?";
						sql2 += " ORDER BY  " + idName + "  ASC ";
						flag = true;
					}
				} else
					if (pageCondition.getOrder().equals("FIRST")) {
						if (endFlag) {
							sql2 += " ORDER BY  " + idName + "  ASC ";
						} else {
							sql2 += " ORDER BY  " + idName + "  DESC ";
						}
					} else
						if (pageCondition.getOrder().equals("LAST")) {
							int rows = 0;
							ResultSet rs = stmt.executeQuery(countStr);
							if (rs.next()) {
								rows = rs.getInt(1);
							}
							rs.close();
							if (rows > pageCondition.getRows() && rows % pageCondition.getRows() != 0) {
								stmt.setMaxRows(rows % pageCondition.getRows());
							}

							if (endFlag) {
								sql2 += " ORDER BY  " + idName + "  DESC ";
								flag = true;
							} else {
								sql2 += " ORDER BY  " + idName + "  ASC ";
								flag = true;
							}

						} else
							if (pageCondition.getOrder().equals("PAGE")) {
								int rows = 0;
								ResultSet rs = stmt.executeQuery(countStr);
								if (rs.next()) {
									rows = rs.getInt(1);
								}
								rs.close();
								int pages = 0;
								int pagesTemp = pageCondition.getPages();
								if (pagesTemp <= 0) {
									pagesTemp = 1;
								} else {
									if (rows % pageCondition.getRows() != 0) {
										pages = rows / pageCondition.getRows() + 1;
									} else {
										pages = rows / pageCondition.getRows();
									}
								}
								if (pagesTemp > pages) {
									pagesTemp = pages;
								}
								// the page's first id: page 1 has no row before it
								stmt.setMaxRows(rows - (pagesTemp - 1) * pageCondition.getRows());
								// from the text as given: selectSql may have the id column put in front
								String sqlOrderBy = "SELECT  " + idName + countStr.substring("SELECT COUNT(*) ".length());

								if (endFlag) {
									sqlOrderBy += " ORDER BY  " + idName + "  DESC ";
								} else {
									sqlOrderBy += " ORDER BY  " + idName + "  ASC ";
								}

								ResultSet trs = stmt.executeQuery(sqlOrderBy);
								// Only the last row read matters: it is the first id of the
								// requested page.
								while (trs.next()) {
									startId = trs.getString(1);
								}
								trs.close();
								stmt.setMaxRows(pageCondition.getRows());
								// An inclusive comparison keeps the start row itself on the page.
								if (endFlag) {
									sql += " AND " + idName + " >= ?";
									sql2 += " ORDER BY  " + idName + "  ASC ";
								} else {
									sql += " AND " + idName + " <= ?";
									sql2 += " ORDER BY  " + idName + "  DESC ";
								}
							}

			// The query is assembled as select, id condition, group-by part, then order-by.
			ps = conn.prepareStatement(selectSql + sql + groupSql + sql2);
			ps.setMaxRows(stmt.getMaxRows());
			// A parameter is bound only when a branch added an id condition; FIRST and LAST add
			// none.
			if (sql.length() > 0) {
				ps.setString(1, startId);
			}
			ResultSet rs = ps.executeQuery();

			String temp = "";
			// With a builder the list holds built objects; without one it holds the id strings.
			if (builder != null) {
				while (rs.next()) {
					count++;
					obl.add(builder.build(rs));
					temp = rs.getString(columnIndex);
					if (count == 1) {
						firstId = temp;
					}
				}
			} else {
				while (rs.next()) {
					count++;
					temp = rs.getString(columnIndex);
					obl.add(temp);
					if (count == 1) {
						firstId = temp;
					}
				}
			}
			// lastId stays "" and firstId stays "" when no row came back.
			lastId = temp;
			rs.close();
			ps.close();
			// Branches that read against display order set flag. The list is reversed in place and
			// first and last ids are swapped, so the page reads in display order.
			if (flag) {
				int size = obl.size();
				if (size > 1) {

					for (int i = 0; i < size / 2; i++) {
						Object o = obl.get(i);
						obl.set(i, obl.get(size - i - 1));
						obl.set(size - i - 1, o);
					}
				}
				String oldFirstId = firstId;
				firstId = lastId;
				lastId = oldFirstId;
			}
			// Down count is rows past lastId in the "down" direction; up count is rows before
			// firstId. Example: ids 1 to 23, page 11 to 20, endFlag true: down count 3 (ids above
			// 20), up count 10 (ids below 11).
			if (endFlag) {
				countPs = conn.prepareStatement(countStr + " AND " + idName + " > ?");
			} else {
				countPs = conn.prepareStatement(countStr + " AND " + idName + " < ?");
			}
			countPs.setString(1, lastId);
			rs = countPs.executeQuery();
			if (rs.next()) {
				PR.setDownLeftCount(rs.getInt(1));
			}
			rs.close();
			countPs.close();

			if (endFlag) {
				countPs = conn.prepareStatement(countStr + " AND " + idName + " < ?");
			} else {
				countPs = conn.prepareStatement(countStr + " AND " + idName + " > ?");
			}
			countPs.setString(1, firstId);
			rs = countPs.executeQuery();

			if (rs.next()) {
				PR.setUpLeftCount(rs.getInt(1));
			}
			rs.close();
			countPs.close();
			stmt.close();
			PR.setCount(count);
			PR.setFirstId(firstId);
			PR.setLastId(lastId);
			PR.setPageIterator(obl.iterator());
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			// These run again after the explicit closes; closing an already-closed JDBC Statement
			// has no effect, and they cover an exception that skipped them.
			closeQuietly(countPs);
			closeQuietly(ps);
			closeQuietly(stmt);
		}

		return PR;
	}

	/**
	 * endFlag defaults to true, so "down" means ascending ids.
	 */
	public PageResult fetch(String selectIdStr, String idName, PageCondition pageCondition, ObjectBuilder builder) throws DataAccessException {
		return fetch(selectIdStr, idName, pageCondition, true, builder);
	}

	/**
	 * Variant that takes the id column from the query: it reads the first word after SELECT. Rows
	 * carry only that id, read from column 1. It has no PAGE branch.
	 */
	public PageResult fetch(String selectIdStr, PageCondition pageCondition, boolean endFlag, ObjectFetch objectFetch) throws DataAccessException {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(selectIdStr, "selectIdStr");
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(pageCondition, "pageCondition");
		List obl = new ArrayList();
		String firstId;
		String lastId;
		PageResult pageresult = new PageResult();
		int count = 0;
		firstId = "";
		lastId = "";
		String startId = "0";
		if (pageCondition.getStartId() != null && !((String) pageCondition.getStartId()).trim().equals("")) {
			startId = (String) pageCondition.getStartId();
		}
		String lowerSql = selectIdStr.toLowerCase();
		int idStart = lowerSql.indexOf("select") + "select".length();
		// The id name runs from the first non-space after SELECT up to the next space, so the
		// query must read like "select id from t".
		while (selectIdStr.charAt(idStart) == ' ') {
			idStart++;
		}
		int idEnd = selectIdStr.indexOf(' ', idStart);
		String idName = selectIdStr.substring(idStart, idEnd);
		// The count query is the same text with the first match of the id name swapped for
		// count(*).
		String countStr = selectIdStr.replaceFirst(idName, "count(*)");
		if (lowerSql.indexOf("where") == -1) {
			selectIdStr += " where 1=1 ";
			countStr += " where 1=1 ";
		}
		Statement statement = null;
		PreparedStatement preparedStatement = null;
		PreparedStatement countStatement = null;
		try {
			Connection connection = getConnection();
			String idCondition = "";
			String orderBy = "";
			boolean flag = false;
			ResultSet resultset;
			statement = connection.createStatement();
			statement.setMaxRows(pageCondition.getRows());
			if (pageCondition.getOrder().equals("DOWN")) {
				if (endFlag) {
					idCondition += " AND " + idName + " > ?";
					orderBy += " ORDER BY  " + idName + "  ASC ";
				} else {
					idCondition += " AND " + idName + " < ?";
					orderBy += " ORDER BY  " + idName + "  DESC ";
				}
			} else if (pageCondition.getOrder().equals("UP")) {
				if (endFlag) {
					idCondition += " AND  " + idName + "  < ?";
					orderBy += " ORDER BY  " + idName + "  DESC ";
					flag = true;
				} else {
					idCondition += " AND  " + idName + "  > ?";
					orderBy += " ORDER BY  " + idName + "  ASC ";
					flag = true;
				}
			} else if (pageCondition.getOrder().equals("FIRST")) {
				if (endFlag) {
					orderBy += " ORDER BY  " + idName + "  ASC ";
				} else {
					orderBy += " ORDER BY  " + idName + "  DESC ";
				}
			} else if (pageCondition.getOrder().equals("LAST")) {
				int rows = 0;
				resultset = statement.executeQuery(countStr);
				if (resultset.next()) {
					rows = resultset.getInt(1);
				}
				resultset.close();
				if (rows > pageCondition.getRows() && rows % pageCondition.getRows() != 0) {
					statement.setMaxRows(rows % pageCondition.getRows());
				}
				if (endFlag) {
					orderBy += " ORDER BY  " + idName + "  DESC ";
					flag = true;
				} else {
					orderBy += " ORDER BY  " + idName + "  ASC ";
					flag = true;
				}
			}
			preparedStatement = connection.prepareStatement(selectIdStr + idCondition + orderBy);
			preparedStatement.setMaxRows(statement.getMaxRows());
			if (idCondition.length() > 0) {
				preparedStatement.setString(1, startId);
			}
			resultset = preparedStatement.executeQuery();
			String id = "";
			while (resultset.next()) {
				count++;
				id = resultset.getString(1);
				obl.add(id);
				if (count == 1)
					firstId = id;

			}
			lastId = id;
			resultset.close();
			preparedStatement.close();
			if (flag) {
				int size = obl.size();
				if (size > 1) {
					for (int i = 0; i < size / 2; i++) {
						Object o = obl.get(i);
						obl.set(i, obl.get(size - i - 1));
						obl.set(size - i - 1, o);
					}

				}
				String oldFirstId = firstId;
				firstId = lastId;
				lastId = oldFirstId;
			}
			if (endFlag) {
				countStatement = connection.prepareStatement(countStr + " AND " + idName + " > ?");
			} else {
				countStatement = connection.prepareStatement(countStr + " AND " + idName + " < ?");
			}
			countStatement.setString(1, lastId);
			resultset = countStatement.executeQuery();
			if (resultset.next()) {
				pageresult.setDownLeftCount(resultset.getInt(1));
			}
			resultset.close();
			countStatement.close();

			if (endFlag) {
				countStatement = connection.prepareStatement(countStr + " AND " + idName + " < ?");
			} else {
				countStatement = connection.prepareStatement(countStr + " AND " + idName + " > ?");
			}
			countStatement.setString(1, firstId);
			resultset = countStatement.executeQuery();
			if (resultset.next()) {
				pageresult.setUpLeftCount(resultset.getInt(1));
			}
			resultset.close();
			countStatement.close();
			statement.close();
			pageresult.setCount(count);
			pageresult.setFirstId(firstId);
			pageresult.setLastId(lastId);
			// Without objectFetch the iterator yields id strings; with one, the ids are wrapped in
			// a LazyLoadIterator together with the given ObjectFetch.
			if (objectFetch == null) {
				pageresult.setPageIterator(obl.iterator());
			} else {
				pageresult.setPageIterator(new LazyLoadIterator(obl.iterator(), objectFetch));
			}
		} catch (SQLException sqlexception) {
			throw new DataAccessException(sqlexception);
		} finally {
			closeQuietly(countStatement);
			closeQuietly(preparedStatement);
			closeQuietly(statement);
		}
		return pageresult;

	}

	public PageResult fetch(String selectIdStr, PageCondition pageCondition, ObjectFetch objectFetch) throws DataAccessException {
		return fetch(selectIdStr, pageCondition, true, objectFetch);
	}

	/**
	 * Counts the rows of the query and fills the page with the rows it covers.
	 */
	public Page fetch2(String sql, Page page, ObjectBuilder builder) throws DataAccessException {
		// Page rows are positioned by number, not by id.
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(sql, "selectSQL");
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(page, "page");
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(builder, "objectBuilder");

		Statement statement = null;
		try {

			Connection connection = getConnection();

			int index = SQLParser.getMainSQLKeywordIndex(sql.toLowerCase(), " from ");
			String countSql = " SELECT COUNT(*) " + sql.substring(index);
			// A scroll-insensitive statement is needed for absolute() and beforeFirst() below.
			statement = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

			ResultSet resultSet;
			resultSet = statement.executeQuery(countSql);

			if (resultSet.next()) {
				page.setTotalRows(resultSet.getInt(1));
			}
			resultSet.close();
			// The row limit stops the query at the page's last row, since rows after it are never
			// read.
			statement.setMaxRows(page.getEndRows());
			resultSet = statement.executeQuery(sql);
			// end is the smaller of the page end and the total. Example: startRows 20, endRows 30,
			// total 25: absolute(20) lands on row 20, and the loop reads rows 21 to 25, five
			// objects.
			int end = page.getEndRows() > page.getTotalRows() ? page.getTotalRows() : page.getEndRows();
			List objs = new ArrayList();
			// startRows counts rows to skip, so 0 starts before the first row.
			if (page.getStartRows() == 0) {
				resultSet.beforeFirst();
			} else {
				resultSet.absolute(page.getStartRows());
			}
			for (int i = page.getStartRows(); i < end; i++) {
				if (resultSet.next()) {
					objs.add(builder.build(resultSet));
				}
			}
			page.setData(objs);
			resultSet.close();
			return page;
		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		} finally {
			closeQuietly(statement);
		}
	}

	/**
	 * The statement and result set stay open and pass to the returned iterator; only a failure
	 * closes the statement here before rethrowing.
	 */
	public UserReleaseIterator fetchUserRealseIterator(final String parepareSql, final List parameters, ObjectBuilder builder) throws DataAccessException {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNullOrEmpty(parepareSql, "parepareSql");

		ResultSet result = null;
		PreparedStatement ps = null;
		try {
			ps = getConnection().prepareStatement(parepareSql);
			if (parameters != null) {
				// JDBC parameter indexes start at 1
				int index = 1;
				// Parameters are bound in list order with setObject, so the list must match the
				// placeholders one to one.
				for (Iterator it = parameters.iterator(); it.hasNext(); index++) {
					ps.setObject(index, it.next());
				}
			}
			result = ps.executeQuery();
		} catch (SQLException sqle) {
			closeQuietly(ps);
			throw new DataAccessException(sqle);
		}

		return new ResultSetToObjectUserReleaseIterator(this, ps, result, builder);
	}

	public UserReleaseIterator fetchUserReleaseIterator(final String sql, ObjectBuilder builder) throws DataAccessException {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNullOrEmpty(sql, "sql");

		ResultSet result = null;
		Statement statement = null;
		try {
			// As with the prepared variant, the open statement and result set belong to the
			// returned iterator afterwards.
			statement = getConnection().createStatement();
			result = statement.executeQuery(sql);
		} catch (SQLException sqle) {
			closeQuietly(statement);
			throw new DataAccessException(sqle);
		}
		return new ResultSetToObjectUserReleaseIterator(this, statement, result, builder);
	}

	/**
	 * Closes the connection if it is still open.
	 */
	protected void finalize() throws Throwable {
		// Closes the connection if an instance is collected without release having run.
		if (connection != null && !connection.isClosed()) {
			connection.close();
		}
		super.finalize();
	}

	private static final Connection connectFromJndi(String jndiName) throws DataAccessException {
		InitialContext initCtx = null;
		try {
			initCtx = new InitialContext();
			DataSource dataSource = (DataSource) initCtx.lookup(jndiName);
			return dataSource.getConnection();
		} catch (Throwable t) {
			// Any failure of the lookup or the connect, including a wrong bound type failing the
			// cast, becomes a DataAccessException.
			throw new DataAccessException(t);
		} finally {
			if (initCtx != null) {
				try {
					initCtx.close();
				} catch (NamingException e) {
					// the context is no longer used
				}
			}
		}
	}

	private static void closeQuietly(Statement statement) {
		if (statement != null) {
			try {
				statement.close();
			} catch (SQLException sqle) {
				// the statement is no longer used
			}
		}
	}

	/**
	 * Each call registers a new driver instance with DriverManager before connecting.
	 */
	private static final Connection connectFromDriver(String driver, String url, String user, String password) throws DataAccessException {
		Connection conn = null;
		// 加载驱动程序
		try {
			DriverManager.registerDriver((Driver) Class.forName(driver).newInstance());
			// 生成连接对象
			conn = DriverManager.getConnection(url, user, password);
		} catch (ClassNotFoundException cnfe) {
			throw new DataAccessException(cnfe);
		} catch (IllegalAccessException iae) {
			throw new DataAccessException(iae);
		} catch (InstantiationException ie) {
			throw new DataAccessException(ie);
		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		}
		return conn;
	}

	public Connection getConnection() throws DataAccessException {
		if (connection == null) {
			// Only JDBC_DIRECTLY uses the driver settings; any other type, including the default,
			// looks up the JNDI name from getDataSource().
			if (JDBCDataSourceConfig.JDBC_DIRECTLY.equals(config.getType())) {
				connection = connectFromDriver(config.getDriver(), config.getUrl(), config.getUser(), config.getPassword());
			} else {
				connection = connectFromJndi(config.getDataSource());
			}
			// initTransaction runs only when a new connection was opened, not on every call.
			initTransaction();

		}
		return connection;
	}

	public static JDBCDataSource getJDBCDataSource(String name) {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(name, "name");
		// The config registered under name must be a JDBCDataSourceConfig, or the cast below
		// fails.
		DataSourceConfig dsc = DataSourcesConfig.getDataSourcesConfig().getDataSourceConfig(name);
		ResourceContainer container = BaseResourceContainer.getResourceContainer(dsc.getScope());
		JDBCDataSource jds = (JDBCDataSource) container.getAttribute(name);
		// The first request in a scope creates and stores the instance; later ones in that scope
		// get the same one until release removes it.
		if (jds == null) {
			jds = new JDBCDataSource((JDBCDataSourceConfig) dsc);
			container.setAttribute(name, jds);
		}
		return jds;
	}

	public static JDBCDataSource getJDBCDataSource() {
		return getJDBCDataSource("jdbc.default");
	}

	public JDBCDataSourceConfig getJDBCDataSourceConfig() {
		return config;
	}

	private List getRegisteredIterators() {
		if (registeredIterators == null) {
			registeredIterators = new ArrayList();
		}
		return registeredIterators;
	}

	void register(UserReleaseIterator iterator) {
		getRegisteredIterators().add(iterator);
	}

	void unregister(UserReleaseIterator iterator) {
		// List.remove removes the first element equal to the iterator, if there is one.
		getRegisteredIterators().remove(iterator);
	}

	public void release() throws DataAccessException {
		// Removing the instance from its container first means a later getJDBCDataSource creates a
		// new one instead of returning this one.
		BaseResourceContainer.getResourceContainer(config.getScope()).removeAttribute(config.getName());
		if (registeredIterators != null) {
			// iterate over a copy so the registered list may change while releasing
			for (Iterator it = new ArrayList(registeredIterators).iterator(); it.hasNext();) {
				// Every registered iterator must be a ResultSetToObjectUserReleaseIterator, or
				// this cast throws.
				ResultSetToObjectUserReleaseIterator iterator = (ResultSetToObjectUserReleaseIterator) it.next();
				iterator.release();
			}
		}
		if (connection != null) {
			// rollback transaction if user forget
			try {
				if (isBeginTransaction()) {
					rollbackTransaction();
					// The exception is thrown after the rollback, and the finally block still
					// closes the connection. If that close fails, its exception replaces this one.
					throw new DataAccessException("[" + Thread.currentThread() + "][" + connection + "] has begun transaction, please explicit commit or rollback. Transaction rollback!");
				}
			} finally {
				// connection should always be closed
				try {
					connection.close();
					// The connection is set to null only after close succeeded.
					connection = null;
				} catch (SQLException sqle) {
					throw new DataAccessException(sqle);
				}
			}

		}
	}

}
