/*
 * Stores links between roles and permissions in RBAC_ROLE_PERMISSION, one row per ROLEID,
 * PERMISSIONID, TYPE and SCOPE. add calls exist first and refuses a match, then inserts. exist and
 * remove match on permission and role plus either the given scope or, when the scope is empty, a
 * NULL or single-space SCOPE, which is what add writes for an empty scope. get filters on
 * whichever fields are non-empty: builderWhereClause writes the conditions and bindWhereClause
 * binds their values, so the two must test the same fields in the same order.
 */
package com.pelletia.rbac.dao.jdbc;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectAlreadyExistException;
import com.pelletia.rbac.dao.RolePermission;
import com.pelletia.rbac.dao.RolePermissionManager;
import com.pelletia.rbac.dao.RolePermissionManagerBase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * RolePermissionManager的JDBC实现
 */
public class JDBCRolePermissionManager extends RolePermissionManagerBase
		implements RolePermissionManager {
	/**
	 * 按builderWhereClause的条件顺序设置参数
	 */
	private void bindWhereClause(PreparedStatement stmt,
			RolePermission rolePermission) throws SQLException {
		// index starts at 1 and advances only for fields that produced a placeholder. Example:
		// permission "p1" and scope "s" with role and type empty bind "p1" at 1 and "s" at 2.
		// Every field must be non-null, or equals throws NullPointerException.
		int index = 1;
		if (!rolePermission.getPermissionId().equals("")) {
			stmt.setString(index++, String.valueOf(rolePermission.getPermissionId()));
		}
		if (!rolePermission.getRoleId().equals("")) {
			stmt.setString(index++, String.valueOf(rolePermission.getRoleId()));
		}
		if (!rolePermission.getType().equals("")) {
			stmt.setString(index++, String.valueOf(rolePermission.getType()));
		}
		if (!rolePermission.getScope().equals("")) {
			stmt.setString(index++, String.valueOf(rolePermission.getScope()));
		}
	}

	/**
	 * 添加角色和权限的关系
	 * @param  rolePermission
	 * @throws DataAccessException, ObjectAlreadyExistException
	 */
	public void add(RolePermission rolePermission) throws DataAccessException,
			ObjectAlreadyExistException {
		// The duplicate check compares permission, role and scope only. TYPE is not part of it, so
		// a link that differs only by TYPE counts as existing.
		if (exist(rolePermission)) {
			throw new ObjectAlreadyExistException(new StringBuffer().append(
					"RolePermission identified by'").append(
					rolePermission.toString()).append("' already exist")
					.toString());
		}

		StringBuffer insertStr = new StringBuffer("INSERT INTO RBAC_ROLE_PERMISSION (ROLEID,PERMISSIONID,TYPE,SCOPE) VALUES ");

		insertStr.append("(?,?,?,?)");

		Connection connection = JDBCConnectionManager.getConnection();
		try {
			PreparedStatement stmt = connection.prepareStatement(insertStr.toString());
			try {
			stmt.setString(1, String.valueOf(rolePermission.getRoleId()));
			stmt.setString(2, String.valueOf(rolePermission.getPermissionId()));
			stmt.setString(3, String.valueOf(rolePermission.getType()));
			// An empty scope is stored as a single space, which exist and remove match alongside
			// NULL.
			if (!"".equals(rolePermission.getScope())) {
				stmt.setString(4, String.valueOf(rolePermission.getScope()));
			} else {
				stmt.setString(4, " ");
			}
			stmt.executeUpdate();
			} finally {
				stmt.close();
			}

		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		}
	}

	/**
	 * 根据不同情况构造不同sql
	 * @param  rolePermission
	 * @return String(拼组成的sql)
	 */
	private String builderWhereClause(RolePermission rolePermission) {
		// Each empty field adds nothing. With all four empty, the clause is "" and get returns
		// every row.
		StringBuffer whereClause = new StringBuffer("");
		if (!rolePermission.getPermissionId().equals("")) {
			whereClause.append(" AND PERMISSIONID =?");
		}
		if (!rolePermission.getRoleId().equals("")) {
			whereClause.append(" AND ROLEID =?");
		}
		if (!rolePermission.getType().equals("")) {
			whereClause.append(" AND TYPE=?");
		}
		if (!rolePermission.getScope().equals("")) {
			whereClause.append(" AND SCOPE =?");
		}

		return whereClause.toString();
	}

	/**
	 * 查看是否存在某个角色和权限的关系
	 * @param  rolePermission
	 * @return boolean
	 */
	public boolean exist(RolePermission rolePermission)
			throws DataAccessException {
		try {
			Connection connection = JDBCConnectionManager.getConnection();
			StringBuffer queryExist = new StringBuffer(" SELECT COUNT(*) FROM RBAC_ROLE_PERMISSION WHERE 1=1 ");
			queryExist.append(" AND PERMISSIONID =?");
			queryExist.append(" AND ROLEID =?");
			// hasScope decides both the SQL text and whether a third parameter is bound below, so
			// the two checks must stay in step.
			boolean hasScope = !rolePermission.getScope().equals("");
			if (hasScope) {
				queryExist.append(" AND SCOPE =?");
			} else {
				queryExist.append(" AND ( SCOPE IS NULL OR SCOPE=' ') ");
			}
			PreparedStatement stmt = connection.prepareStatement(queryExist.toString());
			// Permission and role are always bound, even when empty. Unlike get, an empty ID here
			// must match the column literally.
			stmt.setString(1, String.valueOf(rolePermission.getPermissionId()));
			stmt.setString(2, String.valueOf(rolePermission.getRoleId()));
			if (hasScope) {
				stmt.setString(3, String.valueOf(rolePermission.getScope()));
			}
			ResultSet rs = stmt.executeQuery();
			boolean exist = false;
			if (rs.next()) {
				// COUNT(*) always returns one row, and any count of one or more means the link
				// exists.
				if (rs.getInt(1) > 0) {
					exist = true;
				}
			}
			rs.close();
			stmt.close();
			return exist;
		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		}

	}

	/**
	 * 获取角色和权限的关系集合
	 * @param  rolePermission
	 * @return java.util.Iterator
	 */
	public Iterator get(RolePermission rolePermission)
			throws DataAccessException {
		ArrayList rolePermissions = new ArrayList();

		// WHERE 1=1 lets each clause from builderWhereClause start with " AND ".
		String queryRolePermission = new StringBuffer()
				.append("SELECT ROLEID,PERMISSIONID,TYPE,SCOPE FROM RBAC_ROLE_PERMISSION WHERE 1=1 ")
				.append(builderWhereClause(rolePermission))
				.toString();

		try {
			Connection connection = JDBCConnectionManager
					.getConnection();
			PreparedStatement stmt = connection.prepareStatement(queryRolePermission);
			bindWhereClause(stmt, rolePermission);
			ResultSet rs = stmt.executeQuery();
			RolePermission returnValue = null;
			while (rs.next()) {
				// Each row gets a new RolePermission, so the returned items do not share state.
				returnValue = new RolePermission();
				returnValue
						.setRoleId(rs.getString("ROLEID"));
				returnValue.setPermissionId(rs.getString("PERMISSIONID"));
				returnValue.setType(rs.getString("TYPE"));
				// SCOPE is returned as stored, so a link added with an empty scope comes back with
				// a single space.
				returnValue.setScope(rs.getString("SCOPE"));
				rolePermissions.add(returnValue);
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		}

		return rolePermissions.iterator();
	}

	/**
	 * 根据角色和权限的关系删除关系
	 * @param  rolePermission
	 * @throws DataAccessException
	 */
	public void remove(RolePermission rolePermission)
			throws DataAccessException {
		try {
			Connection connection = JDBCConnectionManager
					.getConnection();
			StringBuffer deleteStr = new StringBuffer(" DELETE FROM RBAC_ROLE_PERMISSION WHERE 1=1 ");
			deleteStr.append(" AND PERMISSIONID =?");
			deleteStr.append(" AND ROLEID =?");
			// Matching follows exist: an empty scope targets NULL or single-space SCOPE rows.
			boolean hasScope = !rolePermission.getScope().equals("");
			if (hasScope) {
				deleteStr.append(" AND SCOPE =?");
			} else {
				deleteStr.append(" AND ( SCOPE IS NULL OR SCOPE = ' ') ");
			}
			PreparedStatement stmt = connection.prepareStatement(deleteStr.toString());
			stmt.setString(1, String.valueOf(rolePermission.getPermissionId()));
			stmt.setString(2, String.valueOf(rolePermission.getRoleId()));
			if (hasScope) {
				stmt.setString(3, String.valueOf(rolePermission.getScope()));
			}
			// The affected row count is not checked, so removing a link that is absent returns
			// normally.
			stmt.executeUpdate();
			stmt.close();

		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		}
	}

	/**
	 * 根据权限id删除关系
	 * @param  permissionId
	 * @throws DataAccessException
	 */
	public void removeByPermission(String permissionId)
			throws DataAccessException {
		try {
			Connection connection = JDBCConnectionManager
					.getConnection();
			StringBuffer deleteStr = new StringBuffer(" DELETE FROM RBAC_ROLE_PERMISSION WHERE 1=1 ");
			deleteStr.append(" AND PERMISSIONID =?");
			PreparedStatement stmt = connection.prepareStatement(deleteStr.toString());
			// Removes every link for this permission, whatever its role, type or scope.
			stmt.setString(1, String.valueOf(permissionId));
			stmt.executeUpdate();
			stmt.close();

		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		}
	}

	/**
	 * 根据角色id删除关系
	 * @param  roleId
	 * @throws DataAccessException
	 */
	public void removeByRole(String roleId) throws DataAccessException {
		try {
			Connection connection = JDBCConnectionManager
					.getConnection();
			StringBuffer deleteStr = new StringBuffer(" DELETE FROM RBAC_ROLE_PERMISSION WHERE 1=1 ");
			deleteStr.append(" AND ROLEID =?");
			PreparedStatement stmt = connection.prepareStatement(deleteStr.toString());
			// Removes every link for this role, whatever its permission, type or scope.
			stmt.setString(1, String.valueOf(roleId));
			stmt.executeUpdate();
			stmt.close();

		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		}
	}
}
