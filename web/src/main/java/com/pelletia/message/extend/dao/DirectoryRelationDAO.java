/*
 * Runs the SQL for the MESS_DIRE_RELATION table, in which each row links a DIRECTORYID to a
 * RELATIONEDDIRECTORYID. Each method takes a connection from the shared JDBCDataSource, prepares
 * one statement, and closes its statement and result set in a finally block. It does not close the
 * connection. Any SQLException is rethrown as DataAccessException, while errors from closing are
 * ignored. Queries copy their rows into a list before closing, so the returned iterators do not
 * depend on an open result set.
 */
package com.pelletia.message.extend.dao;

import com.pelletia.commons.datasource.jdbc.JDBCDataSource;
import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 目录关联库数据操作对象
 * 
 */
public class DirectoryRelationDAO {
	/**
	 * The filter is on the related side, so the query returns the sources that link to a given
	 * directory.
	 */
	private final static String SELECT_DIRECTORY_IDS_SQL = "SELECT DIRECTORYID FROM MESS_DIRE_RELATION WHERE RELATIONEDDIRECTORYID=?  ";
	/**
	 * The filter is on the source side, so the query returns the directories that a given
	 * directory links to.
	 */
	private final static String SELECT_RELATIONED_DIRECTORY_IDS_SQL = "SELECT RELATIONEDDIRECTORYID FROM MESS_DIRE_RELATION WHERE DIRECTORYID=?  ";
	private final static String INSERT_SQL = "INSERT INTO MESS_DIRE_RELATION (DIRECTORYID,RELATIONEDDIRECTORYID) VALUES (?,?)";
	/**
	 * This has no other condition, so one call deletes every link of that source directory at
	 * once.
	 */
	private final static String DELETE_BY_DIRECTORY_ID_SQL = "  DELETE FROM  MESS_DIRE_RELATION WHERE DIRECTORYID = ? ";
	private final static String DELETE_BY_RELATIONED_DIRECTORY_ID_SQL = "  DELETE FROM  MESS_DIRE_RELATION WHERE RELATIONEDDIRECTORYID = ? ";

	/**
	 * 
	 * 构造函数
	 * 
	 */
	public DirectoryRelationDAO() {
	}

	/**
	 * 插入一条目录关联信息
	 * @param directoryId
	 * @param relationedDirectoryId
	 * 
	 * @throws com.pelletia.exception.DataAccessException
	 */
	public void add(String directoryId, String relationedDirectoryId)
			throws DataAccessException {
		// Only the statement is closed below, and the connection is left to the data source that
		// supplied it.
		Connection connection = JDBCDataSource.getJDBCDataSource()
				.getConnection();
		PreparedStatement pst = null;
		try {
			pst = connection.prepareStatement(INSERT_SQL);
			pst.setString(1, directoryId);
			pst.setString(2, relationedDirectoryId);
			// The number of affected rows is not checked here, unlike in the delete methods.
			pst.executeUpdate();
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			// Errors from close are swallowed so that they neither replace an exception already
			// thrown nor fail an insert that succeeded.
			try {
				if (pst != null) {
					pst.close();
					pst = null;
				}
			} catch (SQLException e) {

			}
		}
	}

	/**
	 * 通过relationedDirectoryId取得DirectoryIds
	 * @param relationedDirectoryId
	 * @return Iterator
	 * @throws DataAccessException
	 */
	public Iterator getDirectoryIds(String relationedDirectoryId) throws DataAccessException {

		Connection connection = JDBCDataSource.getJDBCDataSource()
				.getConnection();
		PreparedStatement pst = null;
		ResultSet rs = null;
		// The ids are copied into this list so the result set can be closed before returning. When
		// there are no rows, the caller gets an empty iterator rather than null.
		ArrayList directoryIds = new ArrayList();
		try {
			pst = connection.prepareStatement(SELECT_DIRECTORY_IDS_SQL);
			pst.setString(1, relationedDirectoryId);
			rs = pst.executeQuery();

			while (rs.next()) {
				// A NULL column value becomes a null entry in the list.
				directoryIds.add(rs.getString("DIRECTORYID"));
			}
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
				if (pst != null) {
					pst.close();
					pst = null;
				}
			} catch (SQLException e) {

			}
		}
		// The iterator runs over the local copy, so later table changes do not affect it.
		return directoryIds.iterator();
	}

	/**
	 * 通过directoryId取得RelationedDirectoryIds
	 * @param directoryId
	 * @return Iterator
	 * @throws DataAccessException
	 */
	public Iterator getRelationedDirectoryIds(String directoryId) throws DataAccessException {

		Connection connection = JDBCDataSource.getJDBCDataSource()
				.getConnection();
		PreparedStatement pst = null;
		ResultSet rs = null;
		ArrayList directoryIds = new ArrayList();
		try {
			pst = connection.prepareStatement(SELECT_RELATIONED_DIRECTORY_IDS_SQL);
			pst.setString(1, directoryId);
			rs = pst.executeQuery();

			while (rs.next()) {
				directoryIds.add(rs.getString("RELATIONEDDIRECTORYID"));
			}
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
				if (pst != null) {
					pst.close();
					pst = null;
				}
			} catch (SQLException e) {

			}
		}
		return directoryIds.iterator();
	}

	/**
	 * 通过原目录id删除关联信息
	 * @param directoryId
	 * @throws DataAccessException
	 * @throws ObjectNotExistException
	 */
	public void remove(String directoryId) throws DataAccessException, ObjectNotExistException {
		Connection connection = JDBCDataSource.getJDBCDataSource().getConnection();
		PreparedStatement pst = null;
		try {
			pst = connection.prepareStatement(DELETE_BY_DIRECTORY_ID_SQL);
			pst.setString(1, directoryId);
			// When the delete matches no rows, the method throws DataAccessException. This
			// happens, for example, when the directory has no links. That exception is not an
			// SQLException, so the catch below lets it pass unchanged.
			if (0 == pst.executeUpdate()) {
				throw new DataAccessException("Attachment identified by '" + directoryId
						+ "'id not exist!");
			}
		} catch (SQLException e) {
			throw new DataAccessException(e);
		}finally {
			try {
				if (pst != null) {
					pst.close();
					pst = null;
				}
			} catch (SQLException e) {

			}
		}
	}

	/**
	 *  通过关联目录id删除关联信息
	 * @param relationedDirectoryId
	 * @throws DataAccessException
	 * @throws ObjectNotExistException
	 */
	public void removeByRelationedDirectory(String relationedDirectoryId) throws DataAccessException, ObjectNotExistException {
		Connection connection = JDBCDataSource.getJDBCDataSource().getConnection();
		PreparedStatement pst = null;
		try {
			pst = connection.prepareStatement(DELETE_BY_RELATIONED_DIRECTORY_ID_SQL);
			pst.setString(1, relationedDirectoryId);
			// The same zero-row rule applies here: an id that no link points at makes the removal
			// fail.
			if (0 == pst.executeUpdate()) {
				throw new DataAccessException("Attachment identified by '" + relationedDirectoryId
						+ "'relationedDirectoryId not exist!");
			}
		} catch (SQLException e) {
			throw new DataAccessException(e);
		}finally {
			try {
				if (pst != null) {
					pst.close();
					pst = null;
				}
			} catch (SQLException e) {

			}
		}
	}
}
