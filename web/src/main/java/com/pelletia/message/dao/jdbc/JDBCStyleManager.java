/*
 * Maps Style objects to rows of MESS_STYLE through parameterized JDBC statements, keeping the
 * boolean used flag in the USED column as the string "1" or "0" and reading it back as true for
 * any value other than "0". Each method gets a connection from JDBCConnectionManager, prepares one
 * of the SQL constants, binds its parameters by index, and closes its statement (and result set,
 * for queries) in a finally block that ignores close errors. Any SQLException is rethrown as
 * DataAccessException.
 */
package com.pelletia.message.dao.jdbc;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.message.Style;
import com.pelletia.message.base.BaseStyle;
import com.pelletia.message.dao.StyleManagerBase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * <p>Title: 资源管理 StyleManagerBase 的jdbc实现</p>
 *
 * <p>Description: StyleManagerBase的jdbc实现</p>
 */

public class JDBCStyleManager extends StyleManagerBase
{
	private static final String SQL_DELETE =
		"  DELETE FROM  MESS_STYLE WHERE ID = ? ";
	private static final String SQL_INSERT =
		"  INSERT INTO MESS_STYLE (ID,NAME,USED) VALUES (?,?,?)";
	private static final String SQL_SELECT_ALL =
		"SELECT ID,NAME,USED FROM MESS_STYLE  ";
	private static final String SQL_SELECT_BY_ID =
		"SELECT ID,NAME,USED FROM MESS_STYLE    WHERE  ID = ? ";
	/**
	 * The order of the placeholders here sets the bind indexes in update: NAME is 1, USED is 2 and
	 * ID is 3.
	 */
	private static final String SQL_UPDATE =
		"  UPDATE MESS_STYLE SET NAME=?,USED=? WHERE ID = ? ";

	/**
	 * 向数据库内增加新的一条记录
	 *
	 * @param style
	 * @exception DataAccessException
	 */
	public void add(Style style) throws DataAccessException
	{
		Connection connection = JDBCConnectionManager.getConnection();
		PreparedStatement statement = null;
		String sql = SQL_INSERT;
		try
		{
			statement = connection.prepareStatement(sql);

			statement.setString(1, style.getId());
			statement.setString(2, style.getName());
			// USED 字段以 "1"/"0" 保存
			String uesed ;
			if(style.isUsed())
			  uesed = "1";
			else uesed ="0" ;
			statement.setString(3,uesed);
			statement.executeUpdate();
		}
		catch (SQLException se)
		{
			// The finally block below still runs after this throw, so the statement is closed on
			// the failure path too.
			throw new DataAccessException(se);
		}
		finally
		{
			if(statement != null)
			{
				try
				{
					// A failure while closing is swallowed so that it cannot replace an exception
					// already on its way out of the try.
					statement.close();
				}
				catch (SQLException ex)
				{
				}
				statement = null;
			}
		}
	}

	/**
	 * 从数据库内获得style表中由id指定的记录
	 *
	 * @param id
	 * @return Style
	 * @exception DataAccessException,ObjectNotExistException
	 */
	public Style get(String id)
		throws DataAccessException, ObjectNotExistException
	{
		PreparedStatement prep = null;
		ResultSet results = null;
		try
		{
			// The style is created before the query runs. When no row matches, it is returned with
			// none of its fields set by this method, and no ObjectNotExistException is raised
			// here.
			BaseStyle style = new BaseStyle();
			
			Connection connection = JDBCConnectionManager.getConnection();

			prep = connection.prepareStatement(SQL_SELECT_BY_ID);
			prep.setString(1, id);

			results = prep.executeQuery();
			if(results.next())
			{
				style.setId(results.getString("ID"));
				style.setName(results.getString("NAME"));
				// Only the exact string "0" gives false. For example, "1" or "Y" both give true.
				style.setUsed(!results.getString("USED").equals("0") );
			}
			
			return style;
		}
		catch (SQLException se)
		{
			throw new DataAccessException(se);
		}
		finally
		{
			try
			{
				if(results != null)
				{
					// The result set is closed before the statement that produced it.
					results.close();
					results = null;
				}

				if(prep != null)
				{
					prep.close();
					prep = null;
				}
			}
			catch (SQLException se)
			{
			}
		}
	}

	/**
	 * 从数据库中取出所有的Style的ID
	 *
	 * @return Iterator ( String )
	 * @exception DataAccessException
	 */
	public Iterator getStyleIds() throws DataAccessException
	{
		ArrayList ids = new ArrayList();
		PreparedStatement prep = null;
		ResultSet results = null;

		try
		{
			
			Connection connection = JDBCConnectionManager.getConnection();

			prep = connection.prepareStatement(SQL_SELECT_ALL);
			results = prep.executeQuery();
			while(results.next())
			{
				// Only the ID column is read, even though SQL_SELECT_ALL also returns NAME and
				// USED.
				ids.add(results.getString("ID"));
			}
			
			// The IDs are copied into the list first, so the iterator stays usable after the
			// finally block closes the result set.
			return ids.iterator();
		}
		catch (SQLException se)
		{
			throw new DataAccessException(se);
		}
		finally
		{
			try
			{
				if(results != null)
				{
					results.close();
					results = null;
				}

				if(prep != null)
				{
					prep.close();
					prep = null;
				}
			}
			catch (SQLException se)
			{
			}
		}
	}

	/**
	 * 将style表中由id指定的记录从数据库中删除
	 *
	 * @param id
	 * @exception DataAccessException,ObjectNotExistException
	 */
	public void remove(String id)
		throws DataAccessException, ObjectNotExistException
	{
		Connection connection = JDBCConnectionManager.getConnection();
		PreparedStatement statement = null;
		String sql = SQL_DELETE;
		try
		{
			statement = connection.prepareStatement(sql);

			statement.setString(1, id);
			// When no row is deleted, a DataAccessException is raised. It is not a SQLException,
			// so the catch below lets it through unchanged.
			if(0 == statement.executeUpdate())
			{
				throw new DataAccessException("Style identified by '"+ id +"'id not exist!");
			}
		}
		catch (SQLException se)
		{
			throw new DataAccessException(se);
		}
		finally
		{
			if(statement != null)
			{
				try
				{
					statement.close();
				}
				catch (SQLException ex)
				{
				}
				statement = null;
			}
		}
	}

	/**
	 * 修改数据库中的一条记录,根据style.getID()
	 *
	 * @param style
	 * @exception DataAccessException,ObjectNotExistException
	 */
	public void update(Style style)
		throws DataAccessException, ObjectNotExistException
	{
		Connection connection = JDBCConnectionManager.getConnection();
		PreparedStatement statement = null;
		String sql = SQL_UPDATE;
		try
		{
			statement = connection.prepareStatement(sql);
			statement.setString(1, style.getName());
			// USED 字段以 "1"/"0" 保存
			String uesed ;
			if(style.isUsed())
			  uesed = "1";
			else uesed ="0";
			statement.setString(2,uesed);
			statement.setString(3, style.getId());

			// An update count of zero means no row has this ID. The ObjectNotExistException passes
			// through the SQLException catch unchanged.
			if(0 == statement.executeUpdate())
			{
				throw new ObjectNotExistException("style identified by '"+ style.getId()+"' not exist! ");
			}
		}
		catch (SQLException se)
		{
			throw new DataAccessException(se);
		}
		finally
		{
			if(statement != null)
			{
				try
				{
					statement.close();
				}
				catch (SQLException ex)
				{
				}
				statement = null;
			}
		}
	}
}
