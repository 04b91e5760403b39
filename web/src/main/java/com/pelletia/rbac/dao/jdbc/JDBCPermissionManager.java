/*
 * Stores and reads permission rows in the RBAC_PERMISSION table through JDBC, mapping each row to
 * and from a Permission object. Each method fetches a connection from JDBCConnectionManager, runs
 * one prepared statement and wraps any SQLException in a DataAccessException. Boolean flags are
 * written as the strings "1" or "0" and read back as true for anything other than "0". Lookups
 * that match no row throw ObjectNotExistException from inside the try block; since it is not an
 * SQLException, it passes through the catch unchanged. The listing methods copy IDs into a list
 * and return its iterator, so the caller can iterate after the ResultSet is closed.
 */
package com.pelletia.rbac.dao.jdbc;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ExceptionUtil;
import com.pelletia.exception.ObjectAlreadyExistException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.rbac.Permission;
import com.pelletia.rbac.base.BasePermission;
import com.pelletia.rbac.dao.PermissionManagerBase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Class name: JDBCPermissionManager
 * <p>
 * Class description: JDBC基础的权限管理类
 */
public class JDBCPermissionManager extends PermissionManagerBase {

	
	private static final String DELETE_PERMISSION = "DELETE FROM RBAC_PERMISSION WHERE ID = ?";

	/**
	 * Selects the columns that get maps onto a BasePermission; SCOPE is not selected, so the scope
	 * written by add never reaches the returned object.
	 */
	private static final String QUERY_PERMISSION = " SELECT ID,PARENTID,URL,NAME,RESOURCEID,ANONYMOUS,AUDITING,DESCRIPTION,TYPE,VALID,SCOPECLASSURL" +
			" FROM RBAC_PERMISSION WHERE ID=? ";

	/**
	 * Both ID queries sort by ID, so the iterators built from them yield IDs in that order.
	 */
	private static final String QUERY_PERMISSION_IDS = "SELECT ID FROM RBAC_PERMISSION ORDER BY ID ";

	private static final String QUERY_RESOURCE_PERMISSION_IDS =	"SELECT ID FROM RBAC_PERMISSION WHERE RESOURCEID = ? ORDER BY ID";

	/**
	 * Discards a failure from close so that an exception already leaving the try block is not
	 * replaced by one from cleanup; null is accepted for the case where prepareStatement itself
	 * threw.
	 */
	private static void closeQuietly(PreparedStatement stmt) {
		if (stmt != null) {
			try {
				stmt.close();
			} catch (SQLException ignored) {
				// the exception already being thrown is the one to report
			}
		}
	}

	/**
	 * 把指定的授权加入系统
	 * @param permission com.pelletia.rbac.Permission
	 * @throws DataAccessException
	 * @throws ObjectAlreadyExistException 指定的操作已经存在
	 */
	public void add(com.pelletia.rbac.Permission permission)
			throws DataAccessException, ObjectAlreadyExistException {

		// A null permission is rejected before any connection is fetched or SQL is built.
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(permission,
				"permission");
		StringBuffer insertStr = new StringBuffer(
				"INSERT INTO RBAC_PERMISSION " +
						"(ID,PARENTID,NAME,URL,RESOURCEID,TYPE," +
						"DESCRIPTION,ANONYMOUS,AUDITING,VALID,SCOPE,SCOPECLASSURL ) VALUES ");
		// Ten placeholders here and one after the SCOPE literal give eleven parameters for twelve
		// columns, so parameter 11 binds SCOPECLASSURL.
		insertStr.append("(?,?,?,?,?,?,?,?,?,?");
		insertStr.append(",'private'");// TODO private|share
		insertStr.append(",?)");

		Connection connection = JDBCConnectionManager.getConnection();
		PreparedStatement stmt = null;
		try {
			stmt = connection.prepareStatement(insertStr.toString());
			// String.valueOf turns a null getter result into the text "null", and that text is
			// what gets stored for the column.
			stmt.setString(1, String.valueOf(permission.getId()));
			// PARENTID is given the permission's own ID, so every row inserted here is its own
			// parent.
			stmt.setString(2, String.valueOf(permission.getId()));// ID = PARENTID
			stmt.setString(3, String.valueOf(permission.getName()));
			stmt.setString(4, String.valueOf(permission.getURL()));
			stmt.setString(5, String.valueOf(permission.getResourceId()));
			stmt.setString(6, String.valueOf(permission.getType()));
			stmt.setString(7, String.valueOf(permission.getDescription()));
			stmt.setString(8, String.valueOf(permission.getAuthenticateType()));
			// For example, a permission with isAudit() true stores AUDITING as "1", which get
			// reads back as true.
			stmt.setString(9, permission.isAudit() ? "1" : "0");
			stmt.setString(10, permission.isValid() ? "1" : "0");
			stmt.setString(11, String.valueOf(permission.getScopeClassURI()));
			stmt.executeUpdate();
			stmt.close();
		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		} finally {
			closeQuietly(stmt);
		}
	}

	/**
	 * 根据授权的相关操作ID，获取授权系统中的授权数据
	 * @param permissionId 授权唯一ID
	 * @return com.pelletia.rbac.Permission
	 * @throws DataAccessException
	 * @throws ObjectNotExistException 指定的授权不存在
	 */
	public com.pelletia.rbac.Permission get(String permissionId)
			throws DataAccessException, ObjectNotExistException {

		BasePermission permission = null;
		try {
			Connection connection = JDBCConnectionManager.getConnection();
			PreparedStatement stmt = connection.prepareStatement(QUERY_PERMISSION);
			// Trimming means " p1 " finds the row "p1"; a null permissionId throws
			// NullPointerException before any query runs.
			stmt.setString(1, permissionId.trim());
			ResultSet rs = stmt.executeQuery();
			if (!rs.next()) {
				rs.close();
				stmt.close();
				throw new ObjectNotExistException(new StringBuffer().append(
						"Permission identified by'").append(permissionId)
						.append("' not exist").toString());
			}
			permission = new BasePermission();
			permission.setURL(rs.getString("URL"));
			permission.setResourceId(rs.getString("RESOURCEID"));
			permission.setDescription(rs.getString("DESCRIPTION"));
			permission.setId(rs.getString("ID"));
			permission.setName(rs.getString("NAME"));
			permission.setAuthenticateType(rs.getString("ANONYMOUS"));
			// Any stored value other than "0" reads as true, including SQL NULL, because
			// "0".equals(null) is false.
			permission.setAudit(!"0".equals(rs.getString("AUDITING")));
			permission.setType(rs.getString("TYPE"));
			permission.setValid(!"0".equals(rs.getString("VALID")));
			permission.setScopeClassURI(rs.getString("SCOPECLASSURL"));
			
			rs.close();
			stmt.close();
			return permission;
		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		}

	}

	/**
	 * 获得所有授权的ID
	 * @return list of permission IDs
	 */	
	public Iterator getPermissionIds() throws DataAccessException {
		ArrayList permissionIds = new ArrayList();
		try {
			Connection connection = JDBCConnectionManager.getConnection();
			PreparedStatement stmt = connection.prepareStatement(QUERY_PERMISSION_IDS);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				permissionIds.add(rs.getString("ID"));
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		}
		return permissionIds.iterator();
	}

	/**
	 * 根据授权相关的资源唯一ID，获取与其有关的所有授权唯一ID
	 * @param resourceId 资源ID
	 * @return java.util.Iterator,component is java.lang.String
	 * @throws DataAccessException
	 */
	public Iterator getResourcePermissionIds(String resourceId)
			throws DataAccessException {
		ArrayList resourcePermissionIds = new ArrayList();
		try {
			Connection connection = JDBCConnectionManager.getConnection();
			PreparedStatement stmt = connection
					.prepareStatement(QUERY_RESOURCE_PERMISSION_IDS);
			stmt.setString(1, resourceId.trim());
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				resourcePermissionIds.add(rs.getString("ID"));
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		}
		return resourcePermissionIds.iterator();
	}

	/**
	 * 从系统中删除指定的授权
	 * @param permissionId 授权唯一ID
	 * @throws DataAccessException
	 * @throws ObjectNotExistException 指定的授权不存在
	 */
	public void remove(String permissionId)
			throws DataAccessException, ObjectNotExistException {
		try {
			Connection connection = JDBCConnectionManager.getConnection();
			PreparedStatement stmt = connection
					.prepareStatement(DELETE_PERMISSION);
			stmt.setString(1, permissionId.trim());
			// executeUpdate returns the number of deleted rows; zero means no row had this ID and
			// is reported as ObjectNotExistException rather than ignored.
			int count = stmt.executeUpdate();
			stmt.close();
			if (count == 0) {
				throw new ObjectNotExistException(new StringBuffer().append(
						"Permission identified by '").append(permissionId)
						.append("' not exist").toString());
			}
		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		}
	}

	/**
	 * 更新授权，由于我们规定授权的唯一ID一经产生不得改变，所以我们不允许修改授权的ID
	 * @param permission com.pelletia.rbac.Permission
	 * @throws DataAccessException
	 * @throws ObjectNotExistException 指定的授权不存在
	 */
	public void update(com.pelletia.rbac.Permission permission)
			throws DataAccessException, ObjectNotExistException {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(permission,
				"permission");
		// PARENTID and SCOPE are not in the SET list, so update keeps them as add wrote them, and
		// ID appears only in WHERE, so it is matched and never changed.
		StringBuffer updateStr = new StringBuffer("UPDATE RBAC_PERMISSION SET ");
		updateStr.append(" URL=?");
		updateStr.append(" ,NAME=?");
		updateStr.append(" ,RESOURCEID=?");
		updateStr.append(" ,AUDITING=?");
		updateStr.append(" ,DESCRIPTION=?");
		updateStr.append(" ,TYPE=?");
		updateStr.append(" ,ANONYMOUS=?");
		updateStr.append(" ,VALID=?");
		updateStr.append(" ,SCOPECLASSURL=?");
		updateStr.append(" WHERE ID=?");
		Connection connection = JDBCConnectionManager.getConnection();
		PreparedStatement stmt = null;
		try {
			stmt = connection.prepareStatement(updateStr.toString());
			stmt.setString(1, String.valueOf(permission.getURL()));
			stmt.setString(2, String.valueOf(permission.getName()));
			stmt.setString(3, String.valueOf(permission.getResourceId()));
			stmt.setString(4, permission.isAudit() ? "1" : "0");
			stmt.setString(5, String.valueOf(permission.getDescription()));
			stmt.setString(6, String.valueOf(permission.getType()));
			stmt.setString(7, String.valueOf(permission.getAuthenticateType()));
			stmt.setString(8, permission.isValid() ? "1" : "0");
			stmt.setString(9, String.valueOf(permission.getScopeClassURI()));
			stmt.setString(10, String.valueOf(permission.getId()));
			// A count of zero means no row carried this ID; update does not insert a missing row.
			int count = stmt.executeUpdate();
			stmt.close();
			if (count == 0) {
				throw new ObjectNotExistException(new StringBuffer().append(
						"Permission identified by '").append(
						permission.getId()).append("' not exist").toString());
			}
		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		} finally {
			closeQuietly(stmt);
		}
	}
}
