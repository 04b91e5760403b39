/*
 * Reads and writes rows of the RBAC_ROLE table through plain JDBC, turning them into and out of
 * Role objects for the RoleManagerBase contract. Each method takes a connection from
 * JDBCConnectionManager and runs one fixed or parameterised SQL statement. Each SQLException is
 * rethrown as DataAccessException. A role row holds ID, PARENTID, SCOPE, NAME, GROUPID,
 * DESCRIPTION, TYPE and a VALID flag stored as the text "1" or "0", so add, update and get must
 * keep the same encodings. Parent links live in PARENTID; getParentId and getChildrenIds each read
 * one level of that hierarchy.
 */
package com.pelletia.rbac.dao.jdbc;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ExceptionUtil;
import com.pelletia.exception.ObjectAlreadyExistException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.rbac.JavaLikeScope;
import com.pelletia.rbac.Role;
import com.pelletia.rbac.base.BaseRole;
import com.pelletia.rbac.dao.RoleManagerBase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * RoleManager的JDBC实现
 */
public class JDBCRoleManager extends RoleManagerBase {
	/**
	 * SQL删除角色
	 */
	private static final String DELETE_ROLE = "DELETE FROM RBAC_ROLE WHERE ID = ?";

	/**
	 * SQL查询父ID为parentRoleId角色的所有子角色ID
	 */
	private static final String QUERY_CHILDRENIDS = " SELECT ID FROM RBAC_ROLE WHERE PARENTID = ? AND ID<> PARENTID";

	/**
	 * SQL查询成员角色
	 */
	private static final String QUERY_MEMBERSHIP_ROLE = new StringBuffer()
			.append(" SELECT ID,PARENTID,SCOPE,NAME,GROUPID,DESCRIPTION,TYPE,VALID  FROM RBAC_ROLE WHERE ID='")
			.append(JDBCDefaultRBACObjectKeyGenerator.getMembershipRoleId())
			.append("'").toString();

	/**
	 * SQL查询根据ID查询父ID
	 */
	private static final String QUERY_PARENTID = " SELECT PARENTID FROM RBAC_ROLE WHERE ID = ?";

	/**
	 * SQL查询属于公共范围的的角色ID
	 */
	private static final String QUERY_PUBLIC_ROLE_IDS = new StringBuffer()
			.append("SELECT ID FROM RBAC_ROLE WHERE SCOPE='")
			.append(JavaLikeScope.PUBLIC_SCOPE.getId()).append("'").toString();

	/**
	 * SQL根据角色ID查询角色信息
	 */
	private static final String QUERY_ROLE = " SELECT ID,PARENTID,SCOPE,NAME,GROUPID,DESCRIPTION,TYPE,VALID  FROM RBAC_ROLE WHERE ID=? ";

	/**
	 * 添加角色
	 * 
	 * @param role
	 * @throws DataAccessException
	 * @throws ObjectAlreadyExistException
	 */
	public void add(Role role) throws DataAccessException,
			ObjectAlreadyExistException {
		// The placeholders below follow this INSERT column list (ID, PARENTID, NAME, SCOPE,
		// GROUPID, TYPE, DESCRIPTION, VALID), which is not the same order as the SET list in
		// update.
		StringBuffer insertStr = new StringBuffer("INSERT INTO RBAC_ROLE (ID,PARENTID,NAME,SCOPE,GROUPID,TYPE,DESCRIPTION,VALID) VALUES ");
		insertStr.append("(?,?,?,?,?,?,?,?)");
		// role.getScope() must not be null; its id is stored as text in SCOPE, and get turns that
		// text back into a scope with JavaLikeScope.getScope.
		String scopeId = String.valueOf(role.getScope().getId());

		Connection connection = JDBCConnectionManager.getConnection();
		try {
			PreparedStatement stmt = connection.prepareStatement(insertStr.toString());
			try {
			// PARENTID is the parent role's ID, or the role's own ID for a root role.
			// QUERY_CHILDRENIDS skips such rows, so a root is never listed as its own child.
			stmt.setString(1, String.valueOf(role.getId()));
			// The cast means only BaseRole instances can be added; any other Role implementation
			// throws ClassCastException here, before the insert runs.
			stmt.setString(2, String.valueOf(((BaseRole) role).getParentId()));
			stmt.setString(3, String.valueOf(role.getName()));
			stmt.setString(4, scopeId);
			stmt.setString(5, role.getGroupId());
			stmt.setString(6, role.getType());
			stmt.setString(7, role.getDescription());
			// VALID is written as "1" or "0"; get treats every value except "0" as valid.
			stmt.setString(8, role.isValid() ? "1" : "0");
			stmt.executeUpdate();
			} finally {
				// The finally block closes the statement even when a setter or executeUpdate
				// throws, and only then does the outer catch wrap the SQLException.
				stmt.close();
			}

		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		}
	}

	/**
	 * 根据角色ID找到角色
	 * @param roleId
	 * @return Role
	 * @throws DataAccessException, ObjectNotExistException
	 */
	public Role get(String roleId) throws DataAccessException,
			ObjectNotExistException {
		BaseRole role = null;
		try {
			Connection connection = JDBCConnectionManager
					.getConnection();
			PreparedStatement stmt = null;
			// An empty roleId selects the fixed membership-role query, whose ID was set when the
			// class loaded. Any other ID is trimmed and bound to QUERY_ROLE. A null roleId throws
			// NullPointerException here.
			if (roleId.equals("")) {
				stmt = connection
						.prepareStatement(QUERY_MEMBERSHIP_ROLE);
			} else {
				stmt = connection.prepareStatement(QUERY_ROLE);
				stmt.setString(1, roleId.trim());

			}
			ResultSet rs = stmt.executeQuery();
			// Only the first row is read, because ID is expected to identify one role.
			if (rs.next()) {
				role = new BaseRole();
				// SCOPE text is mapped back through JavaLikeScope.getScope, the reverse of the
				// getId text written by add and update.
				role.setScope(JavaLikeScope.getScope(rs.getString("SCOPE")));
				role
						.setGroupId(rs.getString("GROUPID"));
				role.setDescription(rs.getString("DESCRIPTION"));
				role.setId(rs.getString("ID"));
				role.setParentId(rs.getString("PARENTID"));
				role.setName(rs.getString("NAME"));
				role.setType(rs.getString("TYPE"));
				// Example: "0" gives false; "1" gives true; a NULL column also gives true, because
				// only the exact text "0" counts as invalid.
				role.setValid(!"0".equals(rs.getString("VALID")));
				rs.close();
				stmt.close();
			} else {
				rs.close();
				stmt.close();
				// When no row matches, ObjectNotExistException is thrown, and its message quotes
				// the ID as passed, untrimmed.
				throw new ObjectNotExistException(new StringBuffer()
						.append("Role idenfied by '").append(roleId).append(
								"' not exist!").toString());
			}
			return role;
		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		}
	}

	/**
	 * 查找父角色的所有子角色ID
	 * @param parentRoleId
	 * @return java.util.Iterator
	 * @throws DataAccessException
	 */
	public Iterator getChildrenIds(String parentRoleId)
			throws DataAccessException {
		try {
			Connection connection = JDBCConnectionManager
					.getConnection();
			PreparedStatement stmt = null;

			// The IDs are copied into a new list before the result set is closed, so callers
			// iterate after the query has finished. An unknown parent gives an empty iterator, not
			// an exception. Unlike get, the ID is not trimmed.
			stmt = connection.prepareStatement(QUERY_CHILDRENIDS);
			stmt.setString(1, parentRoleId);
			ResultSet rs = stmt.executeQuery();
			ArrayList childrenIds = new ArrayList();
			while (rs.next()) {
				childrenIds.add(rs.getString("ID"));
			}
			rs.close();
			stmt.close();
			return childrenIds.iterator();
		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		}
	}

	/**
	 * 通过子角色ID查找父角色ID
	 * @param roleId
	 * @return String
	 * @throws DataAccessException
	 */
	public String getParentId(String roleId) throws DataAccessException {
		try {
			Connection connection = JDBCConnectionManager
					.getConnection();
			PreparedStatement stmt = null;
			String parentId;

			stmt = connection.prepareStatement(QUERY_PARENTID);
			// The ID is trimmed, so " r1 " finds the row "r1". A null roleId throws
			// NullPointerException before any query runs.
			stmt.setString(1, roleId.trim());
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				parentId = rs.getString("PARENTID");
				rs.close();
				stmt.close();
			} else {
				rs.close();
				stmt.close();
				// A missing role is reported through DataAccessException, with a message naming
				// the ID.
				throw new DataAccessException(new StringBuffer().append(
						"Parent of role idenfied by '").append(roleId).append(
						"' not exist!").toString());
			}
			return parentId;
		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		}
	}

	/**
	 * 查询属于公共范围的的角色ID
	 * @return java.util.Iterator
	 * @throws DataAccessException
	 */
	public Iterator getPublicRoleIds() throws DataAccessException {
		// Collects the IDs whose SCOPE equals the public scope's id, in the order the database
		// returns them. The list is empty when no role is public.
		ArrayList publicRoleIds = new ArrayList();
		try {
			Connection connection = JDBCConnectionManager.getConnection();
			PreparedStatement stmt = connection
					.prepareStatement(QUERY_PUBLIC_ROLE_IDS);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				publicRoleIds.add(rs.getString("ID"));
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		}
		return publicRoleIds.iterator();
	}

	/**
	 * 通过组和范围查找角色ID
	 * @param groupId
	 * @param scopes
	 * @return java.util.Iterator
	 * @throws DataAccessException
	 */
	public Iterator getRoleIds(String groupId, JavaLikeScope scopes[])
			throws DataAccessException {
		ArrayList roleIds = new ArrayList();
		// 生成查询角色ID的SQL
		StringBuffer queryRoleIds = new StringBuffer("SELECT ID FROM RBAC_ROLE WHERE 1=1 ");
		ArrayList params = new ArrayList();
		// 确定GROUPID
		if (!"".equals(groupId)) {
			queryRoleIds.append(" AND GROUPID=?");
			params.add(String.valueOf(groupId));
		}

		// 是否具有SCOPE
		if (scopes != null && scopes.length > 0) {
			queryRoleIds.append(" AND SCOPE IN(");
			// 确定SCOPE
			for (int i = 0; i < scopes.length - 1; i++) {
				queryRoleIds.append("?,");
				params.add(String.valueOf(scopes[i].getId()));
			}
			queryRoleIds.append("?");
			params.add(String.valueOf(scopes[scopes.length - 1].getId()));
			queryRoleIds.append(")");
		}

		queryRoleIds.append(" order by ID");
		try {
			Connection connection = JDBCConnectionManager
					.getConnection();
			PreparedStatement stmt = connection.prepareStatement(queryRoleIds.toString());
			// params was filled in placeholder order (group first, then scopes), so entry i binds
			// to JDBC index i + 1.
			for (int i = 0; i < params.size(); i++) {
				stmt.setString(i + 1, (String) params.get(i));
			}
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				roleIds.add(rs
						.getString("ID"));
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		}
		return roleIds.iterator();
	}

	/**
	 * 根据角色ID删除角色
	 * @param roleId
	 * @throws DataAccessException, ObjectNotExistException
	 */
	public void remove(String roleId) throws DataAccessException,
			ObjectNotExistException {
		// 确保参数不为空
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(roleId, "roleId");
		// This deletes only the RBAC_ROLE row; role-permission links are removed separately, for
		// example by JDBCRolePermissionManager.removeByRole.
		try {
			Connection connection = JDBCConnectionManager
					.getConnection();
			PreparedStatement stmt = connection
					.prepareStatement(DELETE_ROLE);
			stmt.setString(1, roleId.trim());
			int count = stmt.executeUpdate();
			stmt.close();
			// When no row was deleted, no role had the trimmed ID, and the method reports
			// ObjectNotExistException. The statement is already closed at this point.
			if (0 == count) {
				throw new ObjectNotExistException(new StringBuffer()
						.append("Role identified by '").append(roleId).append(
								"' not exist!").toString());
			}
		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		}
	}

	/**
	 * 更新角色信息
	 * @param role
	 * @throws DataAccessException, ObjectNotExistException,
	 *             ObjectAlreadyExistException
	 */
	public void update(Role role) throws DataAccessException,
			ObjectNotExistException, ObjectAlreadyExistException {
		// The placeholder indexes below follow this SET order, with ID last because it sits in the
		// WHERE clause. This differs from add's column order, so change both indexes together.
		StringBuffer updateStr = new StringBuffer("UPDATE RBAC_ROLE SET ");
		updateStr.append(" PARENTID=?");
		updateStr.append(" ,NAME=?");
		updateStr.append(" ,GROUPID=?");
		updateStr.append(" ,SCOPE=?");
		updateStr.append(" ,DESCRIPTION=?");
		updateStr.append(" ,TYPE=?");
		updateStr.append(" ,VALID=?");
		updateStr.append(" WHERE ID=?");
		String scopeId = String.valueOf(role.getScope().getId());

		Connection connection = JDBCConnectionManager
				.getConnection();
		try {
			PreparedStatement stmt = connection.prepareStatement(updateStr.toString());
			int count;
			try {
			// The first placeholder is PARENTID, written as in add.
			stmt.setString(1, String.valueOf(((BaseRole) role).getParentId()));
			stmt.setString(2, String.valueOf(role.getName()));
			stmt.setString(3, role.getGroupId());
			stmt.setString(4, scopeId);
			stmt.setString(5, role.getDescription());
			stmt.setString(6, role.getType());
			stmt.setString(7, role.isValid() ? "1" : "0");
			stmt.setString(8, String.valueOf(role.getId()));
			count = stmt.executeUpdate();
			} finally {
				stmt.close();
			}
			// A count of zero means no row has the role's ID. The ObjectNotExistException passes
			// the catch unchanged, because it is not an SQLException.
			if (0 == count) {
				throw new ObjectNotExistException(new StringBuffer().append(
						"Role identified by '").append(role.getId()).append(
						"' not exist!").toString());
			}
		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		}
	}
}
