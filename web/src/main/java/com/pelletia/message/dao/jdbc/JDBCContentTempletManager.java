/*
 * Stores and loads content templets in the MESS_CONT_TEMPLET table over JDBC, taking a connection
 * from JDBCConnectionManager and preparing one statement per call. add rejects a name that
 * checkNameExists already finds, then inserts with the caller's ID. get and getByName each build a
 * BaseContentTemplet from one row, reading the TEMPLET column as a character stream. remove and
 * update key on ID and use the affected-row count to detect a missing row, and SQL failures become
 * DataAccessException.
 */
package com.pelletia.message.dao.jdbc;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectAlreadyExistException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.message.ContentTemplet;
import com.pelletia.message.base.BaseContentTemplet;
import com.pelletia.message.dao.ContentTempletManagerBase;

import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JDBCContentTempletManager extends ContentTempletManagerBase
{


	private static final String DELETE_TEMPLET_SQL = "  DELETE FROM  MESS_CONT_TEMPLET WHERE ID = ? ";

	private static final String INSERT_TEMPLET_SQL = "INSERT INTO MESS_CONT_TEMPLET (ID,NAME,TYPE,TEMPLET,DESCRITPION ) "
		+ " VALUES (?,?,?,?,?)";

	private static final String COUNT_BY_NAME_SQL = "SELECT COUNT(*) FROM MESS_CONT_TEMPLET WHERE NAME=?";
	/**
	 * The constant WHERE 1=1 lets getListIds append an optional AND clause without checking
	 * whether a WHERE is already present.
	 */
	private static final String SELECT_IDS_PREFIX_SQL = " SELECT ID FROM MESS_CONT_TEMPLET WHERE 1=1 ";

	private static final String SELECT_ALL_SQL = "SELECT ID,NAME,TYPE,TEMPLET,DESCRITPION FROM MESS_CONT_TEMPLET ";
	private static final String SELECT_BY_NAME_SQL = "SELECT ID,NAME,TYPE,TEMPLET,DESCRITPION FROM MESS_CONT_TEMPLET  "
		+ " WHERE NAME = ? ";
	private static final String SELECT_BY_ID_SQL = "SELECT ID,NAME,TYPE,TEMPLET,DESCRITPION FROM MESS_CONT_TEMPLET  "
		+ " WHERE ID = ? ";

	private static final String UPDATE_TEMPLET_SQL = "UPDATE MESS_CONT_TEMPLET SET NAME=?,TYPE=?,TEMPLET=?,DESCRITPION=? "
		+ "WHERE ID=? ";

	public void add(ContentTemplet pageTemplet) throws DataAccessException, ObjectAlreadyExistException
	{
		// The name check runs before any insert statement is prepared, so a duplicate name ends in
		// ObjectAlreadyExistException and nothing is written.
		if (checkNameExists(pageTemplet.getName()))
		{
			throw new ObjectAlreadyExistException("ContentTemplet named by '" + pageTemplet.getName()
									+ "' already exist");
		}

		Connection con = JDBCConnectionManager.getConnection();
		try
		{
			PreparedStatement prep = con.prepareStatement(INSERT_TEMPLET_SQL);
			try
			{
			prep.setString(1, pageTemplet.getId());
			prep.setString(2, pageTemplet.getName());
			prep.setString(3, pageTemplet.getType());
			// The templet text is bound as a character stream sized by its own length, e.g. a
			// 1200-char templet gives length 1200; a null templet throws NullPointerException
			// here.
			prep.setCharacterStream(4, new StringReader(pageTemplet.getTemplet()), pageTemplet.getTemplet().length());
			prep.setString(5, pageTemplet.getDescription());
			prep.executeUpdate();
			}
			finally
			{
				// Closing in finally releases the statement even when a bind or the insert throws.
				prep.close();
			}

		}
		catch (SQLException e)
		{
			// Only the exception's text goes into DataAccessException here, whereas
			// checkNameExists passes the SQLException itself.
			throw new DataAccessException(e.toString());
		}
	}

	/**
	 * COUNT(*) yields one row holding the number of rows with exactly this name; num stays 0 if no
	 * row comes back, and any count above zero means the name is taken.
	 */
	private boolean checkNameExists(String name) throws DataAccessException
	{
		Connection con = JDBCConnectionManager.getConnection();
		try
		{
			PreparedStatement prep = con.prepareStatement(COUNT_BY_NAME_SQL);
			prep.setString(1, name);
			ResultSet rs = prep.executeQuery();
			int num = 0;
			if(rs.next())
			{
				num = rs.getInt(1);
			}
			rs.close();
			prep.close();
			return (num > 0);
		}
		catch (SQLException e)
		{
			throw new DataAccessException(e);
		}
	}

	/**
	 * Loads the templet with this ID. If no row matches, ObjectNotExistException is thrown.
	 */
	public ContentTemplet get(String id) throws DataAccessException, ObjectNotExistException
	{

		BaseContentTemplet pageTemplet = null;
		try
		{

			pageTemplet = new BaseContentTemplet();

			Connection con = JDBCConnectionManager.getConnection();

			String sql = SELECT_BY_ID_SQL;

			PreparedStatement prep = con.prepareStatement(sql);
			try
			{
			prep.setString(1, id);

			ResultSet rs = prep.executeQuery();
			if (rs.next())
			{
				pageTemplet.setId(rs.getString("ID"));
				pageTemplet.setName(rs.getString("NAME"));
				pageTemplet.setType(rs.getString("TYPE"));
				// getCharacterStream returns null when TEMPLET is SQL NULL, and then the templet
				// text is left unset.
				Reader reader = rs.getCharacterStream("TEMPLET");
				if (reader != null)
				{
					char[] buf = new char[256];
					StringWriter strWriter = new StringWriter(256);
					int len = 0;
					// read returns -1 at end of stream, so the loop copies chunks of up to 256
					// chars until the column is exhausted; e.g. 600 chars arrive as 256, 256 and
					// 88.
					while ((len = reader.read(buf)) >= 0)
					{
						strWriter.write(buf, 0, len);
					}

					pageTemplet.setTemplet(strWriter.toString());
					strWriter.close();
				}
				pageTemplet.setDescription(rs.getString("DESCRITPION"));
			}
			else
			{
				throw new ObjectNotExistException("ContentTemplet identified by '" + id
										+ "' not exist! ");
			}
			}
			finally
			{
				// closing the statement also closes its result set
				prep.close();
			}

		}
		catch (ObjectNotExistException e)
		{
			// Rethrown before the broader handlers so a missing row is not wrapped into
			// DataAccessException by the Throwable catch.
			throw e;
		}
		catch (SQLException e)
		{
			throw new DataAccessException(e);
		}
		catch (Throwable t)
		{
			// Also catches IOException from reading the TEMPLET stream and runtime errors, so only
			// DataAccessException or ObjectNotExistException reach the caller.
			throw new DataAccessException(t);
		}

		return pageTemplet;
	}

	/**
	 * Maps the row the same way as get but matches on NAME.
	 */
	public ContentTemplet getByName(String name) throws DataAccessException, ObjectNotExistException
	{

		BaseContentTemplet pageTemplet = null;
		try
		{

			pageTemplet = new BaseContentTemplet();

			Connection con = JDBCConnectionManager.getConnection();

			String sql = SELECT_BY_NAME_SQL;

			PreparedStatement prep = con.prepareStatement(sql);
			prep.setString(1, name);

			ResultSet rs = prep.executeQuery();
			if (rs.next())
			{
				pageTemplet.setId(rs.getString("ID"));
				pageTemplet.setName(rs.getString("NAME"));
				pageTemplet.setType(rs.getString("TYPE"));
				Reader reader = rs.getCharacterStream("TEMPLET");
				if (reader != null)
				{
					char[] buf = new char[256];
					StringWriter strWriter = new StringWriter(256);
					int len = 0;
					while ((len = reader.read(buf)) >= 0)
					{
						strWriter.write(buf, 0, len);
					}

					pageTemplet.setTemplet(strWriter.toString());
					strWriter.close();
				}
				pageTemplet.setDescription(rs.getString("DESCRITPION"));
			}
			prep.close();

		}
		catch (SQLException e)
		{
			throw new DataAccessException(e);
		}
		catch (Throwable t)
		{
			throw new DataAccessException(t);
		}

		return pageTemplet;
	}

	/**
	 * IDs are copied into a list before the statement closes, so the returned iterator does not
	 * depend on the result set; type must be non-null because equals is called on it.
	 */
	public Iterator getListIds(String type) throws DataAccessException
	{
		List ids = new ArrayList();
		try
		{
			Connection con = JDBCConnectionManager.getConnection();

			String sql = SELECT_IDS_PREFIX_SQL;

			// an empty type lists all templets
			if (!type.equals(""))
			{
				sql = sql + " AND TYPE = ?";
			}
			sql += " ORDER BY ID ";

			PreparedStatement stmt = con.prepareStatement(sql);
			// This must test the same condition as the SQL build above so parameter 1 is bound
			// only when the TYPE placeholder exists; e.g. type "news" adds AND TYPE = ? with
			// "news" bound.
			if (!type.equals(""))
			{
				stmt.setString(1, type);
			}
			ResultSet rs = stmt.executeQuery();
			while (rs.next())
			{
				String id = rs.getString("ID");
				ids.add(id);
			}

			stmt.close();

		}
		catch (SQLException e)
		{
			throw new DataAccessException(e);
		}

		return ids.iterator();
	}

	public void remove(String id) throws DataAccessException, ObjectNotExistException
	{

		Connection con = JDBCConnectionManager.getConnection();
		int rs = 0;

		try
		{
			PreparedStatement prep = con.prepareStatement(DELETE_TEMPLET_SQL);
			prep.setString(1, id);

			// executeUpdate returns the number of deleted rows; zero means no row had this ID and
			// becomes ObjectNotExistException.
			rs = prep.executeUpdate();
			prep.close();
			if (0 == rs)
			{
				throw new ObjectNotExistException("ContentTemplet identified by '" + id
										+ "' not exist! ");
			}

		}
		catch (SQLException e)
		{
			throw new DataAccessException(e.toString());
		}

	}

	public void update(ContentTemplet pageTemplet) throws DataAccessException, ObjectNotExistException
	{

		Connection con = JDBCConnectionManager.getConnection();

		try
		{
			PreparedStatement prep = con.prepareStatement(UPDATE_TEMPLET_SQL);
			// Parameters follow the SET order NAME, TYPE, TEMPLET, DESCRITPION, with the ID fifth
			// for the WHERE clause.
			prep.setString(1, pageTemplet.getName());
			prep.setString(2, pageTemplet.getType());
			prep.setCharacterStream(3, new StringReader(pageTemplet.getTemplet()), pageTemplet.getTemplet().length());
			prep.setString(4, pageTemplet.getDescription());
			prep.setString(5, pageTemplet.getId());

			int rs = prep.executeUpdate();
			prep.close();
			// Zero updated rows means no row has this ID; unlike add, the new name is not checked
			// for duplicates.
			if (0 == rs)
			{
				throw new ObjectNotExistException("ContentTemplet identified by '" + pageTemplet.getId()
										+ "' not exist! ");
			}

		}
		catch (SQLException e)
		{
			throw new DataAccessException(e);
		}

	}

}
