/*
 * Stores upload-resource metadata and binary content in MESS_UPLOAD_RESOURCE over JDBC. Metadata
 * is added, read, updated and deleted with parameterized statements whose column order fixes the
 * bind indexes. Content is written into CONTENT of an existing row by saveUploadResourceContent
 * and streamed back by getUploadResourceContent, so a row must be added before its content is
 * saved. ID listing comes in two forms: a parameterized query filtered by directory and type, and
 * a paged one. The paged form builds SQL text from quoteLiteral-escaped literals, can widen a
 * directory to all its descendants through appendChildIds, and passes the text to the data
 * source's fetch.
 */
package com.pelletia.message.dao.jdbc;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.message.MessageException;
import com.pelletia.message.UploadResource;
import com.pelletia.message.base.BaseUploadResource;
import com.pelletia.message.dao.ManagerFactory;
import com.pelletia.message.dao.UploadResourceManagerBase;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * UploadResourceManagerBase的jdbc实现
 */

public class JDBCUploadResourceManager extends UploadResourceManagerBase
{
	private static  final String SQL_DELETE ="  DELETE FROM  MESS_UPLOAD_RESOURCE WHERE ID =?";

	/**
	 * The column list fixes the bind order in add: ID is 1, DIRECTORYID 2, TYPE 3, NAME 4, URI 5,
	 * DESCRIPTION 6, ISTATICURI 7, OSTATICURI 8 and GROUPID 9.
	 */
	private static  final String SQL_INSERT = "INSERT INTO MESS_UPLOAD_RESOURCE("+
		"ID,DIRECTORYID,TYPE,NAME,URI,DESCRIPTION,ISTATICURI,OSTATICURI,GROUPID)"+
		"VALUES (?,?,?,?,?,?,?,?,?)";

	private static  final String SQL_SELECT_ALL = "SELECT ID,DIRECTORYID,TYPE,NAME,URI,"+
		"DESCRIPTION,ISTATICURI,OSTATICURI,GROUPID FROM MESS_UPLOAD_RESOURCE  ";

	private static  final String SQL_SELECT_BY_ID = "SELECT ID,DIRECTORYID,TYPE,NAME,URI,"+
		"DESCRIPTION,ISTATICURI,OSTATICURI,GROUPID FROM MESS_UPLOAD_RESOURCE    WHERE ID =? ";

	private static final String SQL_COUNT =
		"SELECT COUNT(*) FROM MESS_UPLOAD_RESOURCE  where 1=1";

	private static  final String SQL_UPDATE_CONTENT =
		"UPDATE MESS_UPLOAD_RESOURCE SET CONTENT=? WHERE ID=?";


	public JDBCUploadResourceManager()
	{
	}

	/**
	 * 在数据库内增加新的一条记录
	 *
	 * @param uploadResource
	 * @throws DataAccessException
	 */
	public void add(UploadResource uploadResource) throws DataAccessException
	{
		Connection connection = JDBCConnectionManager.getConnection();
		String sql = SQL_INSERT;
		PreparedStatement prep = null;
		try
		{
			prep = connection.prepareStatement(sql);

			prep.setString(1 ,uploadResource.getId());
			prep.setString(2 ,uploadResource.getDirectoryId());
			prep.setString(3 ,uploadResource.getType());
			prep.setString(4 ,uploadResource.getName());
			prep.setString(5 ,uploadResource.getUri());
			prep.setString(6 ,uploadResource.getDescription() );
			prep.setString(7,uploadResource.getIStaticURI());
			prep.setString(8,uploadResource.getOStaticURI());
			prep.setString(9,uploadResource.getGroupId());
			prep.executeUpdate();
			// On success the statement is closed here. On a SQLException, the catch closes it with
			// closeStatement before wrapping the error.
			prep.close();

		}
		catch (SQLException ex)
		{
			closeStatement(prep);
			throw new DataAccessException(ex);
		}
	}

	/**
	 * 从数据库内获得uploadResourceID指定的记录
	 *
	 * @param uploadResourceID
	 * @return UploadResource
	 * @throws DataAccessException
	 */
	public UploadResource get(String uploadResourceID)
		throws DataAccessException, ObjectNotExistException
	{
		try
		{
			// When no row matches, ObjectNotExistException is thrown.
			BaseUploadResource uploadResource = new BaseUploadResource();
			Connection connection = JDBCConnectionManager.getConnection();
			String sql = SQL_SELECT_BY_ID;
			PreparedStatement prep = connection.prepareStatement(sql);
			prep.setString(1 ,uploadResourceID);
			ResultSet rs = prep.executeQuery();
			// The result of next() is kept so that rs and prep can be closed before the not-found
			// exception is thrown.
			boolean found = rs.next();
			if(found)
			{
				uploadResource.setId(rs.getString("ID"));
				uploadResource.setDirectoryId(rs.getString("DIRECTORYID"));
				uploadResource.setType(rs.getString("TYPE"));
				uploadResource.setName(rs.getString("NAME"));
				uploadResource.setUri(rs.getString("URI"));
				uploadResource.setDescription(rs.getString("DESCRIPTION"));
				uploadResource.setIStaticURI(rs.getString("ISTATICURI"));
				uploadResource.setOStaticURI(rs.getString("OSTATICURI"));
				uploadResource.setGroupId(rs.getString("GROUPID"));

			}

			rs.close();
			prep.close();
			if(!found)
			{
				throw new ObjectNotExistException("Upload resource identified by '"+ uploadResourceID +"' not exist! ");
			}
			return uploadResource;
		}
		catch (SQLException ex)
		{
			throw new DataAccessException(ex);
		}
		catch (ObjectNotExistException e)
		{
			// This catch must come before catch (Exception): it rethrows a not-found error
			// unchanged instead of wrapping it as DataAccessException.
			throw e;
		}
		catch (Exception e)
		{
			// Any other exception, such as a runtime error from a setter, is wrapped as
			// DataAccessException.
			throw new DataAccessException(e);
		}
	}

	/*
	  递归查找directoryId的所有子目录,
	  每找到一个子目录就向childIds内追加 ,'子目录id'
	 */
	private void appendChildIds(String directoryId,StringBuffer childIds)
		throws DataAccessException
	{
		// The search is depth-first. For example, if d1 has children d2 and d3, and d2 has child
		// d4, childIds gains ",'d2','d4','d3'". Recursion stops at directories with no children.
		Iterator directoryIds = null;
		try
		{
			// A MessageException is rethrown as a DataAccessException.
			directoryIds = ManagerFactory.getDirectoryManager().getChildrenIds(directoryId,"");
		}
		catch (MessageException ex)
		{
			throw new DataAccessException(ex);
		}

	String id = null;
	while(directoryIds.hasNext())
	{
		id = (String)directoryIds.next();
		// The IDs go into SQL text rather than bind parameters, so each one is escaped with
		// quoteLiteral.
		childIds.append(",'").append(quoteLiteral(id)).append("'");
		// 递归
		appendChildIds(id,childIds);
	}

  }

	/**
	 * 将uploadResourceID指定的资源从数据库中取出
	 *
	 * @param uploadResourceID
	 * @param out
	 * @throws DataAccessException
	 */
	public void getUploadResourceContent(String uploadResourceID, OutputStream out)
		throws DataAccessException
	{
		Connection connection = JDBCConnectionManager.getConnection() ;
		InputStream in = null;
		ResultSet rs = null;
		PreparedStatement stmt = null;
		String sql = "SELECT CONTENT FROM ";
		sql += " MESS_UPLOAD_RESOURCE WHERE ";

		sql += "ID=?";

		try
		{
			stmt = connection.prepareStatement(sql);
			stmt.setString(1, uploadResourceID);
			rs = stmt.executeQuery();
			// When no row matches, nothing is written to out and no exception is raised.
			if(rs.next())
			{
				in = rs.getBinaryStream(1);
				// The content is copied in 8192-byte chunks. out is neither flushed nor closed
				// here, so the caller keeps ownership of it.
				byte[] b = new byte[8192];
				int len = 0;
				while((len = in.read(b)) != -1)
				{
					out.write(b,0,len);
				}
				in.close();
			}

			rs.close();
			stmt.close();
		}
		catch (SQLException e)
		{
			throw new DataAccessException(e.toString());
		}
		catch (Exception e)
		{
			throw new DataAccessException(e.toString());
		}
		finally
		{
			// Each resource is closed in its own try, so a failure closing one does not stop the
			// others from being closed.
			try
			{
				if (in != null)
				{
					in.close();
				}
			}
			catch (Exception ignored)
			{
			}
			try
			{
				if (rs != null)
				{
					rs.close();
				}
			}
			catch (SQLException ignored)
			{
			}
			closeStatement(stmt);
		}
	}

	/**
	 * 从数据库中取出directoryId指定的管理的UploadResource
	 *
	 * @param directoryID
	 * @param type
	 * @return Iterator (String)
	 * @throws DataAccessException
	 */
	public Iterator getUploadResourceIds(String directoryID,String type)
		throws DataAccessException
	{
		ArrayList uploadResourceIDs = new ArrayList();
		try
		{
			Connection connection = JDBCConnectionManager.getConnection();
			String sql = "SELECT ID FROM MESS_UPLOAD_RESOURCE WHERE 1=1  ";
			// A null or empty argument means no filter on that column.
			boolean byDirectory = directoryID != null && !directoryID.equals("");
			boolean byType = type != null && !type.equals("");
			if( byDirectory )
			{	sql += " AND DIRECTORYID = ?";  }	
			if( byType )
			{   sql +=  " AND ( TYPE='2' OR TYPE = ? )" ;    }
			
			PreparedStatement stmt = connection.prepareStatement(sql);
			// Parameters are bound in the same order their clauses were appended. With both
			// filters, the directory is index 1 and the type is 2. With only a type, the type is
			// index 1.
			int index = 1;
			if( byDirectory )
			{	stmt.setString(index++, directoryID);  }
			if( byType )
			{	stmt.setString(index++, type);  }
			ResultSet rs = stmt.executeQuery();
			while(rs.next())
			{
				uploadResourceIDs.add(rs.getString("ID"));
			}
			rs.close();
			stmt.close();
			return uploadResourceIDs.iterator();
		}
		catch (SQLException e)
		{
			throw new DataAccessException(e);
		}
	}

		/***********************************
		  // 分页
		@method :  从数据库中取出directoryId指定的管理的UploadResource
		@param  :  directoryId
		@param  :  type
		@		  page  ：分页条件
		@param  :  log  false 只找directoryId下的资源
				   true 同时找directoryId所有子目录下的资源
		@ return ： PageResult
		*************************************/
	public PageResult getUploadResourceIds(String directoryId,String type,
										   PageCondition page, boolean log)
							throws DataAccessException
		{
			// directoryId must not be null, because equals is called on it. An empty string means
			// no directory filter.
			String sqlGet = "SELECT ID FROM MESS_UPLOAD_RESOURCE WHERE 1=1  ";
			String sqlWhere = "";
			if (!log)
			{
				if (!directoryId.equals(""))
				{
					// With log false, only resources directly in directoryId match.
					sqlWhere += " AND DIRECTORYID = '" + quoteLiteral(directoryId) + "'";
				}
			}
			else
			{
				if (!directoryId.equals(""))
				{
					StringBuffer childIds = new StringBuffer();
					appendChildIds(directoryId, childIds);
					// With log true, the directory and all its descendants are listed. For
					// example, d1 with descendants d2 and d3 gives " AND DIRECTORYID in
					// ('d1','d2','d3')".
					sqlWhere += " AND DIRECTORYID in ('" + quoteLiteral(directoryId) + "'" +
						childIds.toString() + ")";
				}
			}

			if( type != null && !type.equals(""))
			{   sqlWhere +=  " AND ( TYPE='" +quoteLiteral(type)+"' )" ;    }
			sqlGet += sqlWhere;

			// Paging and the shape of the result are handled by the data source's fetch, using the
			// page condition.
			return JDBCConnectionManager.getDataSource().fetch(sqlGet, page,
				false, null);
		}

	/*
	  将字符串中的单引号转写为两个单引号,以便放入 SQL 字符串常量
	 */
	private static String quoteLiteral(String value)
	{
		// Each single quote is doubled so the value stays inside one SQL string literal. For
		// example, O'Neil becomes O''Neil. null is returned as null.
		return value == null ? null : value.replaceAll("'", "''");
	}

	private static void closeStatement(PreparedStatement stmt)
	{
		// A null statement is allowed, and close errors are ignored, so this can run on failure
		// paths without hiding the exception being thrown.
		if (stmt != null)
		{
			try
			{
				stmt.close();
			}
			catch (SQLException ignored)
			{
			}
		}
	}

	/**
	 * 将uploadResourceID指定的资源从数据库中删除
	 *
	 * @param uploadResourceID
	 * @throws DataAccessException
	 */
	public void remove(String uploadResourceID)
		throws DataAccessException, ObjectNotExistException
	{
		Connection connection = JDBCConnectionManager.getConnection();
		String sql = "DELETE FROM ";
		PreparedStatement stmt = null;
		sql += " MESS_UPLOAD_RESOURCE WHERE ";
		sql += "ID=?";

		try
		{
			stmt = connection.prepareStatement(sql);
			stmt.setString(1, uploadResourceID);
			// Zero deleted rows gives an ObjectNotExistException.
			if(0 == stmt.executeUpdate())
			{
				throw new ObjectNotExistException("Templet identified by '"+ uploadResourceID +"'id not exist!");
			}
		}
		catch (SQLException e)
		{
			throw new DataAccessException(e);
		}
		finally
		{
			closeStatement(stmt);
		}
	}

	/**
	 * 将资源保存到数据库中
	 *
	 * @param uploadResourceID
	 * @param in
	 * @throws DataAccessException
	 */
	public void saveUploadResourceContent(String uploadResourceID, InputStream in)
		throws DataAccessException
	{
		Connection connection = JDBCConnectionManager.getConnection();
		PreparedStatement prep = null;
		String sql = "UPDATE ";
		sql += " MESS_UPLOAD_RESOURCE SET ";
		sql += " CONTENT =? WHERE ";
		sql += "ID=?";
		try
		{
			prep = connection.prepareStatement(sql);

			// The stream is not closed here.
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			// The whole stream is buffered in memory so that the exact byte length can be passed
			// to setBinaryStream. The full upload is therefore held in memory at once.
			byte buffer[] = new byte[8192];
			int n = 0;
			while ((n = in.read(buffer)) != -1)
			{
				bout.write(buffer, 0, n);
			}
			byte[] data = bout.toByteArray();
			prep.setBinaryStream(1, new ByteArrayInputStream(data), data.length);
			prep.setString(2, uploadResourceID);
			// The update count is not checked, so an ID with no row updates nothing and raises no
			// error.
			prep.executeUpdate();

		}
		catch (SQLException e)
		{
			throw new DataAccessException(e.toString());
		}
		catch (Exception e)
		{
			throw new DataAccessException(e.toString());
		}
		finally
		{
			if (prep != null)
			{
				try
				{
					prep.close();
				}
				catch (SQLException e)
				{
				}
			}
		}

	}

	/**
	 * 修改数据库中的一条记录
	 *
	 * @param uploadResource
	 * @throws DataAccessException
	 */
	public void update(UploadResource uploadResource)
		throws DataAccessException, ObjectNotExistException
	{
		// The SET order fixes the bind indexes: NAME is 1 through GROUPID at 8, and ID is 9 in the
		// WHERE clause.
		StringBuffer sql = new StringBuffer("UPDATE  MESS_UPLOAD_RESOURCE SET ");
		sql.append(" NAME=?");
		sql.append(",DIRECTORYID=?");
		sql.append(",TYPE=?");
		sql.append(",URI=?");
		sql.append(",DESCRIPTION=?");
		sql.append(",ISTATICURI=?");
		sql.append(",OSTATICURI=?");
		sql.append(",GROUPID=?");
		sql.append(" WHERE ID=?");

		Connection connection = JDBCConnectionManager.getConnection();
		PreparedStatement stat = null;
		try
		{
			stat = connection.prepareStatement(sql.toString());
			stat.setString(1, uploadResource.getName());
			stat.setString(2, uploadResource.getDirectoryId());
			stat.setString(3, uploadResource.getType());
			stat.setString(4, uploadResource.getUri());
			stat.setString(5, uploadResource.getDescription());
			stat.setString(6, uploadResource.getIStaticURI());
			stat.setString(7, uploadResource.getOStaticURI());
			stat.setString(8, uploadResource.getGroupId());
			stat.setString(9, uploadResource.getId());
			int updateRow = stat.executeUpdate();

			// The statement is closed before the row-count check. The ObjectNotExistException
			// thrown below is not a SQLException, so it passes through the catch unchanged.
			stat.close();

			if(0 == updateRow)
			{
				throw new ObjectNotExistException("Templet identified by '"+ uploadResource.getId() +"' not exist! ");
			}
		}
		catch (SQLException e)
		{
			// Only SQLExceptions reach this catch, and the statement is closed before the error is
			// wrapped.
			closeStatement(stat);
			throw new DataAccessException(e.toString());
		}
	}

}
