/*
 * Stores e-form categories in the EFORM_EFORMCATEGORY table, one row per category, where PARENTID
 * links a category to its parent and a null PARENTID marks a root. Each method takes a connection
 * from JDBCConnectionManager, runs one prepared statement and closes the statement and result set
 * in finally. SQLException is wrapped as DataAccessException. Names go through StringUtil.gbkToIso
 * on write and isoToGbk on read, so any change to one side must be matched on the other.
 */
package com.pelletia.eform.service.dao.jdbc;

import com.pelletia.eform.service.EFormCategory;
import com.pelletia.eform.service.base.BaseEFormCategory;
import com.pelletia.eform.service.dao.EFormCategoryDAOBase;
import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.sd_tax.common.util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class JDBCEFormCategoryDAO extends EFormCategoryDAOBase {

	private static final String INSERT =
		"INSERT INTO EFORM_EFORMCATEGORY (ID,NAME,PARENTID,CREATETIME,CREATEUSER,MODIFYTIME,MODIFYUSER) VALUES (?,?,?,?,?,?,?)";
	private static final String UPDATE =
		"UPDATE EFORM_EFORMCATEGORY SET NAME=?,PARENTID=?,MODIFYTIME=?,MODIFYUSER=? WHERE ID=?";
	private static final String DELETE = "DELETE FROM EFORM_EFORMCATEGORY WHERE ID = ?";
	private static final String QUERY =
		" SELECT ID,NAME,PARENTID,CREATETIME,CREATEUSER,MODIFYTIME,MODIFYUSER FROM EFORM_EFORMCATEGORY WHERE  ID=?";
	/**
	 * ORDER BY defaults to ascending, so getChildrenIds returns child ids in ascending id order.
	 */
	private static final String QUERY_IDBYPARENTID = " SELECT ID FROM EFORM_EFORMCATEGORY WHERE PARENTID = ? ORDER BY ID";
	private static final String QUERY_IDBYBOCATEGORYID = " SELECT PARENTID FROM EFORM_EFORMCATEGORY WHERE ID = ?";
	/**
	 * Matches every row that has no parent. If several rows match, getRootId keeps the last one
	 * returned.
	 */
	private static final String QUERY_ROOTID = " SELECT ID FROM EFORM_EFORMCATEGORY WHERE PARENTID IS NULL";
	

	public JDBCEFormCategoryDAO() {}

	/**
	 * The caller must set the id and both times, because a null createTime or modifyTime throws
	 * NullPointerException before the insert runs. A duplicate id reaches the caller as
	 * DataAccessException wrapping the database's SQLException.
	 */
	public void add(EFormCategory eformCategory) throws DataAccessException {

		Connection connection = JDBCConnectionManager.getConnection();
		PreparedStatement stmt = null;
		try {

			stmt = connection.prepareStatement(INSERT);
			stmt.setString(1, eformCategory.getId());
			stmt.setString(2, StringUtil.gbkToIso(eformCategory.getName()));
			stmt.setString(3, eformCategory.getParentId());
			stmt.setTimestamp(4, new Timestamp(eformCategory.getCreateTime().getTime()));
			stmt.setString(5, eformCategory.getCreateUserId());
			stmt.setTimestamp(6, new Timestamp(eformCategory.getModifyTime().getTime()));
			stmt.setString(7, eformCategory.getModifyUserId());
			stmt.executeUpdate();
			stmt.close();

		}
		catch (SQLException sqle) {

			throw new DataAccessException(sqle);
		}
		finally {
			close(null, stmt);
		}
	}
	/**
	 * Changes only the name, parent and modify fields; the create fields keep their stored values.
	 * Zero affected rows means no row has that id, which is reported as ObjectNotExistException.
	 */
	public void update(EFormCategory eformCategory) throws DataAccessException, ObjectNotExistException {

		Connection connection = JDBCConnectionManager.getConnection();
		PreparedStatement stmt = null;
		try {

			stmt = connection.prepareStatement(UPDATE);
			stmt.setString(1, StringUtil.gbkToIso(eformCategory.getName()));
			stmt.setString(2, eformCategory.getParentId());
			stmt.setTimestamp(3, new Timestamp(eformCategory.getModifyTime().getTime()));
			stmt.setString(4, eformCategory.getModifyUserId());
			stmt.setString(5, eformCategory.getId());
			int count = stmt.executeUpdate();

			if (count == 0) {

				throw new ObjectNotExistException(
						new StringBuffer("eformCategory identified by '")
								.append(eformCategory.getId())
								.append("' not exist")
								.toString());
			}
			stmt.close();

		}
		catch (SQLException sqle) {

			throw new DataAccessException(sqle);

		}
		finally {
			close(null, stmt);
		}

	}
	/**
	 * The id is trimmed before matching, while the error message shows the untrimmed value. A null
	 * id throws NullPointerException.
	 */
	public void remove(String eformCategory) throws DataAccessException, ObjectNotExistException {

		Connection connection = JDBCConnectionManager.getConnection();
		PreparedStatement stmt = null;
		try {
			stmt = connection.prepareStatement(DELETE);
			stmt.setString(1, eformCategory.trim());
			int count = stmt.executeUpdate();
			if (count == 0) {

				throw new ObjectNotExistException(
						new StringBuffer("EFormCategory identified by '")
								.append(eformCategory)
								.append("' not exist")
								.toString());
			}
			stmt.close();
		}
		catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		}
		finally {
			close(null, stmt);
		}

	}
	/**
	 * Trims the id the same way remove does and maps only the first matching row onto a new
	 * BaseEFormCategory. Names are decoded with isoToGbk. If no row matches,
	 * ObjectNotExistException is thrown.
	 */
	public EFormCategory get(String eformCategoryId) throws ObjectNotExistException, DataAccessException {
        
		EFormCategory eformCategory = null;
		Connection connection = JDBCConnectionManager.getConnection();
		ResultSet rs = null;
		PreparedStatement stmt = null;
		try {
			stmt = connection.prepareStatement(QUERY);	
			stmt.setString(1, eformCategoryId.trim());
			rs = stmt.executeQuery();
			if (!rs.next()) {

				throw new ObjectNotExistException(
						new StringBuffer("EFormCategory idenfied by '").append(eformCategoryId).append("' not exist!").toString());

			}
			eformCategory = new BaseEFormCategory();
			eformCategory.setId(rs.getString("ID"));
			eformCategory.setName(StringUtil.isoToGbk(rs.getString("NAME")));
			eformCategory.setParentId(rs.getString("PARENTID"));
			// Both timestamps are read with getTimestamp. A null column throws NullPointerException.
			eformCategory.setCreateTime(new java.util.Date(rs.getTimestamp("CREATETIME").getTime()));
			eformCategory.setCreateUserId(rs.getString("CREATEUSER"));
			eformCategory.setModifyTime(new java.util.Date(rs.getTimestamp("MODIFYTIME").getTime()));
			eformCategory.setModifyUserId(rs.getString("MODIFYUSER"));
			rs.close();
			stmt.close();
		}
		catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		}
		finally {
			close(rs, stmt);
		}
		return eformCategory;
	}

    /**
     * Returns an empty iterator when no category has this parent. A null parentId binds as SQL
     * NULL, and PARENTID = NULL never matches, so roots are found only through getRootId.
     */
    public Iterator getChildrenIds(String parentId) throws DataAccessException {
        ArrayList eformCategoryIds = new ArrayList();
        Connection connection = JDBCConnectionManager.getConnection();
        PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = connection.prepareStatement(QUERY_IDBYPARENTID);
			stmt.setString(1, parentId);
			rs = stmt.executeQuery();
			while (rs.next()){
			    eformCategoryIds.add(rs.getString("ID"));
			}
			rs.close();
			stmt.close();
		}
		catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		}
		finally {
			close(rs, stmt);
		}
        return eformCategoryIds.iterator();
    }

	/**
	 * Returns an empty string when no row has this id, and null when the row is a root. Reading
	 * the label 'parentId' works because JDBC column labels are case-insensitive.
	 */
	public String getParentId(String eformCategory) throws DataAccessException {

		String parentid = "";
		Connection connection = JDBCConnectionManager.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = connection.prepareStatement(QUERY_IDBYBOCATEGORYID);
			stmt.setString(1, eformCategory);
			rs = stmt.executeQuery();
			while (rs.next()) {
				parentid = rs.getString("parentId");
			}
			rs.close();
			stmt.close();
		}
		catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		}
		finally {
			close(rs, stmt);
		}
		return parentid;
	}
	/**
	 * When no root row exists, the empty string is returned instead of an exception.
	 */
	public String getRootId() throws ObjectNotExistException, DataAccessException {

		String rootId="";
		Connection connection = JDBCConnectionManager.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = connection.prepareStatement(QUERY_ROOTID);
			rs = stmt.executeQuery();
			while(rs.next()) {
				rootId = rs.getString("ID");
			}
			rs.close();
			stmt.close();
		}
		catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		}
		finally {
			close(rs, stmt);
		}
		return rootId;
	}

	/**
	 * Each close has its own try, so a failed close in finally cannot hide the exception from the
	 * main block or stop the second close. On the success path these objects are already closed,
	 * and a second close has no effect under JDBC.
	 */
	private static void close(ResultSet rs, PreparedStatement stmt) {
		try { if (rs != null) rs.close(); } catch (SQLException e) {}
		try { if (stmt != null) stmt.close(); } catch (SQLException e) {}
	}
}
