/*
 * Stores and reads upload-resource rows in the MESS_UPLOAD_RESOURCE table over plain JDBC,
 * including the binary CONTENT column. Metadata goes in through add and update and comes back
 * through get. On write, NAME, URI and DESCRIPTION pass through StringUtils.gbkToIso, and on read
 * through isoToGbk, so the two sides must stay paired. Content is written and read separately by
 * saveUploadResourceContent and getUploadResourceContent, keyed by the same ID, so a row must
 * exist before its content is saved. The simple id lookup binds parameters. The paged search
 * builds literal SQL with quotes doubled by escapeLiteral, and can expand a directory into its
 * descendants through appendChildIds.
 */
package com.pelletia.message.dao.jdbc;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.message.MessageException;
import com.pelletia.message.UploadResource;
import com.pelletia.message.base.BaseUploadResource;
import com.pelletia.message.dao.ManagerFactory;
import com.pelletia.message.dao.UploadResourceManagerBase;
import com.pelletia.message.util.StringUtils;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

public class JDBCUploadResourceManagerForEN extends UploadResourceManagerBase {
	private static final String DELETE_RESOURCE_SQL = "  DELETE FROM  "
			+ "MESS_UPLOAD_RESOURCE WHERE ID =?";
   
    /**
     * The parameter order here is the order add binds them in: ID first, GROUPID ninth.
     */
    private static final String INSERT_RESOURCE_SQL = "INSERT INTO MESS_UPLOAD_RESOURCE(ID,DIRECTORYID,TYPE,NAME,URI,DESCRIPTION,ISTATICURI," +
    		"OSTATICURI,GROUPID)" +
    		"VALUES (?,?,?,?,?,?,?,?,?)";

    private static final String SELECT_RESOURCES_SQL = "SELECT ID,DIRECTORYID,TYPE,"
            + "NAME,URI,DESCRIPTION,ISTATICURI,OSTATICURI,GROUPID FROM MESS_UPLOAD_RESOURCE  ";

    /**
     * Used by get, with ID as its only parameter.
     */
    private static final String SELECT_RESOURCE_BY_ID_SQL = "SELECT "
            + "ID,DIRECTORYID,TYPE,NAME,URI,DESCRIPTION,ISTATICURI,OSTATICURI,GROUPID FROM MESS_UPLOAD_RESOURCE  "
            + "  WHERE ID =? ";

    private static final String COUNT_RESOURCES_SQL = "SELECT COUNT(*) FROM MESS_UPLOAD_RESOURCE  where 1=1";

    private static final String UPDATE_CONTENT_SQL = "UPDATE MESS_UPLOAD_RESOURCE SET "
            + "CONTENT=? WHERE ID=?";

    /**
     * Inserts one row from the resource's getters. CONTENT is not in the column list and is filled
     * later by saveUploadResourceContent. Any SQL or encoding failure is wrapped in
     * DataAccessException.
     */
    @Override
    public void add(UploadResource uploadResource) throws DataAccessException {
        String id;
        String directoryId;
        String type;
        String name;
        String uri;
        String description;
        String iStaticURI;
        String oStaticURI;
        String groupId;
        PreparedStatement statement = null;
        try {
            Connection connection = JDBCConnectionManager.getConnection();
            statement = connection.prepareStatement(INSERT_RESOURCE_SQL); 
            id = uploadResource.getId();
            directoryId = uploadResource.getDirectoryId();
            type = uploadResource.getType();
            name = uploadResource.getName();
            uri = uploadResource.getUri();
            description = uploadResource.getDescription();
            iStaticURI = uploadResource.getIStaticURI();
            oStaticURI = uploadResource.getOStaticURI();
            groupId = uploadResource.getGroupId();

            statement.setString(1, id);
            statement.setString(2, directoryId);
            statement.setString(3, type);
            // Only these three text columns go through gbkToIso, and get reverses exactly these
            // with isoToGbk, so changing one side alone would corrupt the stored text.
            statement.setString(4, StringUtils.gbkToIso(name));
            statement.setString(5, StringUtils.gbkToIso(uri));
            statement.setString(6, StringUtils.gbkToIso(description));
            statement.setString(7, iStaticURI);
            statement.setString(8, oStaticURI);
            statement.setString(9, groupId);
            statement.executeUpdate();
            // closeQuietly in finally repeats this close, which JDBC treats as a no-op, and also
            // covers the path where executeUpdate throws.
            statement.close();
        } catch (SQLException e) {
            throw new DataAccessException(e);
        } catch (UnsupportedEncodingException e) {
			throw new DataAccessException(e);
		} finally {
			closeQuietly(statement);
		}

    }



	/**
	 * Reads one row by ID into a new BaseUploadResource, or throws ObjectNotExistException when no
	 * row matches.
	 */
	@Override
    public UploadResource get(String id) throws DataAccessException,
            ObjectNotExistException {
		try {
			BaseUploadResource bUploadResource = new BaseUploadResource();
			Connection connection = JDBCConnectionManager.getConnection();
			PreparedStatement statement = connection
			    .prepareStatement(SELECT_RESOURCE_BY_ID_SQL);
			statement.setString(1, id);
			ResultSet resultSet = statement.executeQuery();
			// found is kept so the result set and statement can be closed before the missing-row
			// exception is thrown.
			boolean found = resultSet.next();
			if (found) {
				bUploadResource.setId(resultSet.getString("ID"));
				bUploadResource.setDirectoryId(resultSet.getString("DIRECTORYID"));
				bUploadResource.setType(resultSet.getString("TYPE"));
				bUploadResource.setName(StringUtils.isoToGbk(resultSet.getString("NAME")));				
				bUploadResource.setUri(StringUtils.isoToGbk(resultSet.getString("URI")));
				bUploadResource.setDescription(StringUtils.isoToGbk(resultSet.getString("DESCRIPTION")));
				bUploadResource.setIStaticURI(resultSet.getString("ISTATICURI"));
				bUploadResource.setOStaticURI(resultSet.getString("OSTATICURI"));
				bUploadResource.setGroupId(resultSet.getString("GROUPID"));
			}
			resultSet.close();
			statement.close();
			if (!found)
				throw new ObjectNotExistException(new StringBuffer().append("Upload resource identified by '").append(id).append("' not exist! ").toString());
			return bUploadResource;
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} catch (ObjectNotExistException e) {
			throw e;
		} catch (Exception e) {
			throw new DataAccessException(e);
		}
	}
	
	// Appends the quoted ids of all descendant directories, each prefixed by a comma.
	private void appendChildIds(String dirId,StringBuffer ids) throws DataAccessException{
		Iterator iterator=null;
		try {
			iterator = ManagerFactory.getDirectoryManager().getChildrenIds(dirId, "");
		} catch (MessageException e) {
			throw new DataAccessException(e);
		}
		// Works depth-first: each child id is appended before its own descendants. For A with
		// children B and C, where B has child D, the buffer receives ",'B','D','C'". An empty
		// iterator ends the recursion.
		while(iterator.hasNext()){
	    	String thisId =(String)iterator.next();
	    	ids.append(",'").append(escapeLiteral(thisId)).append("'");
	    	appendChildIds(thisId,ids);
	    }
	}

	// Doubles single quotes so the value stays inside its SQL string literal.
	private static String escapeLiteral(String value) {
		// null passes through as null; for example O'Neil becomes O''Neil.
		return value == null ? null : value.replace("'", "''");
	}

	// Closes the statement, ignoring any error while closing.
	private static void closeQuietly(PreparedStatement statement) {
		// null is accepted so callers can use this in finally even when prepareStatement never
		// assigned the statement.
		if (statement != null) {
			try {
				statement.close();
			} catch (SQLException e) {
			}
		}
	}
	 /**
	  * Copies the CONTENT of the row with the given ID into content in 8192-byte chunks. When no
	  * row matches, nothing is written and no error is raised. The caller's stream is neither
	  * flushed nor closed here. Failures are rethrown as DataAccessException carrying only the
	  * cause's toString text.
	  */
	 public void getUploadResourceContent(String uploadResourceId,
	            OutputStream content) throws DataAccessException {
	        Connection conn = JDBCConnectionManager.getConnection();
	        PreparedStatement stmt = null;
	        InputStream is = null;
	        ResultSet rsLob = null;
	        try {
	            StringBuffer sql = new StringBuffer();
	            sql.append("SELECT CONTENT");
	            sql.append(" FROM ");
	            sql.append(" MESS_UPLOAD_RESOURCE");
	            sql.append(" WHERE ");
	            sql.append("ID=?");
	            stmt = conn.prepareStatement(sql.toString());
	            stmt.setString(1, uploadResourceId);
	            rsLob = stmt.executeQuery();
	            if (rsLob.next()) {
	                is = rsLob.getBinaryStream(1);
	                byte[] buffer = new byte[8192];
	                int length;
	                while((length=is.read(buffer))!=-1)
	                	content.write(buffer,0,length);
	                is.close();
	            }
	            rsLob.close();
	            stmt.close();
	        } catch (SQLException e) {
	            throw new DataAccessException(e.toString());
	        } catch (Exception e) {
	            throw new DataAccessException(e.toString());
	        } finally {
	            // The stream and result set are closed again here for the case where reading or
	            // writing threw part way through.
	            if (is != null) {
	                try { is.close(); } catch (Exception e) { }
	            }
	            if (rsLob != null) {
	                try { rsLob.close(); } catch (SQLException e) { }
	            }
	            closeQuietly(stmt);
	        }
	    }

    
    /**
     * Returns the IDs matching the optional directory and type filters. A null or empty filter is
     * left out, so when both are empty every ID in the table is returned.
     */
    @Override
    public Iterator getUploadResourceIds(String directoryId, String type)
            throws DataAccessException {
        ArrayList<String> ids = new ArrayList<String>();
        try {
            Connection connection = JDBCConnectionManager.getConnection();
            String sql = "SELECT ID FROM MESS_UPLOAD_RESOURCE WHERE 1=1  ";
            if (directoryId != null && !directoryId.equals("")) {
                sql += " AND DIRECTORYID = ?";
            }

            if (type != null && !type.equals("")) {
                // The type filter also admits rows whose TYPE is "2", whatever type was asked for.
                sql += " AND ( TYPE='" + "2" + "' OR TYPE = ? )"; 
            }

            PreparedStatement statement = connection.prepareStatement(sql);
            // index follows the placeholders actually appended. With both filters, directoryId
            // binds to 1 and type to 2; with only type, type binds to 1.
            int index = 1;
            if (directoryId != null && !directoryId.equals("")) {
                statement.setString(index++, directoryId);
            }
            if (type != null && !type.equals("")) {
                statement.setString(index, type);
            }
            ResultSet resultSet = statement.executeQuery();
            while (resultSet.next()) {
                ids.add(resultSet.getString("ID"));
            }
            resultSet.close();
            statement.close();
        } catch (SQLException e) {
            throw new DataAccessException(e);
        }
        return ids.iterator();
    }

    /**
     * Pages IDs for a directory, optionally including all its descendant directories, using
     * literal SQL that fetch runs with the given PageCondition. searchKey must not be null, since
     * equals is called on it. An empty searchKey drops the directory filter.
     */
    @Override
    public PageResult getUploadResourceIds(String searchKey, String type,
            PageCondition condition, boolean withChild)
            throws DataAccessException {
        String sql = "SELECT ID FROM MESS_UPLOAD_RESOURCE WHERE 1=1  ";
        if (!withChild) {
            if (!searchKey.equals("")) {
                sql += " AND DIRECTORYID = '" + escapeLiteral(searchKey) + "'";
            }
        } else {
            if (!searchKey.equals("")) {
            	StringBuffer childIds=new StringBuffer();
            	// For searchKey A with descendants B, D and C, childIds is ",'B','D','C'" and the
            	// clause becomes DIRECTORYID in ('A','B','D','C').
            	appendChildIds(searchKey,childIds);
                sql += " AND DIRECTORYID in ('" + escapeLiteral(searchKey) + "'"
                		+childIds.toString()+")";
            }

        }
        if (type != null && !type.equals("")) {
            // Here the type must match exactly; the TYPE "2" rows admitted by the other overload
            // are not added.
            sql += " AND ( TYPE='" + escapeLiteral(type) + "' )"; 
        }
        return JDBCConnectionManager.getDataSource().fetch(sql, condition, false, null);
    }

    /**
     * Deletes the row by ID, content included. Zero deleted rows is reported as
     * ObjectNotExistException.
     */
    @Override
    public void remove(String id) throws DataAccessException,ObjectNotExistException {
        Connection connection = JDBCConnectionManager.getConnection();
        PreparedStatement stmt = null;
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("DELETE FROM ");
            sql.append(" MESS_UPLOAD_RESOURCE");
            sql.append(" WHERE ");
            sql.append("ID=?");
            stmt = connection.prepareStatement(sql.toString());
            stmt.setString(1, id);
           
            int rows = stmt.executeUpdate();
            if (0 == rows) {
                throw new ObjectNotExistException(new StringBuffer().append("Templet identified by '").append(id).append("'").append("id not exist!").toString());
            }
        } catch (SQLException e) {
            throw new DataAccessException(e);
        } finally {
            closeQuietly(stmt);
        }
   }

    /**
     * Sets CONTENT on an existing row to the full bytes of content. The whole stream is read into
     * memory first so its length can be passed to setBinaryStream, so memory use grows with the
     * upload size. The input stream is not closed here. If no row has the ID, the update changes
     * nothing and no error is raised.
     */
    @Override
    public void saveUploadResourceContent(String uploadResourceId,
            InputStream content) throws DataAccessException {
        Connection conn = JDBCConnectionManager.getConnection();

        String sql = new StringBuffer().append("UPDATE ").append(" MESS_UPLOAD_RESOURCE SET ").append(" CONTENT =?")
        .append(" WHERE ID=?").toString();

        PreparedStatement stm = null;
        try {
            stm=conn.prepareStatement(sql);
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            byte buffer[] = new byte[8192];
            int n = 0;
            while ((n = content.read(buffer)) != -1) {
                bout.write(buffer, 0, n);
            }
            byte[] data = bout.toByteArray();
            stm.setBinaryStream(1, new ByteArrayInputStream(data), data.length);
            stm.setString(2, uploadResourceId);
            stm.executeUpdate();
        } catch (SQLException e) {
            throw new DataAccessException(e.toString());
        } catch (Exception e) {
            throw new DataAccessException(e.toString());
        } finally {
            if (stm != null) {
                try {
                    stm.close();
                } catch (SQLException ignore) {
                }
            }
        }
    }


	/**
	 * Overwrites every metadata column of the row with the resource's ID and leaves CONTENT
	 * untouched. Zero updated rows means no such row and is reported as ObjectNotExistException.
	 */
	@Override
    public void update(UploadResource uploadResource) throws DataAccessException,ObjectNotExistException {
        Connection connection = JDBCConnectionManager.getConnection();
        PreparedStatement stmt = null;
        try {
        	StringBuffer sql = new StringBuffer();
            sql.append("UPDATE ");
            sql.append(" MESS_UPLOAD_RESOURCE SET ");
            sql.append(" NAME=?");
            sql.append(",DIRECTORYID=?");
            sql.append(",TYPE=?");
            sql.append(",URI=?");
            sql.append(",DESCRIPTION=?");
            sql.append(",ISTATICURI=?");
            sql.append(",OSTATICURI=?");
            sql.append(",GROUPID=?");
            sql.append(" WHERE ID=?");
            stmt = connection.prepareStatement(sql.toString());
            // Placeholder numbers follow the SET clause order above, with the ID ninth for the
            // WHERE clause.
            stmt.setString(1, StringUtils.gbkToIso(uploadResource.getName()));
            stmt.setString(2, uploadResource.getDirectoryId());
            stmt.setString(3, uploadResource.getType());
            stmt.setString(4, StringUtils.gbkToIso(uploadResource.getUri()));
            stmt.setString(5, StringUtils.gbkToIso(uploadResource.getDescription()));
            stmt.setString(6, uploadResource.getIStaticURI());
            stmt.setString(7, uploadResource.getOStaticURI());
            stmt.setString(8, uploadResource.getGroupId());
            stmt.setString(9, uploadResource.getId());
            int rownum = stmt.executeUpdate();
            stmt.close();
            // Thrown inside the try but matched by neither catch, so it reaches the caller
            // unwrapped after finally runs.
            if (0 == rownum)
                throw new ObjectNotExistException(new StringBuffer().append("Templet identified by '").append(uploadResource.getId()).append("' not exist! ").toString());
        } catch (SQLException e) {
            throw new DataAccessException(e);
        } catch (UnsupportedEncodingException e) {
			throw new DataAccessException(e);
		} finally {
			closeQuietly(stmt);
		}
    }

}
