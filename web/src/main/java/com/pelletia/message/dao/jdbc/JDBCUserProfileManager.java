/*
 * Adds, reads and updates user profile rows in RBAC_USER_PROFILE through JDBC, one statement per
 * call, mapping ID, MAIL, PHONE, SEX and BIRTH to and from UserProfile. On write, BIRTH becomes a
 * java.sql.Date built from the profile's millisecond time, and on read it comes back through
 * getDate. Each method closes its statement in finally through closeQuietly, and get closes its
 * result set there too.
 */
package com.pelletia.message.dao.jdbc;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.message.UserProfile;
import com.pelletia.message.base.BaseUserProfile;
import com.pelletia.message.dao.UserProfileManager;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * JDBCUserProfileManager
 * <p>
 * JDBC用户资料管理
 * </p>
 */
public class JDBCUserProfileManager implements UserProfileManager {
	private static final String INSERT_PROFILE_SQL = "INSERT INTO RBAC_USER_PROFILE (ID,MAIL,PHONE,SEX,BIRTH) VALUES( ?,?,?,?,?)";
	
	private static final String SELECT_PROFILES_SQL = "SELECT "
		+"ID,MAIL,PHONE,SEX,BIRTH "
		+"FROM RBAC_USER_PROFILE";
	
	private static final String SELECT_PROFILE_BY_ID_SQL = "SELECT "
		+"ID,MAIL,PHONE,SEX,BIRTH "
		+"FROM RBAC_USER_PROFILE "
		+" WHERE ID = ? ";
	

	private static final String UPDATE_PROFILE_SQL =  	 
		" UPDATE RBAC_USER_PROFILE "+
		"SET MAIL=?,PHONE=?,SEX=?,BIRTH=? "+
		"WHERE ID=?";	


	/**
	 * getBirth() must not be null; the resulting NullPointerException is not caught here.
	 */
	public void add(UserProfile userFeature) throws DataAccessException {
		Connection conn = JDBCConnectionManager.getConnection();
		PreparedStatement stmt = null;
		try {

			stmt = conn.prepareStatement(INSERT_PROFILE_SQL);
			stmt.setString(1, userFeature.getId());
			stmt.setString(2, userFeature.getMail());
			stmt.setString(3, userFeature.getPhone());
			stmt.setString(4, userFeature.getSex());
			stmt.setDate(5, new Date(userFeature.getBirth().getTime()));
			
			stmt.execute();
			stmt.close();
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			closeQuietly(null, stmt);
		}

	}

	public UserProfile get(String userId) throws DataAccessException,
			ObjectNotExistException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		BaseUserProfile userFeature = null;
		Connection conn = JDBCConnectionManager.getConnection();
		try {
			// A null or empty id is reported as not found without running a query.
			if (null != userId && !userId.equals("")) {
				stmt = conn.prepareStatement(SELECT_PROFILE_BY_ID_SQL);
				stmt.setString(1,userId);
			} else {
				throw new ObjectNotExistException("Directory idenfied by '"
						+ userId + "' not exist!");
			}
			rs = stmt.executeQuery();
			if (rs.next()) {
				userFeature = new BaseUserProfile();
				userFeature.setId(rs.getString("ID"));
				userFeature.setMail(rs.getString("MAIL"));
				userFeature.setPhone(rs.getString("PHONE"));
				userFeature.setSex(rs.getString("SEX"));
				userFeature.setBirth(rs.getDate("BIRTH"));
			}else{
				// These are closed before throwing, and the finally block closes them again, which
				// JDBC ignores.
				rs.close();
				stmt.close();
				throw new ObjectNotExistException("Directory idenfied by '"
						+ userId + "' not exist!");
			}
			
			rs.close();
			stmt.close();

		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			closeQuietly(rs, stmt);
		}

		return userFeature;
	}

	/**
	 * Overwrites every column except ID. Zero updated rows raises DataAccessException, not
	 * ObjectNotExistException.
	 */
	public void update(UserProfile userFeature) throws DataAccessException,
			ObjectNotExistException {

		Connection conn = JDBCConnectionManager.getConnection();
		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement(UPDATE_PROFILE_SQL);
			stmt.setString(1,userFeature.getMail());
			stmt.setString(2,userFeature.getPhone());
			stmt.setString(3,userFeature.getSex());
			stmt.setDate(4,new Date(userFeature.getBirth().getTime()));
			stmt.setString(5,userFeature.getId());
			int rownum=stmt.executeUpdate();
			stmt.close();
			if(0==rownum)
				throw new DataAccessException("Directory identified by "+userFeature.getId()+" is not exist");
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			closeQuietly(null, stmt);
		}

	}

	/**
	 * Each close has its own try, so a failure closing the result set still lets the statement be
	 * closed.
	 */
	private static void closeQuietly(ResultSet rs, PreparedStatement stmt) {
		try {
			if (rs != null) rs.close();
		} catch (SQLException e) {
		}
		try {
			if (stmt != null) stmt.close();
		} catch (SQLException e) {
		}
	}
}
