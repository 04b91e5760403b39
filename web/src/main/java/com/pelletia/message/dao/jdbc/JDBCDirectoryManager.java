/*
 * Stores and reads message directories in the MESS_DIRECTORY table over JDBC, mapping each row's
 * nineteen columns to and from a Directory. Directories form a tree through PARENTID, and the root
 * is the row whose ID equals its own PARENTID. Child lookups leave that self-reference out and
 * return IDs ordered by DISPINDEX, then ID. Tree search recurses through appendDescendantIds,
 * which calls the two-argument getChildrenIds at each level and builds a quoted ID list for an IN
 * clause. The public methods each take their connection from JDBCConnectionManager, wrap
 * SQLException in DataAccessException, and close statements and result sets in finally blocks.
 */
package com.pelletia.message.dao.jdbc;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.message.Directory;
import com.pelletia.message.DirectoryQueryCondition;
import com.pelletia.message.base.BaseDirectory;
import com.pelletia.message.dao.DirectoryManagerBase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * <p>
 * Title:JDBC实现DirectoryManager
 * </p>
 * <p>
 * Description:
 * 提供对Directory的管理。Directory管理条目包括获取Directory、基于Directory的树型结构访问、 对Directory进行增加、更新和删除等操作。
 * 同时提供对树型结构未被结构化的扩展属性的查询功能。
 * </p>
 *
 */
public class JDBCDirectoryManager extends DirectoryManagerBase
{
    /**
     * 删除
     */
    private static final String DELETE_DIRECTORY_SQL =
        "DELETE FROM MESS_DIRECTORY WHERE ID = ?";
    
    /**
     * Column order here fixes the parameter indexes used in add: ID is 1, CREATEDATE is 14,
     * MODIFYDATE is 15 and OSTATICURI is 19. The nineteen columns and nineteen placeholders must
     * stay in step.
     */
    private static final String INSERT_DIRECTORY_SQL =
        "INSERT INTO MESS_DIRECTORY (ID,PARENTID,NAME,ICON,DEFSTATE,STATE,"
            + "IPAGETEMPLETID,OPAGETEMPLETID,DESCRIPTION,TYPE,IMPAGETEMPLETID,"
            + "OMPAGETEMPLETID,DISPINDEX,CREATEDATE,MODIFYDATE,COMMENTPERMITED,ISSTYPE,ISTATICURI,OSTATICURI) VALUES( "
            + "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    
    /**
     * Full column list with no WHERE clause; it ends in a space, so text appended to it stays
     * separated.
     */
    private static final String SELECT_DIRECTORY_SQL =
        "SELECT ID,PARENTID,NAME,ICON,DEFSTATE,STATE,"
            + "IPAGETEMPLETID,OPAGETEMPLETID,DESCRIPTION,TYPE,IMPAGETEMPLETID,"
            + "OMPAGETEMPLETID,DISPINDEX,CREATEDATE,MODIFYDATE,COMMENTPERMITED,ISSTYPE,ISTATICURI,OSTATICURI FROM MESS_DIRECTORY ";
    
    /**
     * Direct children of one parent. ID<>PARENTID keeps the root, whose PARENTID is its own ID,
     * out of its own child list, and rows of TYPE 'messserv' are left out.
     */
    private static final String CHILD_IDS_SQL =
        " SELECT ID FROM  MESS_DIRECTORY WHERE PARENTID=? "
            + " AND ID<>PARENTID AND TYPE <> 'messserv' ORDER BY DISPINDEX,ID ASC ";
    
    private static final String SELECT_BY_ID_SQL =
        "SELECT ID,PARENTID,NAME,ICON,DEFSTATE,STATE,"
            + "IPAGETEMPLETID,OPAGETEMPLETID,DESCRIPTION,TYPE,IMPAGETEMPLETID,"
            + "OMPAGETEMPLETID,DISPINDEX,CREATEDATE,MODIFYDATE,COMMENTPERMITED,ISSTYPE,ISTATICURI,OSTATICURI FROM MESS_DIRECTORY   WHERE ID = ? ";
     
    /**
     * Like CHILD_IDS_SQL, but it keeps only rows whose ISSTYPE matches the second parameter or
     * equals '2'. Rows with '2' are therefore returned for any requested ISSTYPE.
     */
    private static final String CHILD_IDS_BY_ISSTYPE_SQL =
        " SELECT ID FROM  MESS_DIRECTORY WHERE PARENTID=? "
            + " AND ( ISSTYPE=?  OR ISSTYPE='2')AND ID<>PARENTID AND TYPE <> 'messserv' ORDER BY DISPINDEX,ID ASC ";
    
    /**
     * Filters on TYPE rather than ISSTYPE. Unlike the other child queries, it does not exclude
     * 'messserv', so that type is listed when it is asked for explicitly.
     */
    private static final String CHILD_IDS_BY_TYPE_SQL =
        " SELECT ID FROM  MESS_DIRECTORY WHERE PARENTID=? AND TYPE=?"
            + " AND ID<>PARENTID ORDER BY DISPINDEX,ID ASC ";
    
    /**
     * The root is the row that is its own parent; get maps the first row this returns.
     */
    private static final String ROOT_DIRECTORY_SQL = "SELECT ID,PARENTID,NAME,ICON,DEFSTATE,STATE,"
        + "IPAGETEMPLETID,OPAGETEMPLETID,DESCRIPTION,TYPE,IMPAGETEMPLETID,"
        + "OMPAGETEMPLETID,DISPINDEX,CREATEDATE,MODIFYDATE,COMMENTPERMITED,ISSTYPE,ISTATICURI,OSTATICURI FROM MESS_DIRECTORY  WHERE ID=PARENTID ";
    
    /**
     * CREATEDATE is absent, so updates keep the stored creation date. ID is the last parameter,
     * 18, and sits in the WHERE clause.
     */
    private static final String UPDATE_DIRECTORY_SQL =
        " UPDATE MESS_DIRECTORY SET PARENTID=?,NAME=?,ICON=?,DEFSTATE=?,STATE=?,"
            + "IPAGETEMPLETID=?,OPAGETEMPLETID=?,DESCRIPTION=?,TYPE=?,IMPAGETEMPLETID=?,"
            + "OMPAGETEMPLETID=?,DISPINDEX=?,MODIFYDATE=?,COMMENTPERMITED=?,ISSTYPE=? ,ISTATICURI=?,OSTATICURI=? WHERE ID=?";
    
    /**
     * Inserts one row from the directory's fields, and the ID is bound exactly as the caller set
     * it. Create and modify dates are stamped onto the passed object before the insert, so the
     * caller holds the stored values afterwards.
     */
    public void add(Directory directory) throws DataAccessException
    {
        // One Date for both stamps makes CREATEDATE and MODIFYDATE equal on a new row.
        Date now = new Date();
        
        directory.setCreateDate(now);
        directory.setModifyDate(now);
        
        Connection conn = JDBCConnectionManager.getConnection();
        PreparedStatement ps = null;
        
        try
        {
            ps = conn.prepareStatement(INSERT_DIRECTORY_SQL);
            
            // Indexes follow the column order of INSERT_DIRECTORY_SQL.
            ps.setString(1, directory.getId());
            ps.setString(2, directory.getParentId());
            ps.setString(3, directory.getName());
            ps.setString(4, directory.getIcon());
            ps.setString(5, directory.getDefState());
            ps.setString(6, directory.getState());
            ps.setString(7, directory.getInnerPageTempletId());
            ps.setString(8, directory.getOuterPageTempletId());
            ps.setString(9, directory.getDescription());
            ps.setString(10, directory.getType());
            ps.setString(11,directory.getInnerMessagePageTempletId());
            ps.setString(12,directory.getOuterMessagePageTempletId());
            ps.setString(13,directory.getDispIndex());
            // Dates are bound as java.sql.Date values built from the millisecond time of the Date.
            ps.setDate(14, new java.sql.Date(directory.getCreateDate()
                    .getTime()));
            ps.setDate(15, new java.sql.Date(directory.getModifyDate()
                    .getTime()));
            ps.setString(16,directory.getCommentPermited());
            
            ps.setString(17, directory.getIssType());
            ps.setString(18, directory.getIStaticURI());
            ps.setString(19, directory.getOStaticURI());
            ps.execute();
            
            // Closed here on success; the finally block closes it again on every path, and JDBC
            // defines closing an already closed statement as having no effect.
            ps.close();
        }
        catch (SQLException e)
        {
            throw new DataAccessException(e);
        }
        finally
        {
            closeQuietly(null, ps);
        }
    }

    /*
     * 按ID获取目录，ID为空时返回根目录
     */
    public Directory get(String directoryId) throws DataAccessException,
        ObjectNotExistException
    {
        ResultSet rs = null;
        Connection conn = null;
        PreparedStatement ps = null;
        
        try
        {
            conn = JDBCConnectionManager.getConnection();
            
            // A null or empty ID selects the root through ROOT_DIRECTORY_SQL; any other value is
            // bound to the ID parameter.
            if (directoryId == null || directoryId.equals(""))
            {
                ps = conn.prepareStatement(ROOT_DIRECTORY_SQL);
            }
            else
            {
                ps = conn.prepareStatement(SELECT_BY_ID_SQL);
                
                ps.setString(1, directoryId);
            }
            
            rs = ps.executeQuery();
            
            // Only the first row is mapped. For the root query, if several rows are their own
            // parent, whichever row the database returns first is used.
            if (rs.next())
            {
                BaseDirectory directory = new BaseDirectory();

                // Columns are read by name, so their order in the SELECT does not matter here.
                directory.setId(rs.getString("ID"));
                directory.setParentId(rs.getString("PARENTID"));
                directory.setName(rs.getString("NAME"));
                directory.setIcon(rs.getString("ICON"));
                directory.setState(rs.getString("STATE"));
                directory.setDefState(rs.getString("DEFSTATE"));
                directory.setCreateDate(rs.getDate("CREATEDATE"));
                directory.setDescription(rs.getString("DESCRIPTION"));
                directory.setInnerMessagePageTempletId(rs.getString("IMPAGETEMPLETID"));
                directory.setOuterMessagePageTempletId(rs.getString("OMPAGETEMPLETID"));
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
                ps.close();
                
                return directory;
            }
            
            rs.close();
            ps.close();
            
            // Reached when no row matched, and a null ID appears as 'null' in the message. This
            // exception is not an SQLException, so it passes the catch below unchanged.
            throw new ObjectNotExistException("Directory idenfied by '"
                    + directoryId + "' not exist!");
        }
        catch (SQLException e)
        {
            throw new DataAccessException(e);
        }
        finally
        {
            closeQuietly(rs, ps);
        }
    }
    
    /*
     * 按过滤条件得到孩子目录ID，树型查询时包含所有子孙目录
     */
    public Iterator getChildrenIds(String parent, String directoryType,
        DirectoryQueryCondition filterCondition) throws DataAccessException
    {
        // Builds the SQL as text rather than binding parameters, because the ID list and the
        // attribute conditions vary in number. Without tree search it returns the direct children
        // of parent; with tree search it returns every descendant found by appendDescendantIds.
        // 'messserv' rows are dropped, and an ISSTYPE filter applies when directoryType is
        // non-empty. filterCondition must not be null.
        Connection connection = JDBCConnectionManager.getConnection();
        
        ArrayList chilrenIds = new ArrayList();
        
        Statement ps = null;
        ResultSet rs = null;
        
        try
        {
            ps = connection.createStatement();
            StringBuffer querySql = new StringBuffer();
            // "WHERE 1=1" lets every later condition start with " AND", whichever conditions are
            // added.
            querySql.append("SELECT ID FROM  MESS_DIRECTORY WHERE 1=1 ");
            if (!filterCondition.isTreeSearch())
            {
                // escapeSql doubles quotes in parent so it stays one string literal; for example,
                // a'b is written as 'a''b'.
                querySql.append(" AND ID <> PARENTID AND PARENTID = '").append(
                    escapeSql(parent)).append("'");
            }
            else
            {
                StringBuffer subDirectorys = new StringBuffer();
                // Example: if R has children A and B, and A has child C, the buffer becomes
                // ",'A','C','B'" in depth-first display order. substring(1) then drops the leading
                // comma, giving 'A','C','B'.
                appendDescendantIds(parent, subDirectorys);
                if (!subDirectorys.toString().equals(""))
                {
                    querySql.append(" AND ID in ( ").append(
                        subDirectorys.substring(1)).append(" )");
                }
                else
                {
                    // With no descendants, "1=0" makes the query return nothing, rather than
                    // dropping the ID condition and matching the whole table.
                    querySql.append(" AND 1=0 ");
                }
            }
            
            querySql.append(" AND TYPE <> '").append(
                "messserv").append("'");
            
            // Same ISSTYPE rule as CHILD_IDS_BY_ISSTYPE_SQL: rows whose ISSTYPE is '2' are always
            // kept.
            if (directoryType != null && !(directoryType.equals("")))
                querySql.append(" AND ( ISSTYPE = '").append(escapeSql(directoryType))
                        .append("' OR ISSTYPE = '").append(
                            "2").append(
                            "' )");
            Iterator AttributeKeys = filterCondition.getAttributes().keySet()
                    .iterator();
            while (AttributeKeys.hasNext())
            {
                String key = (String) AttributeKeys.next();
                String operator = (String) filterCondition.getAttribute(key);
                // Each attribute's key and value are appended verbatim, so the value must carry
                // both the operator and the operand. For example, key STATE with value "= '1'"
                // adds " AND STATE = '1'".
                querySql.append(" AND ").append(key).append(" ").append(operator);
            }
            querySql.append(" ORDER BY DISPINDEX,ID ASC");
            rs = ps.executeQuery(querySql.toString());
            
            while (rs.next())
            {
                chilrenIds.add(rs.getString(1));
            }
            
            // Results are copied into the list before the result set closes, so the returned
            // iterator does not depend on the open result set.
            return chilrenIds.iterator();
        }
        catch (SQLException e)
        {
            throw new DataAccessException(e);
        }
        finally
        {
            try
            {
                if (rs != null)
                {
                    rs.close();
                    rs = null;
                }
                if (ps != null)
                {
                    ps.close();
                    ps = null;
                }
            }
            catch (SQLException e)
            {
            }
        }
    }
    
    /*
     * 得到类型为directoryType的孩子目录ID
     */
    public Iterator getChildrenIds(String parent, String directoryType)
        throws DataAccessException
    {
        // Returns direct children only, using prepared statements. A non-empty directoryType
        // switches to CHILD_IDS_BY_ISSTYPE_SQL; otherwise every non-'messserv' child is returned.
        // appendDescendantIds calls this with "" at each level.
        Connection connection = JDBCConnectionManager.getConnection();
        
        ArrayList chilrenIds = new ArrayList();
        
        PreparedStatement ps = null;
        ResultSet rs = null;
        
        try
        {
            if (directoryType != null && !(directoryType.equals("")))
            {
                ps = connection.prepareStatement(CHILD_IDS_BY_ISSTYPE_SQL);
                ps.setString(1, parent);
                ps.setString(2, directoryType);
            }
            else
            {
                ps = connection.prepareStatement(CHILD_IDS_SQL);
                ps.setString(1, parent);
            }
            
            rs = ps.executeQuery();
            
            while (rs.next())
            {
                chilrenIds.add(rs.getString(1));
            }
            
            rs.close();
            ps.close();
            
            return chilrenIds.iterator();
        }
        catch (SQLException e)
        {
            throw new DataAccessException(e);
        }
        finally
        {
            closeQuietly(rs, ps);
        }
    }
    
    /*
     * 得到类型为directoryType的孩子目录ID
     */
    public Iterator getChildrenIdsByType(String parent, String directoryType)
        throws DataAccessException
    {
        // Same shape as the previous method, but it matches TYPE. A null or empty type falls back
        // to CHILD_IDS_SQL, which excludes 'messserv'.
        Connection connection = JDBCConnectionManager.getConnection();
        
        ArrayList chilrenIds = new ArrayList();
        
        PreparedStatement ps = null;
        ResultSet rs = null;
        
        try
        {
            if (directoryType != null && !(directoryType.equals("")))
            {
                ps = connection.prepareStatement(CHILD_IDS_BY_TYPE_SQL);
                ps.setString(1, parent);
                ps.setString(2, directoryType);
            }
            else
            {
                ps = connection.prepareStatement(CHILD_IDS_SQL);
                ps.setString(1, parent);
            }
            
            rs = ps.executeQuery();
            
            while (rs.next())
            {
                chilrenIds.add(rs.getString(1));
            }
            
            rs.close();
            ps.close();
            
            return chilrenIds.iterator();
        }
        catch (SQLException e)
        {
            throw new DataAccessException(e);
        }
        finally
        {
            closeQuietly(rs, ps);
        }
    }
    
    /*
     * 递归追加所有子孙目录ID，格式为 ,'id1','id2'...
     */
    private void appendDescendantIds(String parent, StringBuffer descendantIds)
        throws DataAccessException
    {
        // Recursion follows CHILD_IDS_SQL, so 'messserv' directories and everything below them are
        // not reached. Each child is appended before its own descendants, giving depth-first
        // order. Parent links must form a tree, because a cycle longer than a self-reference would
        // keep recursing.
        Iterator idItr = getChildrenIds(parent, "");
        
        while (idItr.hasNext())
        {
            String subDirectoryId = (String) idItr.next();
            // Each ID is escaped and quoted, producing the ,'id' format that the caller trims.
            descendantIds.append(",'").append(escapeSql(subDirectoryId)).append("'");
            appendDescendantIds(subDirectoryId, descendantIds);
        }
    }
    
    /*
     * 转义SQL字符串常量中的单引号
     */
    private static String escapeSql(String value)
    {
        // Doubling single quotes keeps the value inside one SQL string literal; for example, it's
        // becomes it''s. A null value passes through as null.
        return value == null ? null : value.replace("'", "''");
    }
    
    public void remove(String directoryId) throws DataAccessException,
        ObjectNotExistException
    {
        // Deletes by ID only; rows whose PARENTID points at this directory are not touched by this
        // statement.
        Connection conn = JDBCConnectionManager.getConnection();
        PreparedStatement ps = null;
        
        try
        {
            ps = conn.prepareStatement(DELETE_DIRECTORY_SQL);
            
            ps.setString(1, directoryId);
            
            int updateRow = ps.executeUpdate();
            
            ps.close();
            
            // Zero affected rows means nothing matched. The check runs after the statement is
            // closed, and the exception it throws is not an SQLException, so the catch leaves it
            // as it is.
            if (0 == updateRow)
            {
                throw new ObjectNotExistException(
                    "Directory identified by "+ directoryId + " is not exist");
            }
        }
        catch (SQLException e)
        {
            throw new DataAccessException(e);
        }
        finally
        {
            closeQuietly(null, ps);
        }
    }
    
    public void update(Directory directory) throws DataAccessException,
        ObjectNotExistException
    {
        // The passed object's modify date is set even if the update then fails or matches no row.
        directory.setModifyDate(new Date());
        
        Connection conn = JDBCConnectionManager.getConnection();
        PreparedStatement ps = null;
        
        try
        {
            ps = conn.prepareStatement(UPDATE_DIRECTORY_SQL);
            
            // Indexes follow the SET order of UPDATE_DIRECTORY_SQL, which differs from the INSERT
            // order.
            ps.setString(1, directory.getParentId());
            ps.setString(2, directory.getName());
            ps.setString(3, directory.getIcon());
            ps.setString(4, directory.getDefState());
            ps.setString(5, directory.getState());
            ps.setString(6, directory.getInnerPageTempletId());
            ps.setString(7, directory.getOuterPageTempletId());
            ps.setString(8, directory.getDescription());
            ps.setString(9, directory.getType());
            ps.setString(10, directory.getInnerMessagePageTempletId());
            ps.setString(11, directory.getOuterMessagePageTempletId());
            ps.setString(12, directory.getDispIndex());
            ps.setDate(13, new java.sql.Date(directory.getModifyDate()
                    .getTime()));
            ps.setString(14, directory.getCommentPermited());
            
            ps.setString(15, directory.getIssType());
            ps.setString(16, directory.getIStaticURI());
            ps.setString(17, directory.getOStaticURI());
            
            // The ID binds only to the WHERE clause, so update cannot change a directory's ID.
            ps.setString(18, directory.getId());
            
            int updateRow = ps.executeUpdate();
            
            ps.close();
            
            // Zero rows means no directory has this ID; as in remove, the exception passes the
            // SQLException catch.
            if (0 == updateRow)
            {
                throw new ObjectNotExistException("Directory identified by "
                                                                               + directory.getId()
                                                                               + " is not exist");
            }
        }
        catch (SQLException e)
        {
            throw new DataAccessException(e);
        }
        finally
        {
            closeQuietly(null, ps);
        }
    }
    
    /**
     * Each close sits in its own try, so a failure closing the result set still lets the statement
     * close. Errors are discarded, and either argument may be null. The result set is closed
     * before the statement that produced it.
     */
    private static void closeQuietly(ResultSet rs, Statement st)
    {
        try
        {
            if (rs != null)
            {
                rs.close();
            }
        }
        catch (SQLException e)
        {
        }
        try
        {
            if (st != null)
            {
                st.close();
            }
        }
        catch (SQLException e)
        {
        }
    }
}
