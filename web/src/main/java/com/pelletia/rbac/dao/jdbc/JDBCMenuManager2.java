/*
 * Gives the same JDBC access to RBAC_MENU as JDBCMenuManager, plus the ICONURI column, which get
 * reads and add and update write. A root menu is a row whose PARENTID equals its ID; children are
 * listed by DISPINDEX, and a blank id in get means the root. In add, get, remove and update, a
 * try/finally wraps each statement so it is closed whether execution succeeds or throws.
 * getChildrenIds, getIdByPermission and getParentId close their statement after reading the
 * results. Only statements and result sets are closed here, never the connection.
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
 * 对数据库表RBAC_MENU进行操作的菜单管理器.
 * <br>与JDBCMenuManager类似,但增加了菜单图标地址(ICONURI)字段.
 * */

public class JDBCMenuManager2 extends MenuManagerBase {

	/**
	 * Removes one row by ID; rows naming it as their PARENTID are left as they are.
	 */
	private static final String DELETE_MENU = "DELETE FROM RBAC_MENU WHERE ID = ?";

	private static final String QUERY_ALL_MENU =
		" SELECT ID,PARENTID,GROUPID,PERMISSIONID,DISPLAY,SHORTCUT,DESCRIPTION,DISPINDEX,ICONURI "
			+ " FROM RBAC_MENU   ";

	/**
	 * Excludes the self-parented root from its own children and orders rows by DISPINDEX, then by
	 * ID.
	 */
	private static final String QUERY_CHILDREN_IDS =
		" SELECT ID FROM RBAC_MENU "
			+ "WHERE PARENTID=? AND ID<> PARENTID ORDER BY DISPINDEX,ID ASC ";

	private static final String QUERY_ID_BY_PERMISSION_ID = " SELECT ID FROM RBAC_MENU WHERE PERMISSIONID=? ";

	private static final String QUERY_MENU =
		" SELECT ID,PARENTID,GROUPID,PERMISSIONID,DISPLAY,SHORTCUT,DESCRIPTION,DISPINDEX,ICONURI "
			+ " FROM RBAC_MENU   "
			+ " WHERE ID=?  ";

	private static final String QUERY_PARENT_ID = " SELECT PARENTID FROM RBAC_MENU WHERE ID=? ";

	/**
	 * Selects the row or rows whose ID equals PARENTID, which mark the menu root.
	 */
	private static final String QUERY_ROOT_MENU =
		" SELECT ID,PARENTID,GROUPID,PERMISSIONID,DISPLAY,SHORTCUT,DESCRIPTION,DISPINDEX,ICONURI "
			+ " FROM RBAC_MENU   "
			+ " WHERE ID=PARENTID ";

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.dao.MenuManagerBase#add(com.pelletia.rbac.Menu)
	 */
	public void add(Menu menu) throws DataAccessException, ObjectAlreadyExistException {
		StringBuffer insertStr = new StringBuffer();
		insertStr.append("INSERT INTO RBAC_MENU ");
		// ICONURI is the ninth column and binds at index 9, so any new column must extend this
		// list, the placeholders and the binds together.
		insertStr.append(
			"(ID,PARENTID,GROUPID,PERMISSIONID,DISPLAY,SHORTCUT,DESCRIPTION,DISPINDEX,ICONURI) ");
		insertStr.append("VALUES ");
		insertStr.append("(?,?,?,?,?,?,?,?,?)");

		Connection connection = JDBCConnectionManager.getConnection();

		try {
			PreparedStatement stmt = connection.prepareStatement(insertStr.toString());
			try {
			// values are bound as text, null becomes the text "null" as before
			stmt.setString(1, String.valueOf(menu.getId()));
			stmt.setString(2, String.valueOf(menu.getParentId()));
			stmt.setString(3, String.valueOf(menu.getGroupId()));
			stmt.setString(4, String.valueOf(menu.getPermissionId()));
			stmt.setString(5, String.valueOf(menu.getDisplay()));
			stmt.setString(6, String.valueOf(menu.getShortCut()));
			stmt.setString(7, String.valueOf(menu.getDescription()));
			stmt.setString(8, String.valueOf(menu.getDispIndex()));
			stmt.setString(9, String.valueOf(menu.getIconURI()));
			stmt.executeUpdate();
			} finally {
				// Runs whether executeUpdate succeeds or throws, so the statement is closed before
				// an SQLException is wrapped below.
				stmt.close();
			}
		} catch (SQLException sqle) {
			// A key conflict, if the table enforces one, arrives here and becomes
			// DataAccessException rather than ObjectAlreadyExistException.
			throw new DataAccessException(sqle);
		}

	}

	/* (non-Javadoc)
		 * @see com.pelletia.rbac.dao.MenuManagerBase#get(java.lang.String)
		 */
	public Menu get(String menuId) throws DataAccessException, ObjectNotExistException {
		BaseMenu menu = null;

		try {
			Connection connection = JDBCConnectionManager.getConnection();
			PreparedStatement stmt = null;
			// A null or blank id queries the root row, so get(null) returns the root menu.
			if ((menuId == null) || (menuId.trim().equals(""))) {
				stmt = connection.prepareStatement(JDBCMenuManager2.QUERY_ROOT_MENU);

			} else {
				stmt = connection.prepareStatement(JDBCMenuManager2.QUERY_MENU);
				stmt.setString(1, menuId.trim());
			}
			try {
			ResultSet rs = stmt.executeQuery();
			// When no row matches, rs and stmt are closed here; the finally block closes stmt
			// again, which has no effect on a closed statement.
			if (!rs.next()) {
				rs.close();
				stmt.close();
				throw new ObjectNotExistException("Menu idenfied by '" + menuId + "' not exist!");
			}
			{
				menu = new BaseMenu();
				menu.setParentId(rs.getString("PARENTID"));
				menu.setGroupId(rs.getString("GROUPID"));
				menu.setPermissionId(rs.getString("PERMISSIONID"));
				menu.setId(rs.getString("ID"));
				menu.setDisplay(rs.getString("DISPLAY"));
				menu.setShortCut(rs.getString("SHORTCUT"));
				menu.setDescription(rs.getString("DESCRIPTION"));
				menu.setDispIndex(rs.getString("DISPINDEX"));
				// Reading ICONURI is the only mapping this get adds beyond the first manager's
				// get.
				menu.setIconURI(rs.getString("ICONURI"));
			}
			rs.close();
			} finally {
				stmt.close();
			}
		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		}
		return menu;
	}

	/**
	 * Returns the direct child IDs in display order as an iterator over a list filled before the
	 * result set closes. parentMenuId must not be null, because it is trimmed.
	 */
	public Iterator getChildrenIds(String parentMenuId) throws DataAccessException {
		ArrayList childMenuIds = new ArrayList();
		try {
			Connection connection = JDBCConnectionManager.getConnection();
			PreparedStatement stmt = connection.prepareStatement(JDBCMenuManager2.QUERY_CHILDREN_IDS);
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
		// Gathers every menu ID linked to the permission; an unknown permission gives an empty
		// iterator.
		ArrayList menuIds = new ArrayList();

		try {
			Connection connection = JDBCConnectionManager.getConnection();
			PreparedStatement stmt =
				connection.prepareStatement(JDBCMenuManager2.QUERY_ID_BY_PERMISSION_ID);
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
		// Remains null when no row has this ID; for a root row the result equals childMenuId
		// trimmed.
		String parentMenuId = null;
		try {
			Connection connection = JDBCConnectionManager.getConnection();
			PreparedStatement stmt = connection.prepareStatement(JDBCMenuManager2.QUERY_PARENT_ID);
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
		try {
			Connection connection = JDBCConnectionManager.getConnection();
			PreparedStatement stmt = connection.prepareStatement(JDBCMenuManager2.DELETE_MENU);
			int count;
			try {
			stmt.setString(1, menuId.trim());
			// The count is captured inside the try so the statement is closed before the
			// missing-row check below.
			count = stmt.executeUpdate();
			} finally {
				stmt.close();
			}
			// Zero deleted rows means the trimmed ID matched nothing, and this becomes
			// ObjectNotExistException, which passes the SQLException catch.
			if (0 == count) {
				throw new ObjectNotExistException("Menu identified by '" + menuId + "' not exist");
			}
		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		}

	}
	/* (non-Javadoc)
	 * @see com.pelletia.rbac.dao.MenuManagerBase#update(com.pelletia.rbac.Menu)
	 */
	public void update(Menu menu) throws DataAccessException, ObjectNotExistException {
		// ICONURI binds at index 8 and the WHERE key ID at index 9, so the setString indexes below
		// must follow this order.
		StringBuffer updateStr = new StringBuffer();
		updateStr.append("UPDATE RBAC_MENU SET ");
		updateStr.append(" GROUPID=?");
		updateStr.append(" ,PERMISSIONID=?");
		updateStr.append(" ,DISPLAY=?");
		updateStr.append(" ,PARENTID=?");
		updateStr.append(" ,DESCRIPTION=?");
		updateStr.append(" ,SHORTCUT=?");
		updateStr.append(" ,DISPINDEX=?");
		updateStr.append(" ,ICONURI =?");
		updateStr.append(" WHERE ID=?");

		Connection connection = JDBCConnectionManager.getConnection();

		try {
			PreparedStatement stmt = connection.prepareStatement(updateStr.toString());
			int count;
			try {
			// values are bound as text, null becomes the text "null" as before
			stmt.setString(1, String.valueOf(menu.getGroupId()));
			stmt.setString(2, String.valueOf(menu.getPermissionId()));
			stmt.setString(3, String.valueOf(menu.getDisplay()));
			stmt.setString(4, String.valueOf(menu.getParentId()));
			stmt.setString(5, String.valueOf(menu.getDescription()));
			stmt.setString(6, String.valueOf(menu.getShortCut()));
			stmt.setString(7, String.valueOf(menu.getDispIndex()));
			stmt.setString(8, String.valueOf(menu.getIconURI()));
			stmt.setString(9, String.valueOf(menu.getId()));
			count = stmt.executeUpdate();
			} finally {
				stmt.close();
			}
			// A count of zero means no row had menu.getId(), and this is reported as
			// ObjectNotExistException.
			if (0 == count) {
				throw new ObjectNotExistException("Menu identified by '" + menu.getId() + "' not exist");
			}

		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		}

	}

}
