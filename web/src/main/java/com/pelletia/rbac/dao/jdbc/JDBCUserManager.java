/*
 * Reads and writes rows of the RBAC_USER table through JDBC, with each database operation taking
 * its connection from JDBCConnectionManager.getGroupUserConnection() and wrapping any SQLException
 * in DataAccessException. Single-user lookups map one row to a BaseUser. VALID is stored as "1" or
 * "0", and any value other than "0" is read back as valid. The paged getUserIds runs a keyset
 * query on ID, capped with setMaxRows, and then runs two COUNT queries to find how many IDs lie
 * beyond each end of the page; prepareIdQuery binds those statements and closeQuietly releases
 * them. The lookups, the removals by ID and the update report a missing row as
 * ObjectNotExistException.
 */
package com.pelletia.rbac.dao.jdbc;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectAlreadyExistException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.rbac.Principal;
import com.pelletia.rbac.User;
import com.pelletia.rbac.base.BaseUser;
import com.pelletia.rbac.base.UserPrincipal;
import com.pelletia.rbac.dao.UserManagerBase;
import com.pelletia.util.DateUtil;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The statement texts below start from WHERE 1=1 so that optional conditions can always be
 * appended with a leading AND.
 */
public class JDBCUserManager extends UserManagerBase {

	/** delete user */
	private static final String DELETE_USER = "DELETE FROM RBAC_USER WHERE ID = ?";

	/** insert new user SQL */
	private static final String INSERT_USER = "INSERT INTO RBAC_USER "
			+ "(ID,LOGINNAME,PASSWORD,NAME,GROUPID,DESCRIPTION,CREATEDATE,TYPE,VALID ) "
			+ "VALUES (?,?,?,?,?,?,?,?,?) ";

	/** select all user */
	private static final String QUERY_ALL_USER = " SELECT ID,LOGINNAME,PASSWORD,NAME,GROUPID,"
			+ "DESCRIPTION,CREATEDATE,TYPE,VALID FROM RBAC_USER WHERE 1=1 ";

	/** select user */
	private static final String QUERY_USER = " SELECT ID,LOGINNAME,PASSWORD,NAME,GROUPID,"
			+ "DESCRIPTION,CREATEDATE,TYPE,VALID FROM RBAC_USER WHERE 1=1 "
			+ " AND ID=? ";

	/** update user */
	private static final String UPDATE_USER = "UPDATE RBAC_USER SET "
			+ "LOGINNAME=?,PASSWORD=?,NAME=?,GROUPID=?,DESCRIPTION=?,CREATEDATE=COALESCE(CREATEDATE,?),"
			+ "TYPE=?,VALID=? WHERE ID = ?  ";

	/**
	 * add new user <p>
	 * 
	 * @param user
	 *            new user
	 */
	public void add(User user) throws DataAccessException,
			ObjectAlreadyExistException {

		Connection connection = JDBCConnectionManager.getGroupUserConnection();

		PreparedStatement stmt = null;
		try {
			stmt = connection
					.prepareStatement(JDBCUserManager.INSERT_USER);
			stmt.setString(1, user.getId());
			stmt.setString(2, user.getLoginName());
			stmt.setString(3, user.getPassword());
			stmt.setString(4, user.getName());
			stmt.setString(5, user.getGroupId());
			stmt.setString(6, user.getDescription());
			// CREATEDATE comes from the current date, formatted with "-" as the separator, not
			// from the User object.
			stmt.setString(7, DateUtil.getFormatedCurDateString("-"));
			stmt.setString(8, user.getType());
			// Stored as the string "1" or "0"; both get methods treat any stored value other than
			// "0" as valid.
			stmt.setString(9, user.isValid() ? "1" : "0");
			// execute the insert user in the database
			stmt.executeUpdate();
			// On success the statement is closed here and then again by closeQuietly in the
			// finally block, which ignores errors from closing it twice.
			stmt.close();
		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		} finally {
			closeQuietly(null, stmt);
		}
	}

	/**
	 * get user <p>
	 * 
	 * @param groupId
	 *            the group ID to which the user belongs<br>
	 * @param loginName
	 *            user loginName<br>
	 * @return User the user identified by the groupId and loginName<br>
	 */
	public User get(String groupId, String loginName)
			throws DataAccessException, ObjectNotExistException {

		BaseUser user = null;
		try {
			Connection connection = JDBCConnectionManager
					.getGroupUserConnection();
			String queryUserByGroupLoginName = JDBCUserManager.QUERY_ALL_USER;
			// Blank or whitespace-only arguments count as absent, so each one adds its condition
			// only when it has text; if both are absent the query has no filter and the first row
			// returned is used.
			boolean byGroup = (groupId != null) && !groupId.trim().equals("");
			boolean byLoginName = (loginName != null)
					&& !loginName.trim().equals("");
			if (byGroup) {
				queryUserByGroupLoginName = new StringBuffer(
						queryUserByGroupLoginName).append(" AND GROUPID = ? ")
						.toString();
			}
			if (byLoginName) {
				queryUserByGroupLoginName = new StringBuffer(
						queryUserByGroupLoginName).append(" AND LOGINNAME = ? ")
						.toString();
			}
			PreparedStatement stmt = connection
					.prepareStatement(queryUserByGroupLoginName);
			// Values are bound in the order their conditions were appended, and index advances
			// only for conditions actually added; e.g. with only loginName given, it is bound at
			// index 1.
			int index = 1;
			if (byGroup) {
				stmt.setString(index++, groupId);
			}
			if (byLoginName) {
				stmt.setString(index++, loginName);
			}
			ResultSet rs = stmt.executeQuery();
			// Only the first matching row is used, and any further rows matching the same group
			// and login name are ignored; CREATEDATE is selected but not mapped.
			if (rs.next()) {
				user = new BaseUser();
				user.setId(rs.getString("ID"));
				user.setLoginName(rs.getString("LOGINNAME"));
				// The stored PASSWORD value goes to setMd5Password as read, with no conversion
				// here.
				user.setMd5Password(rs.getString("PASSWORD"));
				user.setName(rs.getString("NAME"));
				user.setGroupId(rs.getString("GROUPID"));
				user.setDescription(rs.getString("DESCRIPTION"));
				user.setType(rs.getString("TYPE"));
				user.setValid(!"0".equals(rs.getString("VALID")));
			} else {
				// The result set and statement are closed before the throw so the not-found path
				// releases them.
				rs.close();
				stmt.close();
				throw new ObjectNotExistException(
						new StringBuffer(
								"userId identified by GROUPID.LOGINNAME [")
								.append(groupId).append(".").append(loginName)
								.append("] not exist").toString());
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		}
		return user;
	}

	/**
	 * get user <p>
	 * 
	 * @param userId
	 *            the userId of the specified user<br>
	 * @return User user information<br>
	 */
	public User get(String userId) throws DataAccessException,
			ObjectNotExistException {

		BaseUser user = null;
		try {
			Connection connection = JDBCConnectionManager
					.getGroupUserConnection();
			PreparedStatement stmt = connection
					.prepareStatement(JDBCUserManager.QUERY_USER);
			// userId is trimmed before binding, so a null userId fails here with
			// NullPointerException before any query runs.
			stmt.setString(1, userId.trim());
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				user = new BaseUser();
				user.setId(rs.getString("ID"));
				user.setLoginName(rs.getString("LOGINNAME"));
				user.setMd5Password(rs.getString("PASSWORD"));
				user.setName(rs.getString("NAME"));
				user.setGroupId(rs.getString("GROUPID"));
				user.setDescription(rs.getString("DESCRIPTION"));
				user.setType(rs.getString("TYPE"));
				user.setValid(!"0".equals(rs.getString("VALID")));
			} else {
				rs.close();
				stmt.close();
				throw new ObjectNotExistException(new StringBuffer(
						"userId identified by ").append(userId).append(
						"not exist").toString());
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		}
		return user;
	}

	/**
	 * get user <p>
	 * 
	 * @param principal
	 *            the principal of the specified user<br>
	 * @return User user information<br>
	 */
	public User get(Principal principal) throws DataAccessException,
			ObjectNotExistException {

		// A null principal also fails the instanceof test and yields null rather than an
		// exception; for a UserPrincipal, its name is used as the user ID.
		if (principal instanceof UserPrincipal) {
			String userId = principal.getName();
			return this.get(userId);
		} else {
			return null;
		}
	}

	/**
	 * 返回有分页设置的用户数据<p>
	 * 
	 * @param groupId
	 *            the group ID to which the user belongs<br>
	 * @param pageCondition
	 *            rows per page, the startId of the previous page and the
	 *            order: DOWN (the ones after the startId), UP (the ones
	 *            before the startId), FIRST (first page), LAST (last page)<br>
	 * @return 用户数据Id列表, or null if no rows are requested<br>
	 */
	public PageResult getUserIds(String groupId, PageCondition pageCondition)
			throws DataAccessException {

		ArrayList<String> userIds = new ArrayList<String>();
		PageResult pageResult = new PageResult();
		int searchRows = 0;
		String beginId = "";
		String endId = "";
		// Without a start id, the bound key defaults to "0", so DOWN and FIRST return IDs after
		// "0" under the database's ordering of ID.
		String startId = "0";
		if ((pageCondition.getStartId() != null)
				&& !"".equals(((String) pageCondition.getStartId()).trim())) {
			startId = (String) pageCondition.getStartId();
		}
		// Zero rows per page returns null before any connection is taken.
		if (pageCondition.getRows() == 0) {
			return null;
		}
		// Every statement and result set is declared outside the try so that the finally block can
		// release whichever ones were open when an exception interrupted the sequence.
		PreparedStatement rowsStmt = null;
		ResultSet rsLast = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		PreparedStatement countStmt = null;
		try {
			Connection connection = JDBCConnectionManager
					.getGroupUserConnection();

			String queryUsers = "SELECT ID FROM RBAC_USER WHERE 1=1 ";
			String pageStr = "";
			String orderStr = "";
			// groupParam stays null when there is no group filter, so prepareIdQuery skips it and
			// the ID value takes the first placeholder.
			String groupParam = null;
			String pageId = null;
			if ((groupId != null) && !groupId.trim().equals("")) {
				queryUsers = new StringBuffer(queryUsers).append(
						" AND GROUPID = ? ").toString();
				groupParam = groupId;
			}
			// The counts below use the same group condition as the page query.
			String countUsers = queryUsers.replaceFirst("SELECT ID", "SELECT COUNT(*)");
			// maxRows caps the page through setMaxRows; only the LAST branch changes it.
			int maxRows = pageCondition.getRows();
			// DOWN and FIRST fetch IDs after startId in ascending order; UP fetches IDs before
			// startId in descending order, so the nearest ones fall inside the row limit. Any
			// other order value adds no ID condition and no ORDER BY, and binds no ID.
			if (pageCondition.getOrder().trim().equals("DOWN")) {
				pageStr = " AND ID > ? ";
				pageId = startId.trim();
				orderStr = " ORDER BY ID ASC ";
			} else if (pageCondition.getOrder().trim().equals("UP")) {
				pageStr = " AND ID < ? ";
				pageId = startId.trim();
				orderStr = " ORDER BY ID DESC ";
			} else if (pageCondition.getOrder().trim().equals("FIRST")) {
				pageStr = " AND ID > ? ";
				pageId = startId.trim();
				orderStr = " ORDER BY ID ASC ";
			} else if (pageCondition.getOrder().trim().equals("LAST")) {
				// LAST sizes the final page from the number of IDs after startId: e.g. 23 IDs at
				// 10 rows per page gives 23 % 10 = 3, 20 IDs gives 0 and so a full page of 10, and
				// 5 IDs gives 5.
				int rows = 0;
				rowsStmt = prepareIdQuery(connection,
						countUsers + " AND ID > ? ", groupParam, startId.trim(), maxRows);
				rsLast = rowsStmt.executeQuery();
				while (rsLast.next()) {
					rows = rsLast.getInt(1);
				}
				rsLast.close();
				rowsStmt.close();
				int count = 0;
				if (rows > pageCondition.getRows()) {
					count = rows % pageCondition.getRows();
				} else {
					count = rows;
				}
				// A zero remainder means the last page is full; if there are no rows at all, count
				// also becomes the page size.
				if (count == 0) {
					count = pageCondition.getRows();
				}
				maxRows = count;
				// Integer.MAX_VALUE, as a string, becomes the upper bound. Switching the order to
				// UP makes the code below reread the chosen IDs in ascending order, and the caller
				// can see this change through pageCondition.
				startId = String.valueOf(Integer.MAX_VALUE);
				pageStr = " AND ID < ? ";
				pageId = startId.trim();
				orderStr = " ORDER BY ID DESC ";
				pageCondition.setOrder("UP");
			}
			stmt = prepareIdQuery(connection,
					new StringBuffer(queryUsers).append(pageStr).append(
							orderStr).toString(), groupParam, pageId, maxRows);
			rs = stmt.executeQuery();
			// UP results come back in descending order, so the loop leaves startId at the last ID
			// read, the lowest on the page. The query then reruns from that ID, inclusive, in
			// ascending order with the same limit, returning the same page sorted ascending. If
			// the first query found nothing, startId keeps its earlier value.
			if (pageCondition.getOrder().trim().equals("UP")) {
				while (rs.next()) {
					startId = rs.getString("ID");
				}
				rs.close();
				stmt.close();
				pageStr = " AND ID >= ? ";
				orderStr = " ORDER BY ID ASC ";
				stmt = prepareIdQuery(connection, new StringBuffer(queryUsers)
						.append(pageStr).append(orderStr).toString(),
						groupParam, startId.trim(), maxRows);
				rs = stmt.executeQuery();
			}

			String id = "";
			// beginId takes the first ID of the page and endId, after the loop, the last; on an
			// empty page both stay empty strings.
			while (rs.next()) {
				searchRows++;
				id = rs.getString("ID");
				userIds.add(id);
				if (searchRows == 1) {
					beginId = id;
				}
			}
			endId = id;
			rs.close();

			// A maxRows of 0 removes the row limit for the count query. downLeftCount counts the
			// IDs after the page's last ID, and upLeftCount those before its first, both under the
			// same group filter.
			countStmt = prepareIdQuery(connection,
					countUsers + " AND ID > ? ", groupParam, endId.trim(), 0);
			rs = countStmt.executeQuery();
			if (rs.next()) {
				pageResult.setDownLeftCount(rs.getInt(1));
			}
			rs.close();
			countStmt.close();

			countStmt = prepareIdQuery(connection,
					countUsers + " AND ID < ? ", groupParam, beginId.trim(), 0);
			rs = countStmt.executeQuery();
			if (rs.next()) {
				pageResult.setUpLeftCount(rs.getInt(1));
			}
			rs.close();
			countStmt.close();

			// count is the number of IDs on this page, not the total number of users.
			pageResult.setCount(searchRows);
			pageResult.setFirstId(beginId);
			pageResult.setLastId(endId);

			pageResult.setPageIterator(userIds.iterator());
			stmt.close();

		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		} finally {
			// These calls also reach objects already closed on the normal path; closeQuietly
			// ignores any error from closing them again.
			closeQuietly(rsLast, rowsStmt);
			closeQuietly(rs, stmt);
			closeQuietly(null, countStmt);
		}
		return pageResult;
	}

	/**
	 * closes the result set and the statement when they are not null,
	 * ignoring errors on close
	 */
	private static void closeQuietly(ResultSet rs, PreparedStatement stmt) {
		// The result set is closed first, and a failure there does not stop the statement from
		// being closed.
		try {
			if (rs != null) {
				rs.close();
			}
		} catch (SQLException ignore) {
		}
		try {
			if (stmt != null) {
				stmt.close();
			}
		} catch (SQLException ignore) {
		}
	}

	/**
	 * prepares a user id query, binding the group and the id parameters in
	 * this order when they are not null
	 */
	private static PreparedStatement prepareIdQuery(Connection connection,
			String sql, String groupId, String id, int maxRows)
			throws SQLException {
		PreparedStatement stmt = connection.prepareStatement(sql);
		// In JDBC, a maxRows of 0 means no limit, and the count queries rely on this.
		stmt.setMaxRows(maxRows);
		int index = 1;
		// Only non-null values are bound, group first and then id, so the sql must hold exactly as
		// many placeholders as there are non-null arguments.
		if (groupId != null) {
			stmt.setString(index++, groupId);
		}
		if (id != null) {
			stmt.setString(index++, id);
		}
		return stmt;
	}

	/**
	 * get the iterator of the userIds belong to the specified group <p>
	 * 
	 * @param groupId
	 *            the groupId of the groupusers<br>
	 * @return Iterator the iterator of the userIds<br>
	 */
	public Iterator getUserIds(String groupId) throws DataAccessException {

		ArrayList<String> userIds = new ArrayList<String>();
		try {
			Connection connection = JDBCConnectionManager
					.getGroupUserConnection();

			String queryUserIds = "SELECT ID FROM RBAC_USER WHERE 1=1 ";
			// A blank group means all users. IDs are sorted by ID and read fully into memory
			// before the iterator is returned.
			boolean byGroup = (groupId != null) && !groupId.trim().equals("");
			if (byGroup) {
				queryUserIds = new StringBuffer(queryUserIds).append(
						" AND GROUPID = ? ").toString();
			}
			queryUserIds = new StringBuffer(queryUserIds)
					.append(" order by ID").toString();
			PreparedStatement stmt = connection.prepareStatement(queryUserIds);
			if (byGroup) {
				stmt.setString(1, groupId);
			}
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				userIds.add(rs.getString("ID"));
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		}
		return userIds.iterator();
	}

	/**
	 * remove user <p>
	 * 
	 * @param userId
	 *            the userId of the specified user<br>
	 */
	public void remove(String userId) throws DataAccessException,
			ObjectNotExistException {

		try {
			Connection connection = JDBCConnectionManager
					.getGroupUserConnection();
			PreparedStatement stmt = connection
					.prepareStatement(JDBCUserManager.DELETE_USER);
			stmt.setString(1, userId.trim());
			// The update count detects a missing user: zero deleted rows becomes
			// ObjectNotExistException.
			int count = stmt.executeUpdate();
			stmt.close();
			if (0 == count) {
				throw new ObjectNotExistException(new StringBuffer(
						"User identified by '").append(userId).append(
						"' not exist").toString());
			}
		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		}
	}

	/**
	 * remove user <p>
	 * 
	 * @param principal
	 *            the principal of the specified user<br>
	 */
	public void remove(Principal principal) throws DataAccessException,
			ObjectNotExistException {

		// Principals of any other type, and null, are ignored without error.
		if (principal instanceof UserPrincipal) {
			String userId = principal.getName();
			this.remove(userId);
		}
	}

	/**
	 * update user <p>
	 * 
	 * @param user
	 *            the new user information<br>
	 */
	public void update(User user) throws DataAccessException,
			ObjectNotExistException {

		Connection connection = JDBCConnectionManager.getGroupUserConnection();

		try {
			PreparedStatement stmt = connection
					.prepareStatement(JDBCUserManager.UPDATE_USER);
			stmt.setString(1, user.getLoginName());
			stmt.setString(2, user.getPassword());
			stmt.setString(3, user.getName());
			stmt.setString(4, user.getGroupId());
			stmt.setString(5, user.getDescription());
			// CREATEDATE keeps its stored value; the current date is written only where it is NULL.
			stmt.setString(6, DateUtil.getFormatedCurDateString("-"));
			stmt.setString(7, user.getType());
			stmt.setString(8, user.isValid() ? "1" : "0");
			// ID is bound last because its placeholder in the WHERE clause follows the eight SET
			// values.
			stmt.setString(9, user.getId());

			int count = stmt.executeUpdate();
			stmt.close();
			// Zero updated rows means no user with this ID exists.
			if (0 == count) {
				throw new ObjectNotExistException(new StringBuffer(
						"User identified by '").append(user.getId()).append(
						"' not exist").toString());
			}
		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		}
	}
}
