/*
 * Stores and queries user-group-permission grant rows in the RBAC_USER_GROUP_PERMISSION table
 * through JDBC. Each record holds user, grantor, group, permission, type and scope. add checks
 * exist before it inserts. exist, get and remove build their filters with buildWhereClause, and
 * updateType builds its filter with buildWhereClauseExcludeType. In these filters an empty field
 * means "any value". Values are bound through bindParameters in list order, and every SQLException
 * is rethrown as DataAccessException, so callers never handle SQLException directly.
 */
package com.pelletia.rbac.dao.jdbc;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectAlreadyExistException;
import com.pelletia.rbac.dao.UserGroupPermission;
import com.pelletia.rbac.dao.UserGroupPermissionManager;
import com.pelletia.rbac.dao.UserGroupPermissionManagerBase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JDBCUserGroupPermissionManager extends UserGroupPermissionManagerBase implements UserGroupPermissionManager{
	public JDBCUserGroupPermissionManager(){}
	
	// 增加一个用户-用户组-权限
	public void add(UserGroupPermission userGroupPermission) throws DataAccessException,ObjectAlreadyExistException {
		// 首先判断要插入的用户-用户组-权限是否已存在，如果存在则报告错误
		if(exist(userGroupPermission)){
			// A duplicate is judged by the non-empty fields among user, grantor, group, permission
			// and type, and by SCOPE.
			throw new ObjectAlreadyExistException("UserGroupPermission identified by'" + userGroupPermission.toString() +"' already exist");
		}
		
		// 增加一个用户-用户组-权限
		StringBuffer insertStr = new StringBuffer( "INSERT INTO RBAC_USER_GROUP_PERMISSION (USERID,GRANTORID,GROUPID,PERMISSIONID,TYPE,SCOPE)" +
									" VALUES ");
		// The six placeholders follow the column order above, and the values added below must be
		// in that same order, because bindParameters binds by list position.
		insertStr.append("(?,?,?,?,?,?)");
		List params = new ArrayList();
		params.add(userGroupPermission.getUserId());
		params.add(userGroupPermission.getGrantorId());
		params.add(userGroupPermission.getGroupId());
		params.add(userGroupPermission.getPermissionId());
		params.add(userGroupPermission.getType());
		params.add(userGroupPermission.getScope());
		
		try{
			Connection connection = JDBCConnectionManager.getConnection();
			PreparedStatement stmt = connection.prepareStatement(insertStr.toString());
			try{
				bindParameters(stmt, params);
				stmt.executeUpdate();
			}finally{
				stmt.close();
			}
		}catch(SQLException sqle){
			// Callers see only DataAccessException; the SQLException is kept as its cause.
			throw new DataAccessException(sqle);
		}
	}

	// 按顺序绑定语句参数，值按字符串写入
	private void bindParameters(PreparedStatement stmt, List params) throws SQLException{
		// JDBC parameter indexes start at 1, hence i + 1. Every value goes in through setString,
		// whatever the column type.
		for(int i = 0; i < params.size(); i++){
			stmt.setString(i + 1, String.valueOf(params.get(i)));
		}
	}

	// 根据给定的用户-用户组-权限生成用户的查询或删除的where子句
	private String buildWhereClause(UserGroupPermission userGroupPermission, List params){
		// Each non-empty field adds an " AND col=?" and pushes its value onto params in the same
		// order, so the n-th placeholder matches the n-th list entry. For example, userId "u1" and
		// type "A" with the rest empty gives " AND  USERID=? AND  TYPE=?" with params [u1, A].
		// SCOPE is never part of this clause.
		StringBuffer queryUserGroupPermission =  new StringBuffer("");
		if(!userGroupPermission.getUserId().equals("")){
			queryUserGroupPermission.append(" AND  USERID=?");
			params.add(userGroupPermission.getUserId());
		}
		if(!userGroupPermission.getGrantorId().equals("")){
			queryUserGroupPermission.append(" AND  GRANTORID=?");
			params.add(userGroupPermission.getGrantorId());
		}
		if(!userGroupPermission.getGroupId().equals("")){
			queryUserGroupPermission.append(" AND  GROUPID=?");
			params.add(userGroupPermission.getGroupId());
		}
		if(!userGroupPermission.getPermissionId().equals("")){
			queryUserGroupPermission.append(" AND  PERMISSIONID=?");
			params.add(userGroupPermission.getPermissionId());
		}
		if(!userGroupPermission.getType().equals("")){
			queryUserGroupPermission.append(" AND  TYPE=?");
			params.add(userGroupPermission.getType());
		}
		return queryUserGroupPermission.toString();
	} 
	
	// 根据给定的用户-用户组-权限生成用户的修改的where子句
	private String buildWhereClauseExcludeType(UserGroupPermission userGroupPermission, List params){
		// Same as buildWhereClause but never filters on TYPE, because updateType uses the object's
		// type as the new value, not as a condition.
		StringBuffer queryUserGroupPermission =  new StringBuffer("");
		if(!userGroupPermission.getUserId().equals("")){
			queryUserGroupPermission.append(" AND  USERID=?");
			params.add(userGroupPermission.getUserId());
		}
		if(!userGroupPermission.getGrantorId().equals("")){
			queryUserGroupPermission.append(" AND  GRANTORID=?");
			params.add(userGroupPermission.getGrantorId());
		}
		if(!userGroupPermission.getGroupId().equals("")){
			queryUserGroupPermission.append(" AND  GROUPID=?");
			params.add(userGroupPermission.getGroupId());
		}
		if(!userGroupPermission.getPermissionId().equals("")){
			queryUserGroupPermission.append(" AND  PERMISSIONID=?");
			params.add(userGroupPermission.getPermissionId());
		}
		return queryUserGroupPermission.toString();
	} 
	
	// 判断给定的用户-用户组-权限是否存在
	 public boolean exist(UserGroupPermission userGroupPermission) throws DataAccessException{
			try{
				Connection connection = JDBCConnectionManager.getConnection();
				List params = new ArrayList();
				// The SCOPE condition is appended after the built clause, so its value must be
				// added to params after buildWhereClause has filled it, as the next line does, to
				// keep the last placeholder aligned.
				String existStr = new StringBuffer().append("SELECT COUNT(*) FROM RBAC_USER_GROUP_PERMISSION WHERE 1=1 ").append(buildWhereClause(userGroupPermission, params)).append(" AND SCOPE =?").toString();
				params.add(userGroupPermission.getScope());
				PreparedStatement stmt = connection.prepareStatement(existStr);
				boolean exist =  false;
				try{
				bindParameters(stmt, params);
				ResultSet rs = stmt.executeQuery();
				// COUNT(*) yields one row, and any count above zero counts as a match.
				if(rs.next()){
					if(rs.getInt(1) > 0){
						exist = true;
					}
				}
				rs.close();
				}finally{
					stmt.close();
				}
				
				return exist;
			}catch(SQLException sqle){
				throw new DataAccessException(sqle);
			}
		 }
	 
	// 根据给定的用户-用户组-权限进行查询并返回符合条件的用户-用户组-权限
	public Iterator get(UserGroupPermission userGroupPermission) throws DataAccessException {
		ArrayList userGroupPermissions = new ArrayList();
		
		// "WHERE 1=1" lets every optional clause start with AND. If all five filter fields are
		// empty, the query returns every row, and scope is not filtered here.
		StringBuffer queryUserGroupPermission = new StringBuffer("SELECT USERID,GRANTORID,GROUPID,PERMISSIONID,TYPE,SCOPE" +
			       " FROM RBAC_USER_GROUP_PERMISSION " +
			       " WHERE 1=1 ");

		//运行时的用户-用户组-权限配置信息
		List params = new ArrayList();
		queryUserGroupPermission.append(buildWhereClause(userGroupPermission, params));
		
		ResultSet rs;
		try{
			Connection connection = JDBCConnectionManager.getConnection();
			PreparedStatement stmt = connection.prepareStatement(queryUserGroupPermission.toString());
			try{
			bindParameters(stmt, params);
	
			rs = stmt.executeQuery();	
			UserGroupPermission userGroupPermissionResult = null;
			// The whole result is copied into new objects before the statement closes, so the
			// returned iterator does not depend on the ResultSet.
			while(rs.next()){
				userGroupPermissionResult = new UserGroupPermission();
				userGroupPermissionResult.setUserId(rs.getString("USERID"));
				userGroupPermissionResult.setGrantorId(rs.getString("GRANTORID"));
				userGroupPermissionResult.setGroupId(rs.getString("GROUPID"));
				userGroupPermissionResult.setPermissionId(rs.getString("PERMISSIONID"));
				userGroupPermissionResult.setType(rs.getString("TYPE"));
				userGroupPermissionResult.setScope(rs.getString("SCOPE"));
				//把获取到的用户-用户组-权限对象,放到组数中
				userGroupPermissions.add(userGroupPermissionResult);
			}
			rs.close();
			}finally{
				stmt.close();
			}
		}catch(SQLException sqle){
			throw new DataAccessException(sqle);
		}
		
		return userGroupPermissions.iterator();
	}
	
	// 删除给定的用户-用户组-权限
	public void remove(UserGroupPermission userGroupPermission) throws DataAccessException {
		try{
			Connection connection = JDBCConnectionManager.getConnection();
			List params = new ArrayList();
			// Uses the same filter as get, so this deletes exactly the rows get would return for
			// the same object. With every field empty, only 1=1 remains and all rows match.
			String deleteStr = new StringBuffer().append("DELETE FROM RBAC_USER_GROUP_PERMISSION WHERE 1=1 ").append(buildWhereClause(userGroupPermission, params)).toString();
			PreparedStatement stmt = connection.prepareStatement(deleteStr);
			try{
				bindParameters(stmt, params);
				stmt.executeUpdate();
			}finally{
				stmt.close();
			}
		}catch(SQLException sqle){
			throw new DataAccessException(sqle);
		}
	}
	
	// 修改用户-用户组-权限的授权类型
	public void updateType(UserGroupPermission userGroupPermission) throws DataAccessException {
		List params = new ArrayList();
		// The new type is added first because the SET TYPE=? placeholder comes before the WHERE
		// placeholders. For example, userId "u1", permissionId "p1" and type "2" give params [2,
		// u1, p1]. Scope is not part of the filter.
		params.add(userGroupPermission.getType());
		String updateStr = new String(new StringBuffer().append("UPDATE RBAC_USER_GROUP_PERMISSION SET TYPE=? WHERE 1=1 ").append(buildWhereClauseExcludeType(userGroupPermission, params)).toString());
		try{
			Connection connection = JDBCConnectionManager.getConnection();
			PreparedStatement stmt = connection.prepareStatement(updateStr);
			try{
				bindParameters(stmt, params);
				stmt.executeUpdate();
			}finally{
				stmt.close();
			}
		}catch(SQLException sqle){
			throw new DataAccessException(sqle);
		}
	}
}
