/*
 * Reads and writes MESS_CONT_TEMPLET over JDBC in the same way as JDBCContentTempletManager,
 * except for three fields. Name, templet text and description go through StringUtils.gbkToIso
 * before they are bound and through StringUtils.isoToGbk after they are read, while ID and TYPE
 * pass unchanged. Writes and name lookups convert the same way, so a name stored by add is found
 * again by checkNameExists and getByName. add checks the name first, get and getByName map one
 * row, remove and update use affected-row counts, and SQL or encoding failures become
 * DataAccessException.
 */
package com.pelletia.message.dao.jdbc;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectAlreadyExistException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.message.ContentTemplet;
import com.pelletia.message.base.BaseContentTemplet;
import com.pelletia.message.dao.ContentTempletManagerBase;
import com.pelletia.message.util.StringUtils;

import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JDBCContentTempletManagerForEN extends ContentTempletManagerBase
{


	private static final String DELETE_TEMPLET_SQL = "  DELETE FROM  MESS_CONT_TEMPLET WHERE ID = ? ";

	private static final String INSERT_TEMPLET_SQL = "INSERT INTO MESS_CONT_TEMPLET (ID,NAME,TYPE,TEMPLET,DESCRITPION ) "
		+ " VALUES (?,?,?,?,?)";

	private static final String COUNT_BY_NAME_SQL = "SELECT COUNT(*) FROM MESS_CONT_TEMPLET WHERE NAME=?";
	private static final String SELECT_IDS_PREFIX_SQL = " SELECT ID FROM MESS_CONT_TEMPLET WHERE 1=1 ";

	private static final String SELECT_ALL_SQL = "SELECT ID,NAME,TYPE,TEMPLET,DESCRITPION FROM MESS_CONT_TEMPLET ";
	private static final String SELECT_BY_NAME_SQL = "SELECT ID,NAME,TYPE,TEMPLET,DESCRITPION FROM MESS_CONT_TEMPLET  "
		+ " WHERE NAME = ? ";
	private static final String SELECT_BY_ID_SQL = "SELECT ID,NAME,TYPE,TEMPLET,DESCRITPION FROM MESS_CONT_TEMPLET  "
		+ " WHERE ID = ? ";

	private static final String UPDATE_TEMPLET_SQL = "UPDATE MESS_CONT_TEMPLET "
		+ "SET NAME=?,TYPE=?,TEMPLET=?,DESCRITPION=? " + "WHERE ID=? ";

	public void add(ContentTemplet pageTemplet) throws DataAccessException, ObjectAlreadyExistException
	{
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
			// Name, templet and description are converted before binding; ID and type are bound as
			// given.
			prep.setString(2, StringUtils.gbkToIso(pageTemplet.getName()));
			prep.setString(3, pageTemplet.getType());
			String temp = StringUtils.gbkToIso(pageTemplet.getTemplet());
			// The stream length is taken from the converted text, so it matches what the reader
			// actually supplies.
			prep.setCharacterStream(4, new StringReader(temp), temp.length());
			prep.setString(5, StringUtils.gbkToIso(pageTemplet.getDescription()));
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
			throw new DataAccessException(e);
		}
		catch (UnsupportedEncodingException e)
		{
			// gbkToIso can throw UnsupportedEncodingException, which is wrapped just like an SQL
			// failure.
			throw new DataAccessException(e);
		}
	}

	private boolean checkNameExists(String name) throws DataAccessException
	{
		Connection con = JDBCConnectionManager.getConnection();
		try
		{
			PreparedStatement prep = con.prepareStatement(COUNT_BY_NAME_SQL);
			// The name is converted exactly as add stores it, so the count compares values in the
			// same stored form.
			prep.setString(1, StringUtils.gbkToIso(name));
			ResultSet rs = prep.executeQuery();
			int num = 0;
			if(rs.next())
			{
				num = rs.getInt(1);
			}
			rs.close();
			prep.close();
			// Any count above zero means the converted name is already present.
			return (num > 0);
		}
		catch (SQLException e)
		{
			throw new DataAccessException(e);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new DataAccessException(e);
		}
	}

	/**
	 * Loads by ID. The ID is not converted. If no row matches, ObjectNotExistException is thrown.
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
				// isoToGbk reverses the conversion made on write; ID and TYPE are read as stored.
				pageTemplet.setName(StringUtils.isoToGbk(rs.getString("NAME")));
				pageTemplet.setType(rs.getString("TYPE"));
				Reader reader = rs.getCharacterStream("TEMPLET");
				if (reader != null)
				{
					char[] buf = new char[256];
					StringWriter strWriter = new StringWriter(256);
					int len = 0;
					// read returns -1 at end of stream, so chunks of up to 256 chars are copied
					// until the column is exhausted; e.g. 600 chars arrive as 256, 256 and 88.
					while ((len = reader.read(buf)) >= 0)
					{
						strWriter.write(buf, 0, len);
					}

					// The whole column is collected before isoToGbk runs, so the conversion sees
					// the complete text rather than separate 256-char pieces.
					pageTemplet.setTemplet(StringUtils.isoToGbk(strWriter.toString()));
					strWriter.close();
				}
				pageTemplet.setDescription(StringUtils.isoToGbk(rs.getString("DESCRITPION")));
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
			// Rethrown before the broader handlers so a missing row is not wrapped by the
			// Throwable catch.
			throw e;
		}
		catch (SQLException e)
		{
			throw new DataAccessException(e);
		}
		catch (Throwable t)
		{
			// Also wraps IOException from the stream and UnsupportedEncodingException from
			// isoToGbk into DataAccessException.
			throw new DataAccessException(t);
		}

		return pageTemplet;
	}

	public ContentTemplet getByName(String name) throws DataAccessException, ObjectNotExistException
	{

		BaseContentTemplet pageTemplet = null;
		try
		{

			pageTemplet = new BaseContentTemplet();

			Connection con = JDBCConnectionManager.getConnection();

			String sql = SELECT_BY_NAME_SQL;

			PreparedStatement prep = con.prepareStatement(sql);
			// The lookup name is converted to the stored form, matching how add and update write
			// it.
			prep.setString(1, StringUtils.gbkToIso(name));

			ResultSet rs = prep.executeQuery();
			if (rs.next())
			{
				pageTemplet.setId(rs.getString("ID"));
				pageTemplet.setName(StringUtils.isoToGbk(rs.getString("NAME")));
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

					// As in get, the full text is read first and converted once.
					pageTemplet.setTemplet(StringUtils.isoToGbk(strWriter.toString()));
					strWriter.close();
				}
				pageTemplet.setDescription(StringUtils.isoToGbk(rs.getString("DESCRITPION")));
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
	 * type is bound without conversion, unlike name; it must be non-null because equals is called
	 * on it.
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
			// This must test the same condition as the SQL build so parameter 1 is bound only when
			// the TYPE placeholder exists.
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
			// Parameters follow the SET order NAME, TYPE, TEMPLET, DESCRITPION, then the
			// unconverted ID for the WHERE clause.
			prep.setString(1, StringUtils.gbkToIso(pageTemplet.getName()));
			prep.setString(2, pageTemplet.getType());
			String temp = StringUtils.gbkToIso(pageTemplet.getTemplet());
			prep.setCharacterStream(3, new StringReader(temp), temp.length());
			prep.setString(4, StringUtils.gbkToIso(pageTemplet.getDescription()));
			prep.setString(5, pageTemplet.getId());

			int rs = prep.executeUpdate();
			prep.close();
			// Zero updated rows means no row has this ID.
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
		catch (UnsupportedEncodingException e)
		{
			throw new DataAccessException(e);
		}

	}

}
