/*
 * Reads and writes menu rows of the RBAC_MENU table over JDBC, using one prepared statement per
 * call, mapping each row to a BaseMenu and each SQLException to DataAccessException. Menus form a
 * tree through PARENTID: a root row has PARENTID equal to its own ID. getChildrenIds and
 * getParentId move through that tree one level at a time, and get with a blank id starts at the
 * root. Every method takes its connection from JDBCConnectionManager and closes only its own
 * statements and result sets, never the connection.
 */
package com.pelletia.rbac.dao.jdbc;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectAlreadyExistException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.rbac.Menu;
import com.pelletia.rbac.base.BaseMenu;
import com.pelletia.rbac.dao.MenuManagerBase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class is used to process database operation about menu information.
 */
public class JDBCMenuManager extends MenuManagerBase {

	/**
	 * Deletes a single row by ID; rows that name it as their PARENTID are not touched by this
	 * statement.
	 */
	private static final String DELETE_MENU = "DELETE FROM RBAC_MENU WHERE ID = ?";

	/**
	 * Selects every column of every menu row, with no filter and no ordering.
	 */
	private static final String QUERY_ALL_MENU =
		" SELECT ID,PARENTID,GROUPID,PERMISSIONID,DISPLAY,SHORTCUT,DESCRIPTION,DISPINDEX "
			+ " FROM RBAC_MENU   ";

	/**
	 * ID<>PARENTID keeps a root row, whose PARENTID is its own ID, out of its own child list; rows
	 * come sorted by DISPINDEX, with ID breaking ties.
	 */
	private static final String QUERY_CHILDREN_IDS =
		" SELECT ID FROM RBAC_MENU "
			+ "WHERE PARENTID=? AND ID<> PARENTID ORDER BY DISPINDEX,ID ASC ";

	private static final String QUERY_ID_BY_PERMISSION_ID = " SELECT ID FROM RBAC_MENU WHERE PERMISSIONID=? ";

	private static final String QUERY_MENU =
		" SELECT ID,PARENTID,GROUPID,PERMISSIONID,DISPLAY,SHORTCUT,DESCRIPTION,DISPINDEX "
			+ " FROM RBAC_MENU   "
			+ " WHERE ID=?  ";

	/**
	 * For a root row this returns the row's own ID.
	 */
	private static final String QUERY_PARENT_ID = " SELECT PARENTID FROM RBAC_MENU WHERE ID=? ";

	/**
	 * Matches the self-parented rows that mark the tree root; get reads only the first one
	 * returned.
	 */
	private static final String QUERY_ROOT_MENU =
		" SELECT ID,PARENTID,GROUPID,PERMISSIONID,DISPLAY,SHORTCUT,DESCRIPTION,DISPINDEX "
			+ " FROM RBAC_MENU   "
			+ " WHERE ID=PARENTID ";

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.dao.MenuManagerBase#add(com.pelletia.rbac.Menu)
	 */
	public void add(Menu menu) throws DataAccessException, ObjectAlreadyExistException {
		// The placeholder order here must match the setString indexes below, with ID at index 1
		// and DISPINDEX at index 8.
		StringBuffer insertStr = new StringBuffer();
		insertStr.append("INSERT INTO RBAC_MENU ");
		insertStr.append("(ID,PARENTID,GROUPID,PERMISSIONID,DISPLAY,SHORTCUT,DESCRIPTION,DISPINDEX) ");
		insertStr.append("VALUES ");
		insertStr.append("(?,?,?,?,?,?,?,?)");

		Connection connection = JDBCConnectionManager.getConnection();
		PreparedStatement stmt = null;

		try {
			stmt = connection.prepareStatement(insertStr.toString());
			// values are bound as text, null becomes the text "null" as before
			stmt.setString(1, String.valueOf(menu.getId()));
			stmt.setString(2, String.valueOf(menu.getParentId()));
			stmt.setString(3, String.valueOf(menu.getGroupId()));
			stmt.setString(4, String.valueOf(menu.getPermissionId()));
			stmt.setString(5, String.valueOf(menu.getDisplay()));
			stmt.setString(6, String.valueOf(menu.getShortCut()));
			stmt.setString(7, String.valueOf(menu.getDescription()));
			stmt.setString(8, String.valueOf(menu.getDispIndex()));
			stmt.executeUpdate();
			// Closing here and again in closeQuietly is harmless, since closing an already closed
			// JDBC statement has no effect.
			stmt.close();
		} catch (SQLException sqle) {
			// Any SQL failure, including a key conflict if the table enforces one, surfaces as
			// DataAccessException; this body never throws ObjectAlreadyExistException itself.
			throw new DataAccessException(sqle);
		} finally {
			closeQuietly(null, stmt);
		}

	}

	/* (non-Javadoc)
		 * @see com.pelletia.rbac.dao.MenuManagerBase#get(java.lang.String)
		 */
	public Menu get(String menuId) throws DataAccessException, ObjectNotExistException {
		BaseMenu menu = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			Connection connection = JDBCConnectionManager.getConnection();
			// A null or blank id selects the root instead of a row by ID, so get(null) and get("
			// ") both return the root menu.
			if ((menuId == null) || (menuId.trim().equals(""))) {
				stmt = connection.prepareStatement(JDBCMenuManager.QUERY_ROOT_MENU);

			} else {
				stmt = connection.prepareStatement(JDBCMenuManager.QUERY_MENU);
				// The id is trimmed before binding, so " M1 " finds row "M1"; the error message
				// below still quotes the untrimmed value.
				stmt.setString(1, menuId.trim());
			}
			rs = stmt.executeQuery();
			if (!rs.next()) {
				rs.close();
				stmt.close();
				// ObjectNotExistException is not an SQLException, so it passes the catch below and
				// reaches the caller, after finally closes the already closed objects again with
				// no effect.
				throw new ObjectNotExistException("Menu idenfied by '" + menuId + "' not exist!");
			}
			{
				// Only the first matching row is read; if several roots exist, the database
				// decides which one comes first.
				menu = new BaseMenu();
				menu.setParentId(rs.getString("PARENTID"));
				menu.setGroupId(rs.getString("GROUPID"));
				menu.setPermissionId(rs.getString("PERMISSIONID"));
				menu.setId(rs.getString("ID"));
				menu.setDisplay(rs.getString("DISPLAY"));
				menu.setShortCut(rs.getString("SHORTCUT"));
				menu.setDescription(rs.getString("DESCRIPTION"));
				menu.setDispIndex(rs.getString("DISPINDEX"));
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		} finally {
			closeQuietly(rs, stmt);
		}
		return menu;
	}

	/**
	 * The IDs are copied into a list before the result set closes, so the returned iterator stays
	 * usable afterwards and is simply empty when the parent has no children. parentMenuId must not
	 * be null, because it is trimmed.
	 */
	public Iterator getChildrenIds(String parentMenuId) throws DataAccessException {
		ArrayList childMenuIds = new ArrayList();
		try {
			Connection connection = JDBCConnectionManager.getConnection();
			PreparedStatement stmt = connection.prepareStatement(JDBCMenuManager.QUERY_CHILDREN_IDS);
			stmt.setString(1, parentMenuId.trim());
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				childMenuIds.add(rs.getString("ID"));
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		}
		return childMenuIds.iterator();
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.dao.MenuManagerBase#getIdByPermission(java.lang.String)
	 */
	public Iterator getIdByPermission(String permissionId) throws DataAccessException {
		// Several menus can share one permission, so all their IDs are collected; an unknown
		// permission yields an empty iterator.
		ArrayList menuIds = new ArrayList();

		try {
			Connection connection = JDBCConnectionManager.getConnection();
			PreparedStatement stmt = connection.prepareStatement(JDBCMenuManager.QUERY_ID_BY_PERMISSION_ID);
			stmt.setString(1, permissionId.trim());
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				menuIds.add(rs.getString("ID"));
			}
			rs.close();
			stmt.close();

		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		}
		return menuIds.iterator();
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.dao.MenuManagerBase#getParentId(java.lang.String)
	 */
	public String getParentId(String childMenuId) throws DataAccessException {
		// Stays null when no row has this ID, so a null result means an unknown child, while a
		// root returns its own ID.
		String parentMenuId = null;
		try {
			Connection connection = JDBCConnectionManager.getConnection();
			PreparedStatement stmt = connection.prepareStatement(JDBCMenuManager.QUERY_PARENT_ID);
			stmt.setString(1, childMenuId.trim());
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				parentMenuId = rs.getString("PARENTID");

			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		}
		return parentMenuId;
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.dao.MenuManagerBase#remove(java.lang.String)
	 */
	public void remove(String menuId) throws DataAccessException, ObjectNotExistException {
		PreparedStatement stmt = null;
		try {
			Connection connection = JDBCConnectionManager.getConnection();
			stmt = connection.prepareStatement(JDBCMenuManager.DELETE_MENU);

			stmt.setString(1, menuId.trim());
			// executeUpdate returns the number of deleted rows. A count of zero means no such ID
			// and becomes ObjectNotExistException, which escapes the SQLException catch.
			int count = stmt.executeUpdate();
			stmt.close();
			if (0 == count) {
				throw new ObjectNotExistException("Menu identified by '" + menuId + "' not exist");
			}
		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		} finally {
			closeQuietly(null, stmt);
		}

	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.dao.MenuManagerBase#update(com.pelletia.rbac.Menu)
	 */
	public void update(Menu menu) throws DataAccessException, ObjectNotExistException {
		// Sets every column except ID, which is the WHERE key; the seven SET values bind to
		// indexes 1 to 7 and the ID binds to index 8.
		StringBuffer updateStr = new StringBuffer();
		updateStr.append("UPDATE RBAC_MENU SET ");
		updateStr.append(" GROUPID=?");
		updateStr.append(" ,PERMISSIONID=?");
		updateStr.append(" ,DISPLAY=?");
		updateStr.append(" ,PARENTID=?");
		updateStr.append(" ,DESCRIPTION=?");
		updateStr.append(" ,SHORTCUT=?");
		updateStr.append(" ,DISPINDEX=?");
		updateStr.append(" WHERE ID=?");

		Connection connection = JDBCConnectionManager.getConnection();
		PreparedStatement stmt = null;

		try {
			stmt = connection.prepareStatement(updateStr.toString());
			// values are bound as text, null becomes the text "null" as before
			stmt.setString(1, String.valueOf(menu.getGroupId()));
			stmt.setString(2, String.valueOf(menu.getPermissionId()));
			stmt.setString(3, String.valueOf(menu.getDisplay()));
			stmt.setString(4, String.valueOf(menu.getParentId()));
			stmt.setString(5, String.valueOf(menu.getDescription()));
			stmt.setString(6, String.valueOf(menu.getShortCut()));
			stmt.setString(7, String.valueOf(menu.getDispIndex()));
			stmt.setString(8, String.valueOf(menu.getId()));
			// Zero updated rows means no row has menu.getId(), and this is reported to the caller
			// as ObjectNotExistException.
			int count = stmt.executeUpdate();
			stmt.close();
			if (0 == count) {
				throw new ObjectNotExistException("Menu identified by '" + menu.getId() + "' not exist");
			}

		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		} finally {
			closeQuietly(null, stmt);
		}

	}

	/**
	 * Each close is tried separately, so a failing result-set close still lets the statement
	 * close. Close errors are swallowed so they cannot replace an exception already in flight or
	 * fail a call that has its result.
	 */
	private static void closeQuietly(ResultSet rs, PreparedStatement stmt) {
		try {
			if (rs != null) {
				rs.close();
			}
		} catch (SQLException ignored) {
		}
		try {
			if (stmt != null) {
				stmt.close();
			}
		} catch (SQLException ignored) {
		}
	}

}
