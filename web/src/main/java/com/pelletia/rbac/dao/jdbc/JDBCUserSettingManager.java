/*
 * Stores per-user name/value settings in RBAC_USER_SETTING, where each row is identified by USERID
 * together with ITEMNAME. Every method takes its connection from
 * JDBCConnectionManager.getConnection() and turns an SQLException into DataAccessException. The
 * lookup by both keys, the single-item removal and the update report an absent row as
 * ObjectNotExistException, judged by an empty result or a zero update count. The per-user lookup
 * and the per-user delete accept a user with no settings without error.
 */
package com.pelletia.rbac.dao.jdbc;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectAlreadyExistException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.rbac.UserSetting;
import com.pelletia.rbac.base.BaseUserSetting;
import com.pelletia.rbac.dao.UserSettingManagerBase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

public class JDBCUserSettingManager extends UserSettingManagerBase {

	private static final String DELETE_BY_USERID = " DELETE FROM RBAC_USER_SETTING "
			+ "WHERE USERID=? ";

	private static final String DELETE_BY_USERID_ITEMNAME = " DELETE FROM RBAC_USER_SETTING "
			+ "WHERE USERID=? AND ITEMNAME=? ";

	private static final String INSERT = " INSERT INTO RBAC_USER_SETTING "
			+ "(USERID,ITEMNAME,ITEMVALUE) VALUES (?,?,?)";

	private static final String QUERY_BY_USERID = " SELECT USERID,ITEMNAME,ITEMVALUE "
			+ "FROM RBAC_USER_SETTING WHERE USERID=?";

	private static final String QUERY_BY_USERID_ITEMNAME = " SELECT USERID,ITEMNAME,ITEMVALUE "
			+ "FROM RBAC_USER_SETTING WHERE USERID=? AND ITEMNAME=? ";

	private static final String UPDATE = " UPDATE RBAC_USER_SETTING SET ITEMVALUE=? "
			+ "WHERE USERID=? AND ITEMNAME=? ";

	/**
	 * @exception DataAccessException
	 *                if there is a data access error occurs<p>
	 */
	public void add(UserSetting userSetting) throws DataAccessException,
			ObjectAlreadyExistException {

		Connection connection = JDBCConnectionManager.getConnection();

		PreparedStatement stmt = null;
		try {
			stmt = connection
					.prepareStatement(JDBCUserSettingManager.INSERT);
			// The three values are inserted as given, with no trimming; if the database rejects
			// the row, the SQLException arrives as DataAccessException rather than
			// ObjectAlreadyExistException.
			stmt.setString(1, userSetting.getUserId());
			stmt.setString(2, userSetting.getItemName());
			stmt.setString(3, userSetting.getItemValue());

			// execute the insert userSetting in the database
			stmt.executeUpdate();
		} catch (SQLException ex) {
			throw new DataAccessException(ex);
		} finally {
			// The statement is closed in finally so it is released even when the insert fails, and
			// close errors are dropped so they cannot replace the original exception.
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException ignore) {
				}
			}
		}
	}

	/**
	 * @exception ObjectNotExistException
	 *                if the key UserSetting identified by [userId='',itemName='']
	 *                does not exists<p>
	 */
	public UserSetting get(String userId, String ItemName)
			throws DataAccessException, ObjectNotExistException {

		Connection connection = JDBCConnectionManager.getConnection();

		try {
			PreparedStatement stmt = connection
					.prepareStatement(JDBCUserSettingManager.QUERY_BY_USERID_ITEMNAME);
			// Both keys are bound exactly as passed, without trimming, so any surrounding spaces
			// must match the stored values.
			stmt.setString(1, userId);
			stmt.setString(2, ItemName);
			ResultSet rs = stmt.executeQuery();
			BaseUserSetting userSetting;
			// Only the first matching row is read.
			if (rs.next()) {
				userSetting = new BaseUserSetting();
				userSetting.setUserId(rs.getString("USERID"));
				userSetting.setItemName(rs.getString("ITEMNAME"));
				userSetting.setItemValue(rs.getString("ITEMVALUE"));
			} else {
				// Both are closed before the throw so the not-found path releases them.
				rs.close();
				stmt.close();
				throw new ObjectNotExistException(new StringBuffer(
						"UserSetting identfied by [userId='").append(userId)
						.append("',itemName='").append(ItemName).append(
								"'] not exist").toString());
			}
			rs.close();
			stmt.close();

			return userSetting;
		} catch (SQLException ex) {
			throw new DataAccessException(ex);
		}
	}

	/**
	 * @exception DataAccessException
	 *                if there is a data access error occurs<p>
	 */
	public Iterator get(String userId) throws DataAccessException {

		Connection connection = JDBCConnectionManager.getConnection();

		try {
			PreparedStatement stmt = connection
					.prepareStatement(JDBCUserSettingManager.QUERY_BY_USERID);
			stmt.setString(1, userId);
			ResultSet rs = stmt.executeQuery();
			BaseUserSetting userSetting;
			// All rows are read into a list before the iterator is returned; the list is empty
			// when the user has no settings.
			ArrayList returnValue = new ArrayList();
			while (rs.next()) {
				userSetting = new BaseUserSetting();
				userSetting.setUserId(rs.getString("USERID"));
				userSetting.setItemName(rs.getString("ITEMNAME"));
				userSetting.setItemValue(rs.getString("ITEMVALUE"));
				returnValue.add(userSetting);
			}
			rs.close();
			stmt.close();
			return returnValue.iterator();
		} catch (SQLException ex) {
			throw new DataAccessException(ex);
		}
	}

	/**
	 * @exception ObjectNotExistException
	 *                if the key UserSetting identified by [userId='',itemName='']
	 *                does not exists<p>
	 */
	public void remove(String userId, String itemName)
			throws DataAccessException, ObjectNotExistException {

		Connection connection = JDBCConnectionManager.getConnection();

		try {
			PreparedStatement stmt = connection.prepareStatement(JDBCUserSettingManager.DELETE_BY_USERID_ITEMNAME);
			stmt.setString(1, userId);
			stmt.setString(2, itemName);
			// A zero count means no row matched this userId and itemName pair.
			int count = stmt.executeUpdate();
			stmt.close();
			if (count == 0) {
				throw new ObjectNotExistException(new StringBuffer(
						"UserSetting identfied by [userId='").append(userId)
						.append("',itemName='").append(itemName).append(
								"'] not exist").toString());
			}
		} catch (SQLException ex) {
			throw new DataAccessException(ex);
		}
	}

	/**
	 * @exception DataAccessException
	 *                if there is a data access error occurs<p>
	 */
	public void remove(String userId) throws DataAccessException {

		Connection connection = JDBCConnectionManager.getConnection();

		try {
			PreparedStatement stmt = connection
					.prepareStatement(JDBCUserSettingManager.DELETE_BY_USERID);
			stmt.setString(1, userId);
			// The affected row count is not checked, so removing the settings of a user who has
			// none succeeds silently.
			stmt.execute();
			stmt.close();
		} catch (SQLException ex) {
			throw new DataAccessException(ex);
		}
	}

	/**
	 * @exception ObjectNotExistException
	 *                if the key UserSetting identified by [userId='',itemName='']
	 *                does not exists<p>
	 */
	public void update(UserSetting userSetting)
			throws DataAccessException, ObjectNotExistException {

		Connection connection = JDBCConnectionManager.getConnection();

		try {
			PreparedStatement stmt = connection
					.prepareStatement(JDBCUserSettingManager.UPDATE);
			// Only ITEMVALUE changes; the userId and itemName pair selects the row.
			stmt.setString(1, userSetting.getItemValue());
			stmt.setString(2, userSetting.getUserId());
			stmt.setString(3, userSetting.getItemName());

			int count = stmt.executeUpdate();
			stmt.close();
			if (count == 0) {
				// The message is built from the setting's own toString.
				throw new ObjectNotExistException(new StringBuffer().append(
						userSetting.toString()).append("not Exist").toString());
			}
		} catch (SQLException ex) {
			throw new DataAccessException(ex);
		}
	}
}
