package com.pelletia.message.dao.jdbc;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.message.Directory;
import com.pelletia.message.DirectoryQueryCondition;
import com.pelletia.message.base.BaseDirectory;
import com.pelletia.message.dao.DirectoryManagerBase;
import com.pelletia.util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Directory manager backed by JDBC
 * 
 * 
 */

public class JDBCDirectoryManager2 extends DirectoryManagerBase
	{

	/**
	 * SQL statement to delete a row in MESS_DIRECTORY table whose primary key
	 * value is equal to the specified one
	 */
	private static final String DELETE_DIRECTORY_SQL = "DELETE FROM "
			+ "MESS_DIRECTORY WHERE ID = ?";

	/**
	 * SQL statement to insert a row into MESS_DIRECTORY table
	 */
	private static final String INSERT_DIRECTORY_SQL = 
		"INSERT INTO MESS_DIRECTORY "
			+ "(ID,PARENTID,NAME,ICON,DEFSTATE,STATE,"
			+ "IPAGETEMPLETID,OPAGETEMPLETID,DESCRIPTION,TYPE,"
			+ "IMPAGETEMPLETID,OMPAGETEMPLETID,DISPINDEX,CREATEDATE,MODIFYDATE,COMMENTPERMITED,"
			+ "ISSTYPE,ISTATICURI,OSTATICURI," + "INHERITEDPARENTAUTH,"
			+ "DIRECTORYPROVIDER,DISPURL"
			+ ") "
			+ "VALUES( ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?"
			+ ")";

	/**
	 * Prefix of SQL statement to query rows in MESS_DIRECTORY table
	 */
	private static final String SELECT_DIRECTORY_PREFIX_SQL = 
		"SELECT ID,PARENTID,NAME,ICON,DEFSTATE,STATE,"
			+ "IPAGETEMPLETID,OPAGETEMPLETID,DESCRIPTION,TYPE,"
			+ "IMPAGETEMPLETID,OMPAGETEMPLETID,DISPINDEX,CREATEDATE,MODIFYDATE,COMMENTPERMITED,"
			+ "ISSTYPE,ISTATICURI,OSTATICURI," + "INHERITEDPARENTAUTH,"
			+ "DIRECTORYPROVIDER,DISPURL FROM MESS_DIRECTORY ";

	/**
	 * SQL statement to query all child directory's ID of a parent directory
	 */
	private static final String SELECT_CHILD_IDS_SQL = " SELECT "
			+ "ID FROM "
			+ " MESS_DIRECTORY WHERE PARENTID=? "
			+ " AND ID<>PARENTID AND TYPE <> '" + "messserv"
			+ "' ORDER BY " + "DISPINDEX,ID ASC ";

	/**
	 * SQL statement to query the row whose primary key value
	 * is equal to the specified one
	 */
	private static final String SELECT_BY_ID_SQL = 
		"SELECT ID,PARENTID,NAME,ICON,DEFSTATE,STATE,"
			+ "IPAGETEMPLETID,OPAGETEMPLETID,DESCRIPTION,TYPE,"
			+ "IMPAGETEMPLETID,OMPAGETEMPLETID,DISPINDEX,CREATEDATE,MODIFYDATE,COMMENTPERMITED,"
			+ "ISSTYPE,ISTATICURI,OSTATICURI," + "INHERITEDPARENTAUTH,"
			+ "DIRECTORYPROVIDER,DISPURL FROM MESS_DIRECTORY  "
			+ " WHERE ID = ? ";

	/**
	 * SQL statement to query all child directory's ID of a parent directory
	 * whose iss_type is specified one
	 */
	private static final String SELECT_CHILD_IDS_BY_ISSTYPE_SQL = " SELECT "
			+ "ID FROM "
			+ " MESS_DIRECTORY WHERE PARENTID=? " + " AND ( ISSTYPE=? "
			+ " OR ISSTYPE='2')" + "AND ID<>PARENTID AND TYPE <> '"
			+ "messserv" + "' ORDER BY " + "DISPINDEX,ID ASC ";

	/**
	 * SQL statement to query all child directory's ID of a parent directory
	 * whose type is specified one
	 */
	private static final String SELECT_CHILD_IDS_BY_TYPE_SQL = " SELECT "
			+ "ID FROM "
			+ " MESS_DIRECTORY WHERE PARENTID=?" + " AND TYPE=?"
			+ " AND ID<>PARENTID " + "ORDER BY "
			+ "DISPINDEX,ID ASC ";

	/**
	 * SQL statement to query row whose ID equal to PARENTID
	 */
	private static final String SELECT_ROOT_SQL = 
		"SELECT ID,PARENTID,NAME,ICON,DEFSTATE,STATE,"
			+ "IPAGETEMPLETID,OPAGETEMPLETID,DESCRIPTION,TYPE,"
			+ "IMPAGETEMPLETID,OMPAGETEMPLETID,DISPINDEX,CREATEDATE,MODIFYDATE,COMMENTPERMITED,"
			+ "ISSTYPE,ISTATICURI,OSTATICURI," + "INHERITEDPARENTAUTH,"
			+ "DIRECTORYPROVIDER,DISPURL FROM MESS_DIRECTORY "
			+ " WHERE ID=PARENTID ";

	/**
	 * SQL statement to update a row
	 */
	private static final String UPDATE_DIRECTORY_SQL = 
		" UPDATE MESS_DIRECTORY SET " 
			+ "PARENTID=?,NAME=?,ICON=?,DEFSTATE=?,STATE=?,"
			+ "IPAGETEMPLETID=?,OPAGETEMPLETID=?,DESCRIPTION=?,TYPE=?,"
			+ "IMPAGETEMPLETID=?,OMPAGETEMPLETID=?,DISPINDEX=?,"
			+ "MODIFYDATE=?,COMMENTPERMITED=?," + "ISSTYPE=? ,"
			+ "ISTATICURI=?,OSTATICURI=?,INHERITEDPARENTAUTH=?, "
			+ "DIRECTORYPROVIDER=?,DISPURL=? WHERE ID=?";
	
	/**
	 * Adds a newly created directory into the underly repository
	 * 
	 * @param dir Directory instance whose metadatas are available
	 * 
	 * @throws DataAccessException this exception will be thrown if there are
	 *         some problem when accessing the underly repository
	 */
	public void add(Directory dir) throws DataAccessException
		{
		/**
		 * first step, set directory's create-date & modify-date
		 */
		Date now = new Date();
		dir.setCreateDate(now);
		dir.setModifyDate(now);

		Connection conn = JDBCConnectionManager.getConnection();
		PreparedStatement stmt = null;
		try
			{
			stmt = conn.prepareStatement(INSERT_DIRECTORY_SQL);

			stmt.setString(1, dir.getId());
			stmt.setString(2, dir.getParentId());
			stmt.setString(3, dir.getName());
			stmt.setString(4, dir.getIcon());
			stmt.setString(5, dir.getDefState());
			stmt.setString(6, dir.getState());
			stmt.setString(7, dir.getInnerPageTempletId());
			stmt.setString(8, dir.getOuterPageTempletId());
			stmt.setString(9, dir.getDescription());
			stmt.setString(10, dir.getType());
			stmt.setString(11, dir.getInnerMessagePageTempletId());
			stmt.setString(12, dir.getOuterMessagePageTempletId());
			stmt.setString(13, dir.getDispIndex());

			stmt.setDate(14, new java.sql.Date(dir.getCreateDate().getTime()));
			stmt.setDate(15, new java.sql.Date(dir.getModifyDate().getTime()));

			stmt.setString(16, dir.getCommentPermited());
			stmt.setString(17, dir.getIssType());
			stmt.setString(18, dir.getIStaticURI());
			stmt.setString(19, dir.getOStaticURI());

			stmt
					.setString(20, dir.isInheritedParentAuth() == true ? "1"
							: "0");
			stmt.setString(21, dir.getDirectoryProvider());
			stmt.setString(22, dir.getDispURL());

			stmt.execute();
			stmt.close();
			stmt = null;
			}
		catch (SQLException e)
			{
			throw new DataAccessException(e);
			}
		finally
			{
			closeQuietly(null, stmt);
			}
		}

	/**
	 * get a directory instance according to directory id
	 * 
	 * @param directoryId the identifier of a directory
	 * 
	 * @return instance holding the directory metadatas
	 * 
	 * @throws ObjectNotExistException this exception will be thrown if the
	 *         specified directory not exist in the underly repository
	 */
	public Directory get(String directoryId) throws DataAccessException,
			ObjectNotExistException
		{
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rset = null;

		try
			{
			conn = JDBCConnectionManager.getConnection();
			if (directoryId != null && !directoryId.equals(""))
				{
				stmt = conn.prepareStatement(SELECT_BY_ID_SQL);
				stmt.setString(1, directoryId);
				}
			else
				{
				/**
				 * If directoryId is null, then get virtual root directory
				 * instance whose id attribute is equal to parentId attribute
				 */
				stmt = conn.prepareStatement(SELECT_ROOT_SQL);
				}
			rset = stmt.executeQuery();
			if (!rset.next())
				{
				rset.close();
				rset = null;

				stmt.close();
				stmt = null;
				throw new ObjectNotExistException("Directory idenfied by '"
						+ directoryId + "' not exist!");
				}
			else
				{
				BaseDirectory dir = new BaseDirectory();
				dir.setId(rset.getString("ID"));
				dir.setParentId(rset.getString("PARENTID"));
				dir.setName(rset.getString("NAME"));
				dir.setIcon(rset.getString("ICON"));
				dir.setState(rset.getString("STATE"));
				dir.setDefState(rset.getString("DEFSTATE"));

				dir.setCreateDate(rset.getDate("CREATEDATE"));
				dir.setDescription(rset.getString("DESCRIPTION"));
				dir.setInnerMessagePageTempletId(rset
						.getString("IMPAGETEMPLETID"));
				dir.setOuterMessagePageTempletId(rset
						.getString("OMPAGETEMPLETID"));
				dir.setInnerPageTempletId(rset.getString("IPAGETEMPLETID"));
				dir.setOuterPageTempletId(rset.getString("OPAGETEMPLETID"));
				dir.setType(rset.getString("TYPE"));

				dir.setDispIndex(rset.getString("DISPINDEX"));
				dir.setModifyDate(rset.getDate("MODIFYDATE"));
				dir.setCommentPermited(rset.getString("COMMENTPERMITED"));
				dir.setIssType(rset.getString("ISSTYPE"));

				dir.setIStaticURI(rset.getString("ISTATICURI"));
				dir.setOStaticURI(rset.getString("OSTATICURI"));
				dir.setInheritedParentAuth(("1".equals(StringUtil.trim(rset.getString(
						"INHERITEDPARENTAUTH"))) ? true : false));
				dir.setDirectoryProvider(rset.getString("DIRECTORYPROVIDER"));
				dir.setDispURL(rset.getString("DISPURL"));
				rset.close();
				rset = null;

				stmt.close();
				stmt = null;
				return dir;
				}
			}
		catch (SQLException e)
			{
			throw new DataAccessException(e);
			}
		finally
			{
			closeQuietly(rset, stmt);
			}
		}

	public Iterator getChildrenIds(String dirId, String issType,
			DirectoryQueryCondition queryCond) throws DataAccessException
		{
		Connection conn = JDBCConnectionManager.getConnection();
		List list = new ArrayList();

		PreparedStatement stmt = null;
		ResultSet rset = null;
		try
			{
			StringBuffer sql = new StringBuffer();
			// values bound to the placeholders, in order
			List params = new ArrayList();

			sql.append("SELECT "
					+ "ID FROM "
					+ " MESS_DIRECTORY WHERE 1=1 ");

			if (!queryCond.isTreeSearch())
				{
				sql.append(" AND ID <> PARENTID AND PARENTID = ?");
				params.add(dirId);
				}
			else
				{
				/**
				 * list all descendant ids.
				 */
				List ids = new ArrayList();
				collectDescendantIds(dirId, ids);

				if (!ids.isEmpty())
					{
					sql.append(" AND ID in ( ");
					for (int i = 0; i < ids.size(); i++)
						{
						sql.append(i == 0 ? "?" : ",?");
						}
					sql.append(" )");
					params.addAll(ids);
					}
				else
					{
					return list.iterator();
					}
				}
			/**
			 * Filter by message type
			 */
			sql.append(" AND TYPE <> '").append("messserv").append(
					"'");
			/**
			 * Filter by iss type
			 */
			if (issType != null && !issType.equals(""))
				{
				sql.append(" AND ( ").append("ISSTYPE = ?")
						.append(" OR ").append("ISSTYPE = '").append(
								"2").append("'").append(" )");
				params.add(issType);
				}

			/**
			 * Filter by additional conditions from the query attributes
			 */
			Set attrKeys = queryCond.getAttributes().keySet();
			Iterator iterAttrs = attrKeys.iterator();
			while (iterAttrs.hasNext())
				{
				String name = (String) iterAttrs.next();
				String valueCond = (String) queryCond.getAttribute(name);

				sql.append(" AND ").append(name).append(" ").append(valueCond);
				}
			sql.append(" ORDER BY ").append("DISPINDEX,ID ASC");

			stmt = conn.prepareStatement(sql.toString());
			for (int i = 0; i < params.size(); i++)
				{
				stmt.setString(i + 1, (String) params.get(i));
				}
			rset = stmt.executeQuery();
			while (rset.next())
				{
				list.add(rset.getString(1));
				}
			return list.iterator();
			}
		catch (SQLException e)
			{
			throw new DataAccessException(e);
			}
		finally
			{
			try
				{
				if (rset != null)
					{
					rset.close();
					rset = null;
					}
				if (stmt != null)
					{
					stmt.close();
					stmt = null;
					}
				}
			catch (SQLException e)
				{
				; // Not Processed now
				}
			}
		}

	/**
	 * List all children directories of a parent directory
	 * 
	 * @param parentId id of parent directory whose value equal to directory
	 *        column parentid
	 * @param issType is-ss type
	 * 
	 * @return Iterator holding the id of all directories
	 * 
	 * @exception DataAccessException this exception will be thrown if there are
	 *            some problem when accessing the underly repository
	 */
	public Iterator getChildrenIds(String parentId, String issType)
			throws DataAccessException
		{
		Connection conn = JDBCConnectionManager.getConnection();
		List list = new ArrayList();

		PreparedStatement stmt = null;
		ResultSet rset = null;
		try
			{
			if (issType != null && !issType.equals(""))
				{
				stmt = conn.prepareStatement(SELECT_CHILD_IDS_BY_ISSTYPE_SQL);
				stmt.setString(1, parentId);
				stmt.setString(2, issType);
				}
			else
				{
				stmt = conn.prepareStatement(SELECT_CHILD_IDS_SQL);
				stmt.setString(1, parentId);
				}
			rset = stmt.executeQuery();
			while (rset.next())
				{
				list.add(rset.getString(1));
				}
			rset.close();
			rset = null;

			stmt.close();
			stmt = null;
			return list.iterator();
			}
		catch (SQLException e)
			{
			throw new DataAccessException(e);
			}
		finally
			{
			closeQuietly(rset, stmt);
			}
		}

	/**
	 * List all children directories of a parent directory
	 * 
	 * @param parentId id of parent directory whose value equal to directory
	 *        column parentid
	 * @param type directory type
	 * 
	 * @return Iterator holding the id of all directories
	 * 
	 * @exception DataAccessException this exception will be thrown if there are
	 *            some problem when accessing the underly repository
	 */
	public Iterator getChildrenIdsByType(String parentId, String type)
			throws DataAccessException
		{
		Connection conn = JDBCConnectionManager.getConnection();
		List list = new ArrayList();

		PreparedStatement stmt = null;
		ResultSet rset = null;
		try
			{
			if (type != null && !type.equals(""))
				{
				stmt = conn.prepareStatement(SELECT_CHILD_IDS_BY_TYPE_SQL);
				stmt.setString(1, parentId);
				stmt.setString(2, type);
				}
			else
				{
				stmt = conn.prepareStatement(SELECT_CHILD_IDS_SQL);
				stmt.setString(1, parentId);
				}
			rset = stmt.executeQuery();
			while (rset.next())
				{
				list.add(rset.getString(1));
				}
			rset.close();
			rset = null;

			stmt.close();
			stmt = null;
			return list.iterator();
			}
		catch (SQLException e)
			{
			throw new DataAccessException(e);
			}
		finally
			{
			closeQuietly(rset, stmt);
			}
		}

	private static void closeQuietly(ResultSet rset, PreparedStatement stmt)
		{
		try
			{
			if (rset != null)
				{
				rset.close();
				}
			}
		catch (SQLException e)
			{
			; // Not Processed now
			}
		try
			{
			if (stmt != null)
				{
				stmt.close();
				}
			}
		catch (SQLException e)
			{
			; // Not Processed now
			}
		}

	private void appendDescendantIds(String directoryId, StringBuffer ids)
			throws DataAccessException
		{
		Iterator iter = null;
		iter = getChildrenIds(directoryId, "");

		while (iter.hasNext())
			{
			String id = (String) iter.next();
			ids.append(",'").append(id).append("'");
			appendDescendantIds(id, ids);
			}
		}

	private void collectDescendantIds(String directoryId, List ids)
			throws DataAccessException
		{
		Iterator iter = getChildrenIds(directoryId, "");

		while (iter.hasNext())
			{
			String id = (String) iter.next();
			ids.add(id);
			collectDescendantIds(id, ids);
			}
		}

	/**
	 * remove a directory from the underly repository according to the specified
	 * directory id
	 * 
	 * @param dirId id of a directory whose value equal to column id of table
	 *        mess_directory
	 * 
	 * @exception DataAccessException will be thrown if the specified
	 *            directory not exists in the repository
	 */
	public void remove(String dirId) throws DataAccessException,
			ObjectNotExistException
		{
		Connection conn = JDBCConnectionManager.getConnection();
		PreparedStatement stmt = null;
		try
			{
			stmt = conn.prepareStatement(DELETE_DIRECTORY_SQL);
			stmt.setString(1, dirId);

			int affectedRows = stmt.executeUpdate();
			stmt.close();
			stmt = null;
			if (0 == affectedRows)
				{
				// direcotry specified by id not exist
				throw new DataAccessException("Directory identified by "
						+ dirId + " is not exist");
				}
			}
		catch (SQLException e)
			{
			throw new DataAccessException(e);
			}
		finally
			{
			closeQuietly(null, stmt);
			}
		}

	/**
	 * update a directory
	 * 
	 * @param dir instance which will be store into the repository
	 * 
	 * @exception DataAccessException this exception will be thrown if there are
	 *            some problem when accessing the underly repository, or if the
	 *            specified directory not exist in the repository
	 */
	public void update(Directory dir) throws DataAccessException,
			ObjectNotExistException
		{
		/**
		 * update directory's modify date
		 */
		dir.setModifyDate(new Date());
		Connection conn = JDBCConnectionManager.getConnection();

		PreparedStatement stmt = null;
		try
			{
			stmt = conn.prepareStatement(UPDATE_DIRECTORY_SQL);
			stmt.setString(1, dir.getParentId());
			stmt.setString(2, dir.getName());
			stmt.setString(3, dir.getIcon());
			stmt.setString(4, dir.getDefState());
			stmt.setString(5, dir.getState());
			stmt.setString(6, dir.getInnerPageTempletId());
			stmt.setString(7, dir.getOuterPageTempletId());
			stmt.setString(8, dir.getDescription());
			stmt.setString(9, dir.getType());
			stmt.setString(10, dir.getInnerMessagePageTempletId());
			stmt.setString(11, dir.getOuterMessagePageTempletId());
			stmt.setString(12, dir.getDispIndex());
			stmt.setDate(13, new java.sql.Date(dir.getModifyDate().getTime()));
			stmt.setString(14, dir.getCommentPermited());
			stmt.setString(15, dir.getIssType());
			stmt.setString(16, dir.getIStaticURI());
			stmt.setString(17, dir.getOStaticURI());
			stmt
					.setString(18, dir.isInheritedParentAuth() == true ? "1"
							: "0");
			stmt.setString(19, dir.getDirectoryProvider());
			stmt.setString(20, dir.getDispURL());
			stmt.setString(21, dir.getId());
			int affectedRows = stmt.executeUpdate();
			stmt.close();
			stmt = null;
			if (0 == affectedRows)
				{
				throw new DataAccessException("Directory identified by "
						+ dir.getId() + " is not exist");
				}
			}
		catch (SQLException e)
			{
			throw new DataAccessException(e);
			}
		finally
			{
			closeQuietly(null, stmt);
			}
		}
	}
