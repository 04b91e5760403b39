/*
 * Reads and writes directory (column) rows of MESS_DIRECTORY through JDBC, converting name, icon
 * and description from GBK to ISO-8859-1 on write and back on read. A row whose ID equals its
 * PARENTID is the root, and the child queries leave it out with ID<>PARENTID. The child-id methods
 * return iterators of ids ordered by DISPINDEX, then ID. For a tree search, the filtered
 * getChildrenIds calls collectDescendantIds, which recurses through the two-argument
 * getChildrenIds. Each method takes its connection from JDBCConnectionManager and closes only its
 * own statements and result sets.
 */
package com.pelletia.message.dao.jdbc;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.message.Directory;
import com.pelletia.message.DirectoryQueryCondition;
import com.pelletia.message.base.BaseDirectory;
import com.pelletia.message.dao.DirectoryManagerBase;
import com.pelletia.message.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * 对推报的栏目种类进行的操作对象，对应于MESS_DIRECTORY表所包括的属性进行处理
 *
 * */

public class JDBCDirectoryManagerForEN extends DirectoryManagerBase {

	/**
	 * Column order fixes the 19 parameter indexes used in add: CREATEDATE is 14, MODIFYDATE is 15
	 * and OSTATICURI is 19.
	 */
	private static final String INSERT_SQL = "INSERT INTO MESS_DIRECTORY" +
	" (ID,PARENTID,NAME,ICON,DEFSTATE,STATE,IPAGETEMPLETID,OPAGETEMPLETID,"
	+ "DESCRIPTION,TYPE,IMPAGETEMPLETID,OMPAGETEMPLETID,DISPINDEX,CREATEDATE,MODIFYDATE,COMMENTPERMITED,ISSTYPE,ISTATICURI,OSTATICURI)"
	+ " VALUES( ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

	private static final String SELECT_SQL = "SELECT ID,PARENTID,NAME,ICON," +
	"DEFSTATE,STATE,IPAGETEMPLETID,OPAGETEMPLETID,DESCRIPTION," +
	"TYPE,IMPAGETEMPLETID,OMPAGETEMPLETID,DISPINDEX,CREATEDATE," +
	"MODIFYDATE,COMMENTPERMITED,ISSTYPE,ISTATICURI,OSTATICURI FROM MESS_DIRECTORY ";

	/**
	 * Direct children of one parent, leaving out the self-parented root row and every row of type
	 * messserv.
	 */
	private static final String SELECT_CHILD_IDS_SQL=" SELECT ID FROM " +
			" MESS_DIRECTORY WHERE PARENTID=?  AND ID<>PARENTID AND TYPE <> '"
            + "messserv" + "' ORDER BY DISPINDEX,ID ASC ";

	/**
	 * Filters on the given TYPE instead of leaving out messserv, so asking for type messserv does
	 * return those rows.
	 */
	private static final String SELECT_CHILD_IDS_BY_TYPE_SQL =" SELECT ID FROM " +
		" MESS_DIRECTORY WHERE PARENTID=? AND TYPE=? AND ID<>PARENTID ORDER BY DISPINDEX,ID ASC ";

	private static final String SELECT_BY_ID_SQL= SELECT_SQL +
		"  WHERE ID = ? ";

    /**
     * Used by get when the id is null or empty.
     */
    private static final String SELECT_ROOT_SQL = SELECT_SQL + " WHERE ID=PARENTID ";

	private static final String DELETE_SQL = "DELETE FROM MESS_DIRECTORY WHERE ID = ?";

    /**
     * ID is the last placeholder (18), and CREATEDATE is not in the SET list, so an update never
     * changes the creation date.
     */
    private static final String UPDATE_SQL = " UPDATE MESS_DIRECTORY SET" +
      " PARENTID=?,NAME=?,ICON=?,DEFSTATE=?,STATE=?,IPAGETEMPLETID=?,OPAGETEMPLETID=?," +
      "DESCRIPTION=?,TYPE=?,IMPAGETEMPLETID=?,OMPAGETEMPLETID=?,DISPINDEX=?,MODIFYDATE=?,COMMENTPERMITED=?,ISSTYPE=? " +
      ",ISTATICURI=?,OSTATICURI=? WHERE ID=?";

	/**
	 * A row matches when ISSTYPE equals the parameter or is '2', so rows with ISSTYPE 2 come back
	 * for every requested issType.
	 */
	private static final String SELECT_CHILD_IDS_BY_ISSTYPE_SQL=" SELECT ID FROM " +
			" MESS_DIRECTORY WHERE PARENTID=?  AND ( ISSTYPE=?  OR ISSTYPE='"
			+ "2"  + "')"
			+ "AND ID<>PARENTID AND TYPE <> '"
            + "messserv" + "' ORDER BY DISPINDEX,ID ASC ";

	/**
	 * Stamps the caller's object with one shared instant for both created and modified dates
	 * before inserting, so the caller sees the stored stamps afterwards.
	 */
	public void add(Directory directory) throws DataAccessException {
		Date now = new Date();
		directory.setCreateDate(now);
		directory.setModifyDate(now);
		Connection connection = JDBCConnectionManager.getConnection();
		PreparedStatement stmt = null;
		try {
			stmt = connection.prepareStatement(INSERT_SQL);
			stmt.setString(1,directory.getId());
			stmt.setString(2,directory.getParentId());
			// Only name, icon and description go through the GBK-to-ISO conversion; get reverses
			// the same three fields, and an encoding failure surfaces as DataAccessException.
			stmt.setString(3,StringUtils.gbkToIso(directory.getName()));
			stmt.setString(4,StringUtils.gbkToIso(directory.getIcon()));
			stmt.setString(5,directory.getDefState());
			stmt.setString(6,directory.getState());
			stmt.setString(7,directory.getInnerPageTempletId());
			stmt.setString(8,directory.getOuterPageTempletId());
			stmt.setString(9,StringUtils.gbkToIso(directory.getDescription()));
			stmt.setString(10,directory.getType());
			stmt.setString(11,directory.getInnerMessagePageTempletId());
			stmt.setString(12,directory.getOuterMessagePageTempletId());
			stmt.setString(13,directory.getDispIndex());
			stmt.setDate(14,new java.sql.Date(directory.getCreateDate().getTime()));
			stmt.setDate(15,new java.sql.Date(directory.getModifyDate().getTime()));
			stmt.setString(16,directory.getCommentPermited());
			stmt.setString(17,directory.getIssType());
			stmt.setString(18,directory.getIStaticURI());
			stmt.setString(19,directory.getOStaticURI());
			stmt.execute();
			// The finally block closes the statement again through closeQuietly; under JDBC,
			// closing an already closed statement has no effect.
			stmt.close();
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} catch (UnsupportedEncodingException uee) {
			throw new DataAccessException(uee);
		} finally {
			closeQuietly(null, stmt);
		}

	}

	/**
	 * A null or empty id selects the root row instead of a row by id; only the first matching row
	 * is read.
	 */
	public Directory get(String directoryId)
		throws DataAccessException, ObjectNotExistException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			Connection connection = JDBCConnectionManager.getConnection();
            if ((directoryId == null) || (directoryId.equals(""))) {
                stmt = connection.prepareStatement(SELECT_ROOT_SQL);
            } else {
                stmt = connection.prepareStatement(SELECT_BY_ID_SQL);
                stmt.setString(1, directoryId);
            }
			rs = stmt.executeQuery();
			if (!rs.next()) {
				rs.close();
				stmt.close();
				// The message embeds the id as given, so a missing root reports 'null' or ''.
				throw new ObjectNotExistException(
					new StringBuffer().append(
						"Directory idenfied by '").append(directoryId).append(
						"' not exist!").toString());
			}
			BaseDirectory directory = new BaseDirectory();
			directory.setId(rs.getString("ID"));
			directory.setParentId(rs.getString("PARENTID"));
			directory.setName(StringUtils.isoToGbk(rs.getString("NAME")));
			directory.setIcon(StringUtils.isoToGbk(rs.getString("ICON")));
			directory.setState(rs.getString("STATE"));
			directory.setDefState(rs.getString("DEFSTATE"));
			directory.setCreateDate(rs.getDate("CREATEDATE"));
			directory.setDescription(StringUtils.isoToGbk(rs.getString("DESCRIPTION")));
			directory.setInnerMessagePageTempletId(
				rs.getString("IMPAGETEMPLETID"));
			directory.setOuterMessagePageTempletId(
				rs.getString("OMPAGETEMPLETID"));
			directory.setInnerPageTempletId(rs.getString("IPAGETEMPLETID"));
			directory.setOuterPageTempletId(rs.getString("OPAGETEMPLETID"));
			directory.setType(rs.getString("TYPE"));
			directory.setDispIndex(rs.getString("DISPINDEX"));
			directory.setModifyDate(rs.getDate("MODIFYDATE"));
			directory.setCommentPermited(rs.getString("COMMENTPERMITED"));
			directory.setIssType(rs.getString("ISSTYPE"));
			directory.setIStaticURI(rs.getString("ISTATICURI"));
			directory.setOStaticURI(rs.getString("OSTATICURI"));
			rs.close();
			stmt.close();
			return directory;
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} catch (UnsupportedEncodingException uee) {
			throw new DataAccessException(uee);
		} finally {
			closeQuietly(rs, stmt);
		}
	}

	/**
	 * Builds the SQL at run time. A plain search matches the direct children of directoryId; a
	 * tree search matches every descendant through an IN list. Values are collected in params in
	 * placeholder order, and the list holds directoryId only when the search is not a tree search
	 * and issType only when it is given. Example: a non-tree search with issType "1" binds
	 * directoryId to placeholder 1 and "1" to placeholder 2.
	 */
	public Iterator getChildrenIds(String directoryId, String issType,
            DirectoryQueryCondition filter)
			throws DataAccessException {
		Connection connection = JDBCConnectionManager.getConnection();
		ArrayList resultList = new ArrayList();
		Statement stmt = null;
		ResultSet rs = null;
		try {
			// values bound to the '?' placeholders, in order
			ArrayList params = new ArrayList();
			StringBuffer sbf = new StringBuffer();
			sbf.append("SELECT ID FROM ").append(" MESS_DIRECTORY").
					append(" WHERE 1=1 ");
			if (!filter.isTreeSearch()) {
				sbf.append(" AND ID <> PARENTID AND PARENTID = ?");
				params.add(directoryId);
			} else {
				StringBuffer delimitedIds = new StringBuffer();
				// Fills delimitedIds with entries like ",'a','c'"; substring(1) drops the leading
				// comma to give "'a','c'". An empty result adds "1=0", which matches no rows, so
				// the method returns an empty iterator.
				collectDescendantIds(directoryId, delimitedIds);
				if (!delimitedIds.toString().equals("")) {
					sbf.append(" AND ID in ( ").append(
							delimitedIds.substring(1)).append(" )");
				} else {
					sbf.append(" AND 1=0");
				}
			}
			sbf.append(" AND TYPE <> '").append("messserv").append(
					"'");
			if (issType != null && !issType.equals("")) {
				sbf.append(" AND ( ISSTYPE = ? OR ISSTYPE = '").append("2").append(
						"' )");
				params.add(issType);
			}
			// append message attribute condition
			Iterator filterNameIter = filter.getAttributes().keySet().iterator();
			String fieldName = null;
			String fileValue = null;
			while (filterNameIter.hasNext()) {
				fieldName = (String) filterNameIter.next();
				fileValue = (String) filter.getAttribute(fieldName);
				sbf.append(" AND ").append(fieldName).append(" ").append(
						fileValue);
			}
			sbf.append(" ORDER BY DISPINDEX,ID ASC");
			PreparedStatement pstmt = connection.prepareStatement(sbf.toString());
			stmt = pstmt;
			// Binds the collected values to placeholders 1..n in the order the conditions were
			// added.
			for (int i = 0; i < params.size(); i++) {
				pstmt.setString(i + 1, (String) params.get(i));
			}
			rs = pstmt.executeQuery();
			while (rs.next()) {
				resultList.add(rs.getString(1));
			}
			return resultList.iterator();
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			// Closes the result set and then the statement and ignores close errors; the
			// SQLException from the query itself has already been rethrown.
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
				if (stmt != null) {
					stmt.close();
					stmt = null;
				}
			} catch (SQLException e) {
			}
		}
	}

	/**
	 * Returns the direct child ids of directoryId; a blank issType drops the ISSTYPE condition.
	 * collectDescendantIds calls this with "".
	 */
	public Iterator getChildrenIds(String directoryId, String issType)
	throws DataAccessException {
Connection connection = JDBCConnectionManager.getConnection();
ArrayList resultList = new ArrayList();
PreparedStatement stmt = null;
ResultSet rs = null;
try {
	// A null or empty issType uses the query without the ISSTYPE condition, which binds only the
	// parent id.
	if(issType != null && !issType.equals("")){
		stmt = connection.prepareStatement(SELECT_CHILD_IDS_BY_ISSTYPE_SQL);
		stmt.setString(1, directoryId);
		stmt.setString(2, issType);
	}else{
		stmt = connection.prepareStatement(SELECT_CHILD_IDS_SQL);
		stmt.setString(1, directoryId);
	}

	rs = stmt.executeQuery();
	while (rs.next()) {
		resultList.add(rs.getString(1));
	}
	rs.close();
	stmt.close();
	return resultList.iterator();
} catch (SQLException e) {
	throw new DataAccessException(e);
} finally {
	closeQuietly(rs, stmt);
}
}

	/**
	 * A null or empty type falls back to SELECT_CHILD_IDS_SQL, which leaves out messserv rows
	 * instead of filtering on a type.
	 */
	public Iterator getChildrenIdsByType(String directoryId, String type)
			throws DataAccessException {
		Connection connection = JDBCConnectionManager.getConnection();
		ArrayList resultList = new ArrayList();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			if(type != null && !type.equals("")){
				stmt = connection.prepareStatement(SELECT_CHILD_IDS_BY_TYPE_SQL);
				stmt.setString(1, directoryId);
				stmt.setString(2, type);
			}else{
				stmt = connection.prepareStatement(SELECT_CHILD_IDS_SQL);
				stmt.setString(1, directoryId);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				resultList.add(rs.getString(1));
			}
			rs.close();
			stmt.close();
			return resultList.iterator();
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			closeQuietly(rs, stmt);
		}
	}

	/**
	 * Walks depth-first and appends each id quoted and prefixed by a comma, running one query per
	 * visited directory. Example: children a (with child c) and b give ",'a','c','b'". messserv
	 * rows and their subtrees are never visited.
	 */
	private void collectDescendantIds(String directoryId,StringBuffer sbf)
	throws DataAccessException{
		Iterator childrenIds = null;
		childrenIds = getChildrenIds(directoryId,"");
		while (childrenIds.hasNext()) {
			String id = (String) childrenIds.next();
			sbf.append(",'").append(id).append("'");
			collectDescendantIds(id,sbf);
		}
	}



	/**
	 * Deletes only the one row; child rows are left as they are. When no row matches, it throws
	 * DataAccessException rather than ObjectNotExistException.
	 */
	public void remove(String directoryId)
		throws DataAccessException, ObjectNotExistException {
		Connection connection = JDBCConnectionManager.getConnection();
		PreparedStatement stmt = null;
		try {
			stmt = connection.prepareStatement(DELETE_SQL);
			stmt.setString(1, directoryId);
			int updateRows = stmt.executeUpdate();
			stmt.close();
			if (0 == updateRows) {
				throw new DataAccessException("Directory identified by "
					+ directoryId + " is not exist");
			}
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			closeQuietly(null, stmt);
		}
	}

	/**
	 * Sets the caller's modify date to now, writes every column except ID and CREATEDATE, and
	 * throws DataAccessException when no row has the id.
	 */
	public void update(Directory directory)
		throws DataAccessException, ObjectNotExistException {
		directory.setModifyDate(new Date());
		Connection connection = JDBCConnectionManager.getConnection();
		PreparedStatement stmt = null;
		try {
			stmt = connection.prepareStatement(UPDATE_SQL);
			stmt.setString(1,directory.getParentId());
			stmt.setString(2,StringUtils.gbkToIso(directory.getName()));
			stmt.setString(3,StringUtils.gbkToIso(directory.getIcon()));
			stmt.setString(4,directory.getDefState());
			stmt.setString(5,directory.getState());
			stmt.setString(6,directory.getInnerPageTempletId());
			stmt.setString(7,directory.getOuterPageTempletId());
			stmt.setString(8,StringUtils.gbkToIso(directory.getDescription()));
			stmt.setString(9,directory.getType());
			stmt.setString(10,directory.getInnerMessagePageTempletId());
			stmt.setString(11,directory.getOuterMessagePageTempletId());
			stmt.setString(12,directory.getDispIndex());
			// The statement stores the new modify date that was just set on the caller's object.
			stmt.setDate(13,new java.sql.Date(directory.getModifyDate().getTime()));
			stmt.setString(14,directory.getCommentPermited());
			stmt.setString(15,directory.getIssType());
			stmt.setString(16,directory.getIStaticURI());
			stmt.setString(17,directory.getOStaticURI());
			stmt.setString(18,directory.getId());
			int updateRows = stmt.executeUpdate();
			stmt.close();
			if (0 == updateRows) {
				throw new DataAccessException(
					new StringBuffer()
						.append("Directory identified by ")
						.append(directory.getId())
						.append(" is not exist")
						.toString());
			}
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} catch (UnsupportedEncodingException uee) {
			throw new DataAccessException(uee);
		} finally {
			closeQuietly(null, stmt);
		}

	}

	/**
	 * Each close has its own try block, so a failure closing the result set still lets the
	 * statement close; null arguments are skipped.
	 */
	private static void closeQuietly(ResultSet rs, Statement stmt) {
		try {
			if (rs != null) {
				rs.close();
			}
		} catch (SQLException e) {
		}
		try {
			if (stmt != null) {
				stmt.close();
			}
		} catch (SQLException e) {
		}
	}

}
