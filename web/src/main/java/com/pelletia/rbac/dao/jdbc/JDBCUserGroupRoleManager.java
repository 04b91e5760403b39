/*
 * Stores and queries user-group-role grant rows in the RBAC_USER_GROUP_ROLE table through JDBC.
 * Each record holds user, grantor, group, role and type, with no scope. add checks exist before it
 * inserts. exist, get and remove filter through buildWhereClause, and updateType filters through
 * buildWhereClauseExcludeType. In these filters an empty field means "any value". bindParameters
 * binds values in list order, and any SQLException surfaces as DataAccessException.
 */
package com.pelletia.rbac.dao.jdbc;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectAlreadyExistException;
import com.pelletia.rbac.dao.UserGroupRole;
import com.pelletia.rbac.dao.UserGroupRoleManager;
import com.pelletia.rbac.dao.UserGroupRoleManagerBase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JDBCUserGroupRoleManager extends UserGroupRoleManagerBase implements UserGroupRoleManager {
	public JDBCUserGroupRoleManager(){}
	
	// 增加一个用户-用户组-角色
	public void add(UserGroupRole userGroupRole) throws DataAccessException,ObjectAlreadyExistException {
		// 首先判断要插入的用户-用户组-角色是否已存在，如果存在则报告错误
		if(exist(userGroupRole)){
			// A duplicate is judged only by the non-empty fields among user, grantor, group, role
			// and type.
			throw new ObjectAlreadyExistException("UserGroupRole identified by'" + userGroupRole.toString() +"' already exist");
		}
		
		// 增加一个用户-用户组-角色
		StringBuffer insertStr = new StringBuffer( "INSERT INTO RBAC_USER_GROUP_ROLE (USERID,GRANTORID,GROUPID,ROLEID,TYPE)" +
				" VALUES ");
		// The five placeholders match the column order, and the params below are added in that
		// same order for positional binding.
		insertStr.append("(?,?,?,?,?)");
		List params = new ArrayList();
		params.add(userGroupRole.getUserId());
		params.add(userGroupRole.getGrantorId());
		params.add(userGroupRole.getGroupId());
		params.add(userGroupRole.getRoleId());
		params.add(userGroupRole.getType());
		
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
			throw new DataAccessException(sqle);
		}
	}
	
	// 按顺序绑定语句参数，值按字符串写入
	private void bindParameters(PreparedStatement stmt, List params) throws SQLException{
		for(int i = 0; i < params.size(); i++){
			// Parameter indexes are 1-based, and each value is bound as a string.
			stmt.setString(i + 1, String.valueOf(params.get(i)));
		}
	}
	
	// 根据给定的用户-用户组-角色生成用户的查询或删除的where子句
	private String buildWhereClause(UserGroupRole userGroupRole, List params){
		// Each non-empty field appends " AND col=?" and its value in the same order. For example,
		// groupId "g1" and roleId "r1" give " AND  GROUPID=? AND  ROLEID=?" with params [g1, r1].
		StringBuffer queryUserGroupRole =  new StringBuffer("");
		if(!userGroupRole.getUserId().equals("")){
			queryUserGroupRole.append(" AND  USERID=?");
			params.add(userGroupRole.getUserId());
		}
		if(!userGroupRole.getGrantorId().equals("")){
			queryUserGroupRole.append(" AND  GRANTORID=?");
			params.add(userGroupRole.getGrantorId());
		}
		if(!userGroupRole.getGroupId().equals("")){
			queryUserGroupRole.append(" AND  GROUPID=?");
			params.add(userGroupRole.getGroupId());
		}
		if(!userGroupRole.getRoleId().equals("")){
			queryUserGroupRole.append(" AND  ROLEID=?");
			params.add(userGroupRole.getRoleId());
		}
		if(!userGroupRole.getType().equals("")){
			queryUserGroupRole.append(" AND  TYPE=?");
			params.add(userGroupRole.getType());
		}
		return queryUserGroupRole.toString();
	}
 
	// 根据给定的用户-用户组-角色生成用户的修改的where子句
	private String buildWhereClauseExcludeType(UserGroupRole userGroupRole, List params){
		// Leaves TYPE out so updateType can use the object's type as the value to set rather than
		// as a filter.
		StringBuffer queryUserGroupRole =  new StringBuffer("");
		if(!userGroupRole.getUserId().equals("")){
			queryUserGroupRole.append(" AND  USERID=?");
			params.add(userGroupRole.getUserId());
		}
		if(!userGroupRole.getGrantorId().equals("")){
			queryUserGroupRole.append(" AND  GRANTORID=?");
			params.add(userGroupRole.getGrantorId());
		}
		if(!userGroupRole.getGroupId().equals("")){
			queryUserGroupRole.append(" AND  GROUPID=?");
			params.add(userGroupRole.getGroupId());
		}
		if(!userGroupRole.getRoleId().equals("")){
			queryUserGroupRole.append(" AND  ROLEID=?");
			params.add(userGroupRole.getRoleId());
		}
		return queryUserGroupRole.toString();
	}
	
	// 判断给定的用户-用户组-角色是否存在
	public boolean exist(UserGroupRole userGroupRole) throws DataAccessException{
	try{
		Connection connection = JDBCConnectionManager.getConnection();
		List params = new ArrayList();
		// Unlike the permission manager's exist, there is no SCOPE condition, so the count covers
		// every row matching the non-empty fields.
		String existStr = new StringBuffer().append("SELECT COUNT(*) FROM RBAC_USER_GROUP_ROLE WHERE 1=1 ").append(buildWhereClause(userGroupRole, params)).toString();
		PreparedStatement stmt = connection.prepareStatement(existStr);
		boolean exist =  false;
		try{
		bindParameters(stmt, params);
		ResultSet rs = stmt.executeQuery();
		// COUNT(*) returns a single row, and a count above zero means a matching grant exists.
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
	
	// 根据给定的用户-用户组-角色进行查询并返回符合条件的用户-用户组-角色
	public Iterator get(UserGroupRole userGroupRole) throws DataAccessException {
		ArrayList userGroupRoles = new ArrayList();
		
		// "WHERE 1=1" lets each optional clause begin with AND. With every field empty, all rows
		// come back.
		StringBuffer queryUserGroupRole = new StringBuffer("SELECT USERID,GRANTORID,GROUPID,ROLEID,TYPE" +
	       " FROM RBAC_USER_GROUP_ROLE " +
	       " WHERE 1=1 ");
		
		//运行时的用户-用户组-角色配置信息
		List params = new ArrayList();
		queryUserGroupRole.append(buildWhereClause(userGroupRole, params));
		
		ResultSet rs;
		try{
			Connection connection = JDBCConnectionManager.getConnection();
			PreparedStatement stmt = connection.prepareStatement(queryUserGroupRole.toString());
			try{
			bindParameters(stmt, params);
			
			rs = stmt.executeQuery();
			UserGroupRole userGroupRoleResult = null;
			// Rows are copied into new objects and collected before the statement closes, so the
			// iterator stays usable afterwards.
			while(rs.next()){
				userGroupRoleResult = new UserGroupRole();
				userGroupRoleResult.setUserId(rs.getString("USERID"));
				userGroupRoleResult.setGrantorId(rs.getString("GRANTORID"));
				userGroupRoleResult.setGroupId(rs.getString("GROUPID"));
				userGroupRoleResult.setRoleId(rs.getString("ROLEID"));
				userGroupRoleResult.setType(rs.getString("TYPE"));
				//把获取到的用户-用户组-角色对象,放到组数中
				userGroupRoles.add(userGroupRoleResult);
			}
			rs.close();
			}finally{
				stmt.close();
			}
		}catch(SQLException sqle){
			throw new DataAccessException(sqle);
		}
		return userGroupRoles.iterator();
	}
	
	// 删除给定的用户-用户组-角色
	public void remove(UserGroupRole userGroupRole) throws DataAccessException {
		try{
			Connection connection = JDBCConnectionManager.getConnection();
			List params = new ArrayList();
			// Same filter as get, so the rows deleted are the rows get would return. With every
			// field empty, all rows match.
			String deleteStr = new StringBuffer().append("DELETE FROM RBAC_USER_GROUP_ROLE WHERE 1=1 ").append(buildWhereClause(userGroupRole, params)).toString();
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
	
	// 修改用户-用户组-角色的授权类型
	public void updateType(UserGroupRole userGroupRole) throws DataAccessException {
		List params = new ArrayList();
		// The new type is bound first to fill SET TYPE=?, ahead of the WHERE values. For example,
		// userId "u1" and type "2" give params [2, u1].
		params.add(userGroupRole.getType());
		String updateStr = new String(new StringBuffer().append("UPDATE RBAC_USER_GROUP_ROLE SET TYPE=? WHERE 1=1 ").append(buildWhereClauseExcludeType(userGroupRole, params)).toString());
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
