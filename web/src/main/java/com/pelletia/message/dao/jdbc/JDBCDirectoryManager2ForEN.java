/*
 * Stores and reads directory rows of the MESS_DIRECTORY table over JDBC, filling in the
 * DirectoryManagerBase operations. add and update bind every column of a Directory and stamp its
 * dates first, while get maps one row back into a BaseDirectory. The getChildrenIds variants
 * return ordered id lists of direct children, filtered by issue type or type. The tree-search
 * variant first walks the whole subtree through collectDescendantIds, which calls the two-argument
 * getChildrenIds once per directory, and then queries with an IN list. A root is a row whose ID
 * equals its PARENTID, so child queries exclude ID=PARENTID rows.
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
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JDBCDirectoryManager2ForEN extends DirectoryManagerBase {
	/**
	 * Holds 22 placeholders in column order, and add binds indexes 1 to 22 in the same order, so
	 * adding a column means changing the column list, the placeholder count and the binds
	 * together.
	 */
	private static final String INSERT_SQL = "INSERT INTO MESS_DIRECTORY "
			+ "(ID,PARENTID,NAME,ICON,DEFSTATE,STATE,"
			+ "IPAGETEMPLETID,OPAGETEMPLETID,DESCRIPTION,"
			+ "TYPE,IMPAGETEMPLETID,OMPAGETEMPLETID,DISPINDEX,"
			+ "CREATEDATE,MODIFYDATE,COMMENTPERMITED,ISSTYPE,"
			+ "ISTATICURI,OSTATICURI,INHERITEDPARENTAUTH,"
			+ "DIRECTORYPROVIDER,DISPURL) "
			+ "VALUES( ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

	private static final String DELETE_SQL = "DELETE FROM MESS_DIRECTORY WHERE ID = ?";

	/**
	 * Lists the columns shared by the id and root lookups; get reads values by column name, so
	 * every name it reads must appear here.
	 */
	private static final String	SELECT_COLUMNS_FROM_SQL 
					= "SELECT ID,PARENTID,"
									+ "NAME,"
									+ "ICON,"
									+ "DEFSTATE,STATE,IPAGETEMPLETID,OPAGETEMPLETID,"
									+ "DESCRIPTION,TYPE,IMPAGETEMPLETID,OMPAGETEMPLETID,"
									+ "DISPINDEX,CREATEDATE,MODIFYDATE,COMMENTPERMITED,"
									+ "ISSTYPE,ISTATICURI,OSTATICURI,INHERITEDPARENTAUTH,"
									+ "DIRECTORYPROVIDER,DISPURL "
									+ "FROM MESS_DIRECTORY ";
	/**
	 * Selects the direct children of one parent, skipping the self-parented root row and rows of
	 * TYPE 'messserv', ordered by DISPINDEX then ID for a stable display order.
	 */
	private static final String CHILD_IDS_SQL = " SELECT ID "
											+ "FROM  MESS_DIRECTORY "
											+ "WHERE PARENTID=?  "
											+ "AND ID<>PARENTID "
                    + "AND TYPE <> 'messserv' "
											+ "ORDER BY DISPINDEX,ID ASC ";
	
	private static final String SELECT_BY_ID_SQL = SELECT_COLUMNS_FROM_SQL
											+ "  WHERE ID = ? ";

	/**
	 * Rows with ISSTYPE '2' match any requested issue type, so issType '1' returns children whose
	 * ISSTYPE is '1' or '2'.
	 */
	private static final String CHILD_IDS_BY_ISSTYPE_SQL 	= " SELECT ID "
													+ "FROM  MESS_DIRECTORY "
													+ "WHERE PARENTID=?  "
													+ "AND ( ISSTYPE=?  "
													+ "OR ISSTYPE='2')"
													+ "AND ID<>PARENTID "
                          + "AND TYPE <> 'messserv' "
													+ "ORDER BY DISPINDEX,ID ASC ";
	/**
	 * Unlike the other child queries it does not exclude 'messserv', because TYPE must equal the
	 * bound value exactly.
	 */
	private static final String CHILD_IDS_BY_TYPE_SQL = " SELECT ID "
			+ "FROM  MESS_DIRECTORY "
			+ "WHERE PARENTID=? "
			+ "AND TYPE=?"
			+ " AND ID<>PARENTID "
			+ "ORDER BY DISPINDEX,ID ASC ";
	/**
	 * Identifies the root by ID=PARENTID; get uses this query when given a null or empty id.
	 */
	private static final String SELECT_ROOT_SQL  = SELECT_COLUMNS_FROM_SQL 
													+ " WHERE ID=PARENTID ";
	
	/**
	 * Has 20 SET placeholders followed by ID as the 21st; CREATEDATE is not in the list, so an
	 * update keeps the original creation date.
	 */
	private static final String UPDATE_SQL 	= " UPDATE MESS_DIRECTORY "
												+ "SET PARENTID=?,NAME=?,"
												+ "ICON=?,"
												+ "DEFSTATE=?,STATE=?,IPAGETEMPLETID=?,OPAGETEMPLETID=?,"
												+ "DESCRIPTION=?,TYPE=?,IMPAGETEMPLETID=?,OMPAGETEMPLETID=?,"
												+ "DISPINDEX=?,MODIFYDATE=?,"
												+ "COMMENTPERMITED=?,ISSTYPE=? ,"
												+ "ISTATICURI=?,OSTATICURI=?,"
												+ "INHERITEDPARENTAUTH=?, "
												+ "DIRECTORYPROVIDER=?,DISPURL=? "
												+ "WHERE ID=?";
	
	/**
	 * Sets the create and modify dates on the passed object to the same instant before inserting,
	 * so the caller's object carries them even if the insert then fails.
	 */
	public void add(Directory dir) throws DataAccessException {
		java.util.Date now = new java.util.Date();
		dir.setCreateDate(now);
		dir.setModifyDate(now);

		Connection conn = JDBCConnectionManager.getConnection();
		PreparedStatement pstmt = null;
		try {
			pstmt = conn.prepareStatement(INSERT_SQL);
			pstmt.setString(1, dir.getId());
			pstmt.setString(2, dir.getParentId());
			// Name, icon and description are written through gbkToIso here and read back through
			// isoToGbk in get; a new text column needs both calls, and an
			// UnsupportedEncodingException from them is wrapped as DataAccessException.
			pstmt.setString(3, StringUtils.gbkToIso(dir.getName()));
			pstmt.setString(4, StringUtils.gbkToIso(dir.getIcon()));
			pstmt.setString(5, dir.getDefState());
			pstmt.setString(6, dir.getState());
			pstmt.setString(7, dir.getInnerPageTempletId());
			pstmt.setString(8, dir.getOuterPageTempletId());
			pstmt.setString(9, StringUtils.gbkToIso(dir.getDescription()));
			pstmt.setString(10, dir.getType());
			pstmt.setString(11, dir.getInnerMessagePageTempletId());
			pstmt.setString(12, dir.getOuterMessagePageTempletId());
			pstmt.setString(13, dir.getDispIndex());
			pstmt.setDate(14, new java.sql.Date(dir.getCreateDate().getTime()));
			pstmt.setDate(15, new java.sql.Date(dir.getModifyDate().getTime()));
			pstmt.setString(16, dir.getCommentPermited());
			pstmt.setString(17, dir.getIssType());
			pstmt.setString(18, dir.getIStaticURI());
			pstmt.setString(19, dir.getOStaticURI());
			// Stores the boolean as "1" or "0"; get treats only "1" as true.
			pstmt.setString(20, dir.isInheritedParentAuth() ? "1" : "0");
			pstmt.setString(21, dir.getDirectoryProvider());
			pstmt.setString(22, dir.getDispURL());
			pstmt.execute();
			// Closes and nulls the statement on success so the finally block does not close it
			// twice; the finally block covers the failure paths and swallows close errors so the
			// original exception propagates.
			pstmt.close();
			pstmt = null;
		} catch (SQLException ex) {
			throw new DataAccessException(ex);
		} catch (UnsupportedEncodingException e) {
      throw new DataAccessException(e);
    } finally {
			try {
				if (pstmt != null) { pstmt.close(); pstmt = null;}
			} catch (SQLException ex) {
			}
		}
	}

	/**
	 * A null or empty id returns the root directory instead of a row looked up by ID.
	 */
	public Directory get(String id) throws DataAccessException, ObjectNotExistException {

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Connection conn = JDBCConnectionManager.getConnection();
			
			if (id == null || id.equals("")) {
				pstmt = conn.prepareStatement(SELECT_ROOT_SQL);
			} else {
				pstmt = conn.prepareStatement(SELECT_BY_ID_SQL);
				pstmt.setString(1, id);
			}
			rs = pstmt.executeQuery();
	
			// Closes and nulls the result set and statement before throwing, so the finally block
			// skips them; for the root lookup the message shows the id as given.
			if (!rs.next()) {
				rs.close();
				pstmt.close();
				pstmt = null;
				rs = null;
				throw new ObjectNotExistException("Directory idenfied by '"
						+ id
						+ "' not exist!");
			}
	
			// Only the first row is mapped; the root query has no ORDER BY, so if several rows are
			// self-parented, whichever the database returns first is used.
			BaseDirectory dir = new BaseDirectory();
			dir.setId(rs.getString("ID"));
			dir.setParentId(rs.getString("PARENTID"));
			dir.setName(StringUtils.isoToGbk(rs.getString("NAME")));
			dir.setIcon(StringUtils.isoToGbk(rs.getString("ICON")));
			dir.setState(rs.getString("STATE"));
			dir.setDefState(rs.getString("DEFSTATE"));
			dir.setCreateDate(rs.getDate("CREATEDATE"));
			dir.setDescription(StringUtils.isoToGbk(rs.getString("DESCRIPTION")));
			dir.setInnerMessagePageTempletId(rs.getString("IMPAGETEMPLETID"));
			dir.setOuterMessagePageTempletId(rs.getString("OMPAGETEMPLETID"));
			dir.setInnerPageTempletId(rs.getString("IPAGETEMPLETID"));
			dir.setOuterPageTempletId(rs.getString("OPAGETEMPLETID"));
			dir.setType(rs.getString("TYPE"));
			dir.setDispIndex(rs.getString("DISPINDEX"));
			dir.setModifyDate(rs.getDate("MODIFYDATE"));
			dir.setCommentPermited(rs.getString("COMMENTPERMITED"));
			dir.setIssType(rs.getString("ISSTYPE"));
			dir.setIStaticURI(rs.getString("ISTATICURI"));
			dir.setOStaticURI(rs.getString("OSTATICURI"));
			// Trims the value so a padded "1 " still maps to true.
			dir.setInheritedParentAuth("1".equals(rs.getString(
					"INHERITEDPARENTAUTH").trim()));
			dir.setDirectoryProvider(rs.getString("DIRECTORYPROVIDER"));
			dir.setDispURL(rs.getString("DISPURL"));
			rs.close();
			pstmt.close();
			pstmt = null;
			rs = null;
			return dir;
		} catch (SQLException ex) {
			throw new DataAccessException(ex);
		} catch (UnsupportedEncodingException e) {
      throw new DataAccessException(e);
    } finally {
			try {
				if (rs != null) { rs.close(); rs = null;}
				if (pstmt != null) { pstmt.close(); pstmt = null;}
			} catch (SQLException ex) {
			}
		}
	}


	/**
	 * Builds the SQL text step by step while params collects bind values in the same order as the
	 * appended "?" marks; the two are bound together at the end.
	 */
	public Iterator getChildrenIds(String parentId, String issType,
			DirectoryQueryCondition condition) throws DataAccessException {
		Connection conn = JDBCConnectionManager.getConnection();
		List result = new ArrayList();
		List params = new ArrayList();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {

			StringBuffer buf = new StringBuffer();
			buf.append("SELECT ID FROM  MESS_DIRECTORY WHERE 1=1 ");
			// A non-tree search keeps only direct children of parentId.
			if (!condition.isTreeSearch()) {
				buf.append(" AND ID <> PARENTID AND PARENTID = ?");
				params.add(parentId);
			} else {
				// A tree search collects the whole subtree first. For example, if A has children B
				// and C and B has child D, desc becomes [B, D, C] and the clause is " AND ID in (
				// ?,?,? )".
				List desc = new ArrayList();
				collectDescendantIds(parentId, desc);
				if (!desc.isEmpty()) {
					buf.append(" AND ID in ( ");
					for (int i = 0; i < desc.size(); i++) {
						buf.append(i == 0 ? "?" : ",?");
						params.add(desc.get(i));
					}
					buf.append(" )");
				} else {
					// With no descendants, "1=0" forces an empty result instead of emitting an
					// empty IN ( ) list.
					buf.append(" AND 1=0");
				}
			}

            // service-type directories are never listed
            buf.append(" AND TYPE <> '" + "messserv" + "'");
			// The issType value is added after the parent or descendant ids, so its placeholder is
			// bound last.
			if (issType != null && !issType.equals("")) {
				buf.append(" AND ( ISSTYPE = ? OR ISSTYPE = '").append("2")
						.append("' )");
				params.add(issType);
			}

			// Each attribute is appended verbatim as " AND key value" without binding; key "STATE"
			// with value "= '1'" gives " AND STATE = '1'", so the value must carry its own
			// operator.
			Map attributes = condition.getAttributes();
			Iterator keyIt = attributes.keySet().iterator();
			String key = null;
			String value = null;
			while (keyIt.hasNext()) {
				key = (String) keyIt.next();
				value = (String) condition.getAttribute(key);
				buf.append(" AND ").append(key).append(" ").append(value);
			}
			buf.append(" ORDER BY DISPINDEX,ID ASC");

			stmt = conn.prepareStatement(buf.toString());
			for (int i = 0; i < params.size(); i++) {
				stmt.setString(i + 1, (String) params.get(i));
			}
			rs = stmt.executeQuery();

			while (rs.next()) {
				result.add(rs.getString(1));
			}

		} catch (SQLException ex) {
			throw new DataAccessException(ex);
		} finally {
			try {
				if (rs != null) { rs.close(); rs = null;}
				if (stmt != null) { stmt.close();stmt = null;}
			} catch (SQLException ex) {
			}
		}
		// Returns an iterator over an already-filled list, so callers iterate after the result set
		// has been closed.
		return result.iterator();
	}

	/**
	 * Chooses the ISSTYPE query when issType is non-empty and the plain child query otherwise;
	 * collectDescendantIds passes "", so the subtree walk uses CHILD_IDS_SQL.
	 */
	public Iterator getChildrenIds(String parentId, String issType)
			throws DataAccessException {
		Connection conn = JDBCConnectionManager.getConnection();
		List result = new ArrayList();
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			if (null != issType && !issType.equals("")) {
				pstmt = conn.prepareStatement(CHILD_IDS_BY_ISSTYPE_SQL);
				pstmt.setString(1, parentId);
				pstmt.setString(2, issType);
			} else {
				pstmt = conn.prepareStatement(CHILD_IDS_SQL);
				pstmt.setString(1, parentId);
			}
			
			rs = pstmt.executeQuery();
			
			while (rs.next()) {
				result.add(rs.getString(1));
			}
			rs.close();
			pstmt.close();
			pstmt = null;
			rs = null;
		} catch (SQLException ex) {
			throw new DataAccessException(ex);
		} finally {
			try {
				if (rs != null) { rs.close(); rs = null;}
				if (pstmt != null) { pstmt.close(); pstmt = null;}
			} catch (SQLException ex) {
			}
		}

		return result.iterator();
	}

	/**
	 * A non-empty type matches TYPE exactly, which can include 'messserv'; an empty or null type
	 * falls back to CHILD_IDS_SQL, which excludes 'messserv' rows.
	 */
	public Iterator getChildrenIdsByType(String parentId, String type)
			throws DataAccessException {
		Connection conn = JDBCConnectionManager.getConnection();
		List result = new ArrayList();
		try {
			PreparedStatement pstmt = null;
			ResultSet rs = null;
			if (null != type && !type.equals("")) {
				pstmt = conn.prepareStatement(CHILD_IDS_BY_TYPE_SQL);
				pstmt.setString(1, parentId);
				pstmt.setString(2, type);
			} else {
				pstmt = conn.prepareStatement(CHILD_IDS_SQL);
				pstmt.setString(1, parentId);
            }
			rs = pstmt.executeQuery();
			while (rs.next()) {
				result.add(rs.getString(1));
			}
			rs.close();
			pstmt.close();
			pstmt = null;
			rs = null;
		} catch (SQLException ex) {
			throw new DataAccessException(ex);
		}

		return result.iterator();
	}

	/**
	 * Recursively adds the id of every descendant of the given directory.
	 */
	private void collectDescendantIds(String parentId, List result)
			throws DataAccessException {
		// Adds each id before its own subtree, giving pre-order results; child queries exclude
		// ID=PARENTID, which keeps a self-parented root from recursing into itself, and 'messserv'
		// children and their subtrees are never visited.
		Iterator iterator = getChildrenIds(parentId, "");
		while (iterator.hasNext()) {
			String id = (String) iterator.next();
			result.add(id);
			collectDescendantIds(id, result);
		}
	}

	/**
	 * Recursively appends ",'id'" for every descendant of the given directory.
	 */
	private void appendDescendantIds(String parentId, StringBuffer result)
			throws DataAccessException {
		// Produces pre-order text with a leading comma: for the tree A, B, C, D it appends
		// ",'B','D','C'", so a caller joining it into a list must account for that first comma.
		Iterator iterator = null;
		iterator = getChildrenIds(parentId, "");
		while (iterator.hasNext()) {
			String id = (String) iterator.next();
			result.append(",'").append(id).append("'");
			appendDescendantIds(id, result);
		}
	}

	/**
	 * Deletes only the row with this id; child rows are left as they are. If no row was deleted, a
	 * DataAccessException naming the id is thrown.
	 */
	public void remove(String id) throws DataAccessException, ObjectNotExistException {
		Connection conn = JDBCConnectionManager.getConnection();
		int deleted = 0;
		PreparedStatement pstmt = null;
		try {
			pstmt = conn.prepareStatement(DELETE_SQL);
			pstmt.setString(1, id);
			deleted = pstmt.executeUpdate();
			pstmt.close();
			pstmt = null;
			if (0 == deleted) {
				throw new DataAccessException("Directory identified by "
						+ id + " is not exist");
			}
		} catch (SQLException ex) {
			throw new DataAccessException(ex);
		} finally {
			try {
				if (pstmt != null) { pstmt.close(); pstmt = null;}
			} catch (SQLException ex) {
			}
		}
	}

	/**
	 * Refreshes the modify date on the passed object before the statement runs, so the object
	 * changes even if the update fails.
	 */
	public void update(Directory dir) throws DataAccessException, ObjectNotExistException {
		int updated = 0;
		dir.setModifyDate(new java.util.Date());
		Connection conn = JDBCConnectionManager.getConnection();
		PreparedStatement pstmt = null;
		try {
			pstmt = conn.prepareStatement(UPDATE_SQL);
			pstmt.setString(1, dir.getParentId());
			pstmt.setString(2, StringUtils.gbkToIso(dir.getName()));
			pstmt.setString(3, StringUtils.gbkToIso(dir.getIcon()));
			pstmt.setString(4, dir.getDefState());
			pstmt.setString(5, dir.getState());
			pstmt.setString(6, dir.getInnerPageTempletId());
			pstmt.setString(7, dir.getOuterPageTempletId());
			pstmt.setString(8, StringUtils.gbkToIso(dir.getDescription()));
			pstmt.setString(9, dir.getType());

			pstmt.setString(10, dir.getInnerMessagePageTempletId());
			pstmt.setString(11, dir.getOuterMessagePageTempletId());
			pstmt.setString(12, dir.getDispIndex());
			pstmt
					.setDate(13, new java.sql.Date(dir.getModifyDate()
							.getTime()));
			pstmt.setString(14, dir.getCommentPermited());
			pstmt.setString(15, dir.getIssType());
			pstmt.setString(16, dir.getIStaticURI());
			pstmt.setString(17, dir.getOStaticURI());
			pstmt.setString(18, dir.isInheritedParentAuth() ? "1" : "0");
			pstmt.setString(19, dir.getDirectoryProvider());
			pstmt.setString(20, dir.getDispURL());
			// The id is bound last because it fills the WHERE clause after the 20 SET values.
			pstmt.setString(21, dir.getId());
			updated = pstmt.executeUpdate();
			pstmt.close();
			pstmt = null;
			// Zero updated rows means no directory has this id, and a DataAccessException naming
			// it is raised.
			if (0 == updated) {
				throw new DataAccessException("Directory identified by "
						+ dir.getId() + " is not exist");
			}
		} catch (SQLException ex) {
			throw new DataAccessException(ex);
		} catch (UnsupportedEncodingException e) {
      throw new DataAccessException(e);
    } finally {
			try {
				if (pstmt != null) { pstmt.close(); pstmt = null;}
			} catch (SQLException ex) {
			}
		}
	}
}
