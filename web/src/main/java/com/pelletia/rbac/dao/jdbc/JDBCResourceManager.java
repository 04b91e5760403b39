/*
 * Keeps a tree of resources in RBAC_RESOURCE, where a row whose PARENTID equals its own ID is a
 * top-level resource and every other row points to its parent through PARENTID. add, get, update
 * and remove map whole rows to and from Resource objects, while getChildId, getChildrenIds,
 * getParentId and getResourceIds walk the tree one level at a time by ID. Each method takes a
 * connection from JDBCConnectionManager, runs one prepared statement and wraps SQLException in
 * DataAccessException. The VALID flag is stored as "1" or "0" and read as true unless it is "0".
 */
package com.pelletia.rbac.dao.jdbc;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectAlreadyExistException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.rbac.Resource;
import com.pelletia.rbac.base.BaseResource;
import com.pelletia.rbac.dao.ResourceManagerBase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Class name: JDBCResourceManager
 * <p>
 * Class description: 基于JDBC的资源管理者
 * 
 */
public class JDBCResourceManager extends ResourceManagerBase {

	private static final String DELETE_RESOURCE = "DELETE FROM RBAC_RESOURCE WHERE ID = ?";

	/**
	 * ID<>PARENTID drops the self-parented top-level row, which would otherwise match as its own
	 * child when parentId names a top-level resource.
	 */
	private static final String QUERY_CHILDREN_IDS = " SELECT ID FROM RBAC_RESOURCE WHERE ID<>PARENTID AND PARENTID = ? ";

	/**
	 * QUERY_CHILD_ID looks up a named child under a given parent, and QUERY_CHILD_ID2 looks up a
	 * top-level resource by name.
	 */
	private static final String QUERY_CHILD_ID = " SELECT ID FROM RBAC_RESOURCE WHERE PARENTID=? AND NAME = ? ";

	private static final String QUERY_CHILD_ID2 = " SELECT ID FROM RBAC_RESOURCE WHERE PARENTID=ID AND NAME = ? ";

	private static final String QUERY_PARENT_ID = " SELECT PARENTID FROM RBAC_RESOURCE WHERE ID=?";

	/**
	 * SCOPE is selected, but get does not copy it into the BaseResource.
	 */
	private static final String QUERY_RESOURCE = " SELECT ID,PARENTID,GROUPID,URL,NAME,SCOPE,DESCRIPTION,TYPE,VALID " +
			" FROM RBAC_RESOURCE WHERE ID=? ";

	/**
	 * 添加资源信息
	 * @param resource com.pelletia.rbac.Resource
	 * @throws DataAccessException
	 * @throws ObjectAlreadyExistException
	 */
	public void add(Resource resource) throws DataAccessException,
			ObjectAlreadyExistException {
		StringBuffer insertStr = new StringBuffer(
				"INSERT INTO RBAC_RESOURCE (ID,PARENTID,NAME,URL,GROUPID,TYPE,DESCRIPTION,SCOPE,VALID) VALUES ");
		// Seven placeholders, the SCOPE literal and one more placeholder fill nine columns, so
		// parameter 8 binds VALID.
		insertStr.append("(?,?,?,?,?,?,?");
		insertStr.append(",'private'");// TODO private|share
		insertStr.append(",?)");

		Connection connection = JDBCConnectionManager.getConnection();
		try {
			PreparedStatement stmt = connection.prepareStatement(insertStr.toString());
			// String.valueOf stores the text "null" for a null getter; for example, a resource
			// with no group gets GROUPID "null" rather than SQL NULL, which a getResourceIds call
			// with a real group never matches.
			stmt.setString(1, String.valueOf(resource.getId()));
			stmt.setString(2, String.valueOf(resource.getParentId()));
			stmt.setString(3, String.valueOf(resource.getName()));
			stmt.setString(4, String.valueOf(resource.getURL()));
			stmt.setString(5, String.valueOf(resource.getGroupId()));
			stmt.setString(6, String.valueOf(resource.getType()));
			stmt.setString(7, String.valueOf(resource.getDescription()));
			stmt.setString(8, resource.isValid() ? "1" : "0");
			stmt.executeUpdate();
			stmt.close();
		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		}
	}

	/**
	 * 获取指定的资源的细节
	 * @param resourceId 资源ID
	 * @return com.pelletia.rbac.Resource
	 * @throws DataAccessException
	 * @throws ObjectNotExistException
	 */
	public Resource get(String resourceId) throws DataAccessException,
			ObjectNotExistException {

		BaseResource resource = null;
		try {
			Connection connection = JDBCConnectionManager.getConnection();
			PreparedStatement stmt = connection
					.prepareStatement(QUERY_RESOURCE);
			// The ID is trimmed before matching; a null resourceId throws NullPointerException
			// before the query runs.
			stmt.setString(1, resourceId.trim());
			ResultSet rs = stmt.executeQuery();
			if (!rs.next()) {
				rs.close();
				stmt.close();
				throw new ObjectNotExistException(new StringBuffer().append(
						"Resource identified by '").append(resourceId)
						.append("' not exist!").toString());
			}
			
			resource = new BaseResource();
			resource.setURL(rs.getString("URL"));
			resource.setGroupId(rs.getString("GROUPID"));
			resource.setDescription(rs.getString("DESCRIPTION"));
			resource.setId(rs.getString("ID"));
			resource.setParentId(rs.getString("PARENTID"));
			resource.setName(rs.getString("NAME"));
			resource.setType(rs.getString("TYPE"));
			// SQL NULL or any value other than "0" reads as valid.
			resource.setValid(!"0".equals(rs.getString("VALID")));
			
			rs.close();
			stmt.close();
			return resource;
		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		}
	}

	/**
	 * 获得指定资源下拥有的资源名称的子资源ID
	 * @param parentId 父资源ID
	 * @param name 子资源的名称
	 * @return java.lang.String
	 * @throws DataAccessException
	 * @throws ObjectNotExistException
	 */
	public String getChildId(String parentId, String name)
			throws DataAccessException, ObjectNotExistException {
		String childId = null;
		try {
			Connection connection = JDBCConnectionManager.getConnection();
			PreparedStatement stmt = null;
			// A null or empty parentId switches to the top-level lookup; for example,
			// getChildId(null, "admin") returns the ID of the top-level resource named "admin".
			if (parentId != null && !parentId.equals("")) {
				stmt = connection.prepareStatement(QUERY_CHILD_ID);
				stmt.setString(1, parentId);
				stmt.setString(2, name);
			} else {
				stmt = connection.prepareStatement(QUERY_CHILD_ID2);
				stmt.setString(1, name);
			}
			ResultSet rs = stmt.executeQuery();
			// When several rows match, only the first one the database returns is used; when none
			// match, null is returned and no ObjectNotExistException is thrown.
			if (rs.next())
				childId = rs.getString("ID");
			rs.close();
			stmt.close();
			return childId;
		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		}
	}

	/**
	 * 获取指定的资源下拥有的子资源的ID
	 * @param parentId 资源ID
	 * @return list of resource id.
	 */	
	public Iterator getChildrenIds(String parentId) throws DataAccessException {
		ArrayList childResourceIds = new ArrayList();
		try {
			Connection connection = JDBCConnectionManager.getConnection();
			PreparedStatement stmt = connection
					.prepareStatement(QUERY_CHILDREN_IDS);
			// Unlike the other lookups, parentId is not trimmed, and the query has no ORDER BY, so
			// the children come back in whatever order the database returns them.
			stmt.setString(1, parentId);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				childResourceIds.add(rs.getString("ID"));
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		}
		return childResourceIds.iterator();
	}

	/**
	 * 扩展属性不受支持，始终返回null
	 */
	public Map getExtAttributes(String resourceId) {
		// Extended attributes are not stored in this table, so callers must handle a null map.
		return null;
	}
	
	/**
	 * 获得指定资源的父资源ID
	 * @param childResourceId 子资源ID
	 * @return parent resource ID or null if childResourceId not found.
	 */	
	public String getParentId(String childResourceId) throws DataAccessException {
		String parentId = null;
		try {
			Connection connection = JDBCConnectionManager.getConnection();
			PreparedStatement stmt = connection
					.prepareStatement(QUERY_PARENT_ID);
			stmt.setString(1, childResourceId.trim());
			ResultSet rs = stmt.executeQuery();
			// A missing row leaves parentId null; for a top-level resource the result is its own
			// ID, because PARENTID equals ID.
			if (rs.next()) {
				parentId = rs.getString("PARENTID");
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		}
		return parentId;
	}

	
	/**
	 * 功能说明：根据资源分组获取所有的顶层资源,如果资源分组为空，则返回所有的顶层资源
	 * @param groupId 资源分组ID
	 * @return list of top resource IDs.
	 */
	public Iterator getResourceIds(String groupId) throws DataAccessException {
		ArrayList resourceIds = new ArrayList();
		// "1=1" keeps the WHERE clause valid whatever conditions follow, and PARENTID = ID limits
		// the result to top-level resources.
		StringBuffer QUERY_RESOURCE_IDS = new StringBuffer(
				"SELECT ID FROM RBAC_RESOURCE WHERE 1=1 AND PARENTID = ID ");

		// A null or empty group lists top-level resources from every group.
		boolean hasGroup = groupId != null && !groupId.equals("");
		if (hasGroup)
			QUERY_RESOURCE_IDS.append(" AND GROUPID=?");
		QUERY_RESOURCE_IDS.append(" ORDER BY ID");

		try {
			Connection connection = JDBCConnectionManager.getConnection();
			PreparedStatement stmt = connection.prepareStatement(QUERY_RESOURCE_IDS.toString());
			// The parameter is bound only when its placeholder was appended; both depend on
			// hasGroup, so the placeholder count and the bound count always match.
			if (hasGroup)
				stmt.setString(1, groupId);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				resourceIds.add(rs.getString("ID"));
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		}
		return resourceIds.iterator();
	}

	/**
	 * 删除资源
	 * @param resourceId 资源ID
	 * @throws DataAccessException
	 * @throws ObjectNotExistException
	 */
	public void remove(String resourceId) throws DataAccessException,
			ObjectNotExistException {
		try {
			Connection connection = JDBCConnectionManager.getConnection();
			PreparedStatement stmt = connection
					.prepareStatement(DELETE_RESOURCE);
			stmt.setString(1, resourceId.trim());
			int count = stmt.executeUpdate();
			stmt.close();
			// Zero deleted rows means no row had this ID.
			if (0 == count) {
				throw new ObjectNotExistException(new StringBuffer().append(
						"Resource identified by '").append(resourceId)
						.append("' not exist!").toString());
			}
		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		}
	}

	/**
	 * 更新资源信息
	 * @param resource com.pelletia.rbac.Resource
	 * @throws DataAccessException
	 * @throws ObjectNotExistException
	 */
	public void update(Resource resource) throws DataAccessException,
			ObjectNotExistException {
		StringBuffer updateStr = new StringBuffer("UPDATE RBAC_RESOURCE SET ");
		updateStr.append(" URL=?");
		updateStr.append(" ,NAME=?");
		// Unlike permission updates, PARENTID is rewritten here, which moves the resource in the
		// tree; setting it equal to the resource's own ID makes the resource top-level. SCOPE is
		// not updated.
		updateStr.append(" ,PARENTID=?");
		updateStr.append(" ,GROUPID=?");
		updateStr.append(" ,DESCRIPTION=?");
		updateStr.append(" ,TYPE=?");
		updateStr.append(" ,VALID=?");
		
		updateStr.append(" WHERE ID=?");
		Connection connection = JDBCConnectionManager.getConnection();
		try {
			PreparedStatement stmt = connection.prepareStatement(updateStr.toString());
			stmt.setString(1, String.valueOf(resource.getURL()));
			stmt.setString(2, String.valueOf(resource.getName()));
			stmt.setString(3, String.valueOf(resource.getParentId()));
			stmt.setString(4, String.valueOf(resource.getGroupId()));
			stmt.setString(5, String.valueOf(resource.getDescription()));
			stmt.setString(6, String.valueOf(resource.getType()));
			stmt.setString(7, resource.isValid() ? "1" : "0");
			// ID binds only the WHERE clause, so the resource's ID is matched and never changed.
			stmt.setString(8, String.valueOf(resource.getId()));
			int count = stmt.executeUpdate();
			stmt.close();
			// A count of zero means no row had this ID, and the change is reported as not found
			// rather than silently dropped.
			if (0 == count) {
				throw new ObjectNotExistException(new StringBuffer().append(
						"Resource identified by '").append(resource.getId())
						.append("' not exist!").toString());
			}
		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		}
	}

}
