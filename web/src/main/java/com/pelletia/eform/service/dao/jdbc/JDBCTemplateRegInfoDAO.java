/*
 * Stores template registration records in the EFORM_TEMPLATEREGINFO table over JDBC, keeping the
 * template content column apart from the other columns. Text columns pass through
 * StringUtil.gbkToIso on the way in and StringUtil.isoToGbk on the way out, and the search methods
 * that build SQL text convert the whole statement the same way. add and update first write every
 * other column with an empty CLOB in TEMPLATECONTENT, then call updateContent, which locks the
 * row, streams the bytes in and commits. get and the category listing map rows to
 * XsnTemplateRegInfo field by field without content, while getByName also loads the content
 * through getContent. Each method fetches its connection or data source from
 * JDBCConnectionManager; the paged searches hand their SQL and the shared builder to
 * JDBCDataSource.fetch.
 */
package com.pelletia.eform.service.dao.jdbc;

import com.pelletia.commons.datasource.jdbc.JDBCDataSource;
import com.pelletia.eform.service.TemplateRegInfo;
import com.pelletia.eform.service.base.XsnTemplateRegInfo;
import com.pelletia.eform.service.dao.TemplateRegInfoDAOBase;
import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.sd_tax.common.util.StringUtil;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.sql.CLOB;

public class JDBCTemplateRegInfoDAO extends TemplateRegInfoDAOBase {

    /**
     * TEMPLATECONTENT takes empty_clob() rather than a placeholder, so a new row starts with an
     * empty LOB that updateContent later fills; the ten placeholders run ID, file name, display
     * name, URI, WEBCONTENT, CATEGORYID, then users and times, and add binds in exactly that
     * order.
     */
    private static final String INSERT =
            "INSERT INTO EFORM_TEMPLATEREGINFO (ID,TEMPLATEFILENAME,DISPLAYNAME,TEMPLATEFILEURI,TEMPLATECONTENT,WEBCONTENT,CATEGORYID, CREATEUSER,CREATETIME,MODIFYUSER,MODIFYTIME) VALUES" +
            " (?,?,?,?,empty_clob(),?,?,?,?,?,?)";

    /**
     * Placeholder order differs from INSERT: CATEGORYID is 4, WEBCONTENT is 5 and ID comes last at
     * 10. TEMPLATECONTENT is reset to an empty LOB, so running this without a following
     * updateContent would leave the stored content empty.
     */
    private static final String UPDATE =
            "UPDATE EFORM_TEMPLATEREGINFO SET TEMPLATEFILENAME=?,DISPLAYNAME=?,TEMPLATEFILEURI=?,TEMPLATECONTENT=empty_clob(), CATEGORYID=?, WEBCONTENT=?,CREATEUSER=?,CREATETIME=?," +
            "MODIFYUSER=?,MODIFYTIME=? WHERE ID=?";

    /**
     * Touches only DISPLAYNAME, so content and timestamps stay as stored.
     */
    private static final String UPDATE_DISPLAYNAME =
            "UPDATE EFORM_TEMPLATEREGINFO SET DISPLAYNAME=? WHERE ID=?";


    /**
     * remove(String[]) cuts this text at " WHERE " to reuse the table part, so the space that the
     * concatenation leaves before WHERE must stay.
     */
    private static final String DELETE =
            "DELETE FROM EFORM_TEMPLATEREGINFO " +
            "WHERE ID = ?";

    /**
     * Reads every column except TEMPLATECONTENT; content is fetched separately by getContent when
     * a caller needs it.
     */
    private static final String QUERY =
            " SELECT ID,TEMPLATEFILENAME,DISPLAYNAME," +
            " TEMPLATEFILEURI,WEBCONTENT, CATEGORYID, CREATEUSER,CREATETIME,MODIFYUSER,MODIFYTIME "
            + "FROM EFORM_TEMPLATEREGINFO WHERE "
            + " ID=? ORDER BY TEMPLATEFILENAME, ID";

    /**
     * Has no WHERE clause and ends in a space, so the search methods append "  WHERE ..." straight
     * onto it.
     */
    private static final String QUERY_ALL =
            " SELECT ID,TEMPLATEFILENAME,DISPLAYNAME," +
            " TEMPLATEFILEURI,WEBCONTENT, CATEGORYID, CREATEUSER,CREATETIME,MODIFYUSER,MODIFYTIME "
            + "FROM EFORM_TEMPLATEREGINFO ";
    /**
     * Exact match on the stored file name; callers must bind the name in its stored form.
     */
    private static final String QUERY_ONE_TEMPLATE_BY_NAME=
            " SELECT ID,TEMPLATEFILENAME,DISPLAYNAME," +
            " TEMPLATEFILEURI,WEBCONTENT, CATEGORYID, CREATEUSER,CREATETIME,MODIFYUSER,MODIFYTIME "
            + "FROM EFORM_TEMPLATEREGINFO WHERE "
            + " TEMPLATEFILENAME =?";
    /**
     * No ORDER BY, so the row order of the category listing is whatever the database returns.
     */
    private static final String QUERY_ONE_TEMPLATE_BY_CATEGORY=
            " SELECT ID,TEMPLATEFILENAME,DISPLAYNAME," +
            " TEMPLATEFILEURI,WEBCONTENT, CATEGORYID, CREATEUSER,CREATETIME,MODIFYUSER,MODIFYTIME "
            + "FROM EFORM_TEMPLATEREGINFO WHERE "
            + " CATEGORYID =?";

    /**
     * Only ids, sorted by file name and then by id to make the order stable among equal names.
     */
    private static final String ALL_ID_QUERY =
            " SELECT ID FROM EFORM_TEMPLATEREGINFO " +
            " ORDER BY TEMPLATEFILENAME, ID";

    /**
     * Sorted by file name alone, so rows with equal names come back in no fixed order.
     */
    private static final String QUERY_BY_CATEGORYID =
            " SELECT ID FROM EFORM_TEMPLATEREGINFO " +
            "WHERE " +
            " CATEGORYID =? ORDER BY TEMPLATEFILENAME ";

    /**
     * Row-to-object mapper handed to every paged fetch; one instance is created in the constructor
     * and reused by all calls.
     */
    private RegInfoBuilder builder;
    public JDBCTemplateRegInfoDAO(){
    	builder=new RegInfoBuilder();
    }

    // Doubles single quotes so a value can be placed inside a quoted SQL literal
    private static String escapeSql(String value) {
        // Null passes through as null, which StringBuffer.append then writes as the text "null".
        // Example: "O'Brien" becomes "O''Brien", which reads back as O'Brien inside the quoted
        // literal.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Inserts the row with an empty content LOB, then fills the content through updateContent. A
     * null create or modify time throws NullPointerException from getTime() before anything is
     * executed.
     */
    public void add(TemplateRegInfo templateRegInfo)
            throws DataAccessException {



        Connection connection = JDBCConnectionManager.getConnection();

        PreparedStatement stmt = null;
        try {
            stmt = connection.prepareStatement(INSERT);
            stmt.setString(1, templateRegInfo.getId());
            stmt.setString(2, StringUtil.gbkToIso(templateRegInfo.getTemplateFileName()));
            stmt.setString(3, StringUtil.gbkToIso(templateRegInfo.getDisplayName()));
            stmt.setString(4, StringUtil.gbkToIso(templateRegInfo.getTemplateFileURI()));
            stmt.setString(5, StringUtil.gbkToIso(templateRegInfo.getWebContext()));         //web模板文件的内容

            // Category id and user names are bound unconverted, unlike the text columns above.
            stmt.setString(6, templateRegInfo.getCategoryId());
            stmt.setString(7, templateRegInfo.getCreateUser());
            // The java.util.Date is turned into a Timestamp from its millisecond value, so no
            // precision is lost.
            stmt.setTimestamp(8, new java.sql.Timestamp(templateRegInfo.getCreateTime().getTime()));
            stmt.setString(9, templateRegInfo.getModifyUser());
            stmt.setTimestamp(10, new java.sql.Timestamp(templateRegInfo.getModifyTime().getTime()));


            stmt.executeUpdate();
            // The insert statement is closed before updateContent prepares its own statements on
            // the connection from JDBCConnectionManager.
            stmt.close();
            // Must come after the insert, because updateContent writes into an existing row and
            // writes nothing when it finds none.
            updateContent(templateRegInfo);
        } catch (SQLException sqle) {
            throw new DataAccessException(sqle);
        }
    }

    /**
     * Rewrites all columns for the given id and empties the content, then refills it; a missing id
     * raises ObjectNotExistException before any content work.
     */
    public void update(TemplateRegInfo templateRegInfo)
            throws DataAccessException, ObjectNotExistException {
        Connection connection = JDBCConnectionManager.getConnection();

        PreparedStatement stmt = null;
        try {
            stmt = connection.prepareStatement(UPDATE);
            stmt.setString(1, StringUtil.gbkToIso(templateRegInfo.getTemplateFileName()));
            stmt.setString(2, StringUtil.gbkToIso(templateRegInfo.getDisplayName()));
            stmt.setString(3, StringUtil.gbkToIso(templateRegInfo.getTemplateFileURI()));
            stmt.setString(4, templateRegInfo.getCategoryId());
            stmt.setString(5, StringUtil.gbkToIso(templateRegInfo.getWebContext()));         //web模板文件的内容
            stmt.setString(6, templateRegInfo.getCreateUser());
            stmt.setTimestamp(7,
                              new java.sql.Timestamp(templateRegInfo.getCreateTime().getTime()));
            stmt.setString(8, templateRegInfo.getModifyUser());
            stmt.setTimestamp(9,
                              new java.sql.Timestamp(templateRegInfo.getModifyTime().getTime()));
            stmt.setString(10, templateRegInfo.getId());

            int count = stmt.executeUpdate();
            stmt.close();

            // A zero row count means no row has this id; throwing here skips updateContent, so
            // nothing is written for an unknown id.
            if (count == 0)
                throw new ObjectNotExistException(
                        new StringBuffer("templateRegInfo identified by '").append(templateRegInfo.getId()).
                        append("' not exist").toString());
            // Required because the UPDATE above replaced TEMPLATECONTENT with an empty LOB.
            updateContent(templateRegInfo);

        } catch (SQLException sqle) {
            throw new DataAccessException(sqle);
        }
    }

    /**
     * Deletes one row by id and reports ObjectNotExistException when no row was deleted.
     */
    public void remove(String templateRegInfoId) throws DataAccessException,
            ObjectNotExistException {
        Connection connection = JDBCConnectionManager.getConnection();

        PreparedStatement stmt = null;
        try {
            stmt = connection.prepareStatement(DELETE);
            stmt.setString(1, templateRegInfoId);

            int count = stmt.executeUpdate();
            stmt.close();

            if (count == 0)
                throw new ObjectNotExistException(
                        new StringBuffer("TemplateRegInfo identified by '").
                        append(templateRegInfoId).
                        append("' not exist").toString());
        } catch (SQLException sqle) {
            throw new DataAccessException(sqle);
        }
    }

    /**
     * Deletes all given ids in one statement and does not report ids that matched nothing. An
     * empty array leaves the list as "()", which is not valid SQL, so the database rejects it and
     * the error comes back as DataAccessException.
     */
    public void remove(String[] templateRegInfoIds) throws
            DataAccessException {
        // Example: DELETE cut before " WHERE " gives "DELETE FROM EFORM_TEMPLATEREGINFO"; for ids
        // {"a","b","c"} the finished text is "... WHERE (1=1) and  id in (   ?,   ?,   ? )".
        StringBuffer sql = new StringBuffer(DELETE.substring(0,
                DELETE.indexOf(" WHERE ")));

        sql.append(" WHERE (1=1)");
        sql.append(" and  id in (");

        for (int i = 0; i < templateRegInfoIds.length; i++) {
            // The last placeholder gets no trailing comma, so the list closes cleanly.
            if (i == templateRegInfoIds.length - 1) {
                sql.append("   ? ");
            } else {
                sql.append("   ?,");
            }
        }
        sql.append(")");
        Connection connection = JDBCConnectionManager.getConnection();

        PreparedStatement stmt = null;
        try {
            stmt = connection.prepareStatement(sql.toString());
            for (int i = 0; i < templateRegInfoIds.length; i++) {
                // JDBC parameter indexes start at 1, so the id at array index i binds to i + 1.
                stmt.setString(i + 1, templateRegInfoIds[i]);
            }
            stmt.executeUpdate();
            stmt.close();
        } catch (SQLException sqle) {
            throw new DataAccessException(sqle);
        }
    }

    /**
     * Loads one record by id without its template content; a missing id raises
     * ObjectNotExistException.
     */
    public TemplateRegInfo get(String templateRegInfoId)
            throws ObjectNotExistException, DataAccessException {
        TemplateRegInfo templateRegInfo = null;
        Connection connection = JDBCConnectionManager.getConnection();

        ResultSet rs = null;
        PreparedStatement stmt = null;
        try {
            stmt = connection.prepareStatement(QUERY);
            stmt.setString(1, templateRegInfoId);
            rs = stmt.executeQuery();
            // Only the first matching row is read.
            if (rs.next()) {
                templateRegInfo = new XsnTemplateRegInfo();
                templateRegInfo.setId(rs.getString("ID"));
                // isoToGbk reverses the gbkToIso applied when these columns were written.
                templateRegInfo.setTemplateFileName(StringUtil.isoToGbk(rs.getString("TEMPLATEFILENAME")));
                templateRegInfo.setDisplayName(StringUtil.isoToGbk(rs.getString("DISPLAYNAME")));
                templateRegInfo.setTemplateFileURI(StringUtil.isoToGbk(rs.getString("TEMPLATEFILEURI")));
                templateRegInfo.setWebContext(StringUtil.isoToGbk(rs.getString("WEBCONTENT")));
                templateRegInfo.setCategoryId(rs.getString("CATEGORYID"));
                // A null CREATETIME or MODIFYTIME would throw NullPointerException from getTime().
                templateRegInfo.setCreateTime(new java.util.Date(rs.getTimestamp(
                        "CREATETIME").getTime()));
                templateRegInfo.setCreateUser(rs.getString("CREATEUSER"));
                templateRegInfo.setModifyTime(new java.util.Date(rs.getTimestamp(
                		"MODIFYTIME").getTime()));
                templateRegInfo.setModifyUser(rs.getString("MODIFYUSER"));

             } else {
                // Closed here because the throw below skips the closing calls after the if block.
                rs.close();
                stmt.close();
                throw new ObjectNotExistException(new StringBuffer("XsnRegInfo idenfied by '").append(templateRegInfoId).append("' not exist!").toString());
             }
            rs.close();
            stmt.close();
        } catch (SQLException sqle) {
            throw new DataAccessException(sqle);
        }
        return templateRegInfo;
    }


    /**
     * Returns the stored content as bytes: null when no row has the id, an empty array when the
     * column yields no stream, otherwise every byte read.
     */
    public  byte[] getContent(String id)throws DataAccessException{
        Connection conn = JDBCConnectionManager.getConnection();
        PreparedStatement stmt = null;
        ResultSet resultSet = null;
        try {
            stmt = conn.prepareStatement(
                    "SELECT TEMPLATECONTENT FROM  EFORM_TEMPLATEREGINFO WHERE ID=?");
            stmt.setString(1, id);

            resultSet = stmt.executeQuery();
            byte[] returnValue = (byte[])null;

            if (resultSet.next()) {
                 InputStream contentReader = resultSet.getBinaryStream("TEMPLATECONTENT");
                 ByteArrayOutputStream out = new ByteArrayOutputStream();
                   if (contentReader!= null) {
                        byte[] buf = new byte[1024];
                        int len ;
                        // read returns -1 at end of stream; the loop stops only then and copies
                        // each chunk of up to 1024 bytes.
                        while ((len = contentReader.read(buf)) >= 0) {
                                out.write(buf, 0, len);
                    }

                   }

                      returnValue = out.toByteArray();
           }
           resultSet.close();

            stmt.close();
            return returnValue;
        }
        catch (java.sql.SQLException es) {
            throw new DataAccessException(es);
        }
        catch (Exception e) {
            throw new DataAccessException(e);
        }
    }




    /**
     * All ids are copied into a list before returning, so the result set is closed and iterating
     * does not touch the database.
     */
    public Iterator getTemplateRegInfoIds() throws DataAccessException {
        Connection connection = JDBCConnectionManager.getConnection();

        ResultSet rs = null;
        List resultList = new ArrayList();
        PreparedStatement stmt = null;
        try {
            stmt = connection.prepareStatement(ALL_ID_QUERY);
            rs = stmt.executeQuery();

            while (rs.next()) {
                resultList.add(rs.getString("ID"));
            }
            rs.close();
            stmt.close();
        } catch (SQLException sqle) {
            throw new DataAccessException(sqle);
        }
        return resultList.iterator();
    }

    /**
     * Paging is done by JDBCDataSource.fetch, which gets the base query, the key column "ID", the
     * page condition, true and the shared builder.
     */
    public PageResult getTemplateRegInfos(PageCondition pageCondition) throws
            DataAccessException {
        JDBCDataSource dataSource = JDBCConnectionManager.getDataSource();
        PageResult pageResult = dataSource.fetch(QUERY_ALL,
                                                 "ID", pageCondition, true, builder);
        return pageResult;
    }

    /**
     * Matches file names containing the given text. Example: "tax" gives "... FROM
     * EFORM_TEMPLATEREGINFO   WHERE TEMPLATEFILENAME LIKE '%tax%'".
     */
    public PageResult getTemplateRegInfos(PageCondition pageCondition,
                                       String templateFileName) throws
            DataAccessException {
        JDBCDataSource dataSource = JDBCConnectionManager.getDataSource();
        String queryByNameSql = new StringBuffer(QUERY_ALL).
                                append("  WHERE ").append("TEMPLATEFILENAME").
                                append(
                " LIKE '%").append(escapeSql(templateFileName)).append("%'").toString();
       // The whole statement, literal included, goes through the same conversion used when names
       // were stored, so the literal is in the stored form. Only quotes are escaped, so a % or _
       // in the input still acts as a LIKE wildcard.
       queryByNameSql = StringUtil.gbkToIso(queryByNameSql);
        PageResult pageResult = dataSource.fetch(queryByNameSql,
                                                 "ID", pageCondition, true, builder);
        return pageResult;
    }

    /**
     * Exact category match, built as a quoted literal instead of a bound parameter so the text can
     * be handed to fetch.
     */
    public PageResult getTemplateRegInfosByCategoryId(PageCondition pageCondition,
                                                   String eformCategoryId) throws
            DataAccessException {
        JDBCDataSource dataSource = JDBCConnectionManager.getDataSource();
        String queryByNameSql = new StringBuffer(QUERY_ALL).
                                append("  WHERE ").append("CATEGORYID").
                                append(
                " = '").append(escapeSql(eformCategoryId)).append("'").toString();
       queryByNameSql = StringUtil.gbkToIso(queryByNameSql);
        PageResult pageResult = dataSource.fetch(queryByNameSql,
                                                 "ID", pageCondition, true, builder);
        return pageResult;
    }

    /**
     * Both conditions are joined with AND, so a row must be in the category and its file name must
     * contain the text.
     */
    public PageResult getTemplateRegInfos(PageCondition pageCondition,
                                       String templateFileName,
                                       String eformCategoryId) throws
            DataAccessException {
        JDBCDataSource dataSource = JDBCConnectionManager.getDataSource();
        String queryByNameSql = new StringBuffer(QUERY_ALL).
                                append("  WHERE ").append("CATEGORYID").
                                append(
                " = '").append(escapeSql(eformCategoryId)).append("' and ").
                                append("TEMPLATEFILENAME").
                                append(
                " LIKE '%").append(escapeSql(templateFileName)).append("%'").
                                toString();
       queryByNameSql = StringUtil.gbkToIso(queryByNameSql);
        PageResult pageResult = dataSource.fetch(queryByNameSql,
                                                 "ID", pageCondition, true, builder);
        return pageResult;
    }




    /**
     * Returns full records for a category, without content, read into memory before the iterator
     * is returned.
     */
    public Iterator getTemplateRegInfosByCategoryId(String eformCategoryId) throws
            DataAccessException {
        //初始化
        Connection connection = JDBCConnectionManager.getConnection();
        ResultSet rs = null;
        List resultList = new ArrayList();
        PreparedStatement stmt = null;

        try {
            stmt = connection.prepareStatement(QUERY_ONE_TEMPLATE_BY_CATEGORY);
            stmt.setString(1, eformCategoryId);

            rs = stmt.executeQuery();

            //将返回的结果存储在List列表中
            while (rs.next()) {
                TemplateRegInfo templateRegInfo = new XsnTemplateRegInfo();
                templateRegInfo.setId(rs.getString("ID"));
                templateRegInfo.setTemplateFileName(StringUtil.isoToGbk(rs.getString("TEMPLATEFILENAME")));
                templateRegInfo.setDisplayName(StringUtil.isoToGbk(rs.getString("DISPLAYNAME")));
                templateRegInfo.setTemplateFileURI(StringUtil.isoToGbk(rs.getString("TEMPLATEFILEURI")));
                templateRegInfo.setWebContext(StringUtil.isoToGbk(rs.getString("WEBCONTENT")));     //web文件内容
                templateRegInfo.setCategoryId(rs.getString("CATEGORYID"));
                templateRegInfo.setCreateTime(new java.util.Date(rs.getTimestamp(
                        "CREATETIME").getTime()));
                templateRegInfo.setCreateUser(rs.getString("CREATEUSER"));
                templateRegInfo.setModifyTime(new java.util.Date(rs.getTimestamp(
                		"MODIFYTIME").getTime()));
                templateRegInfo.setModifyUser(rs.getString("MODIFYUSER"));

                resultList.add(templateRegInfo);
            }
            rs.close();
            stmt.close();
        } catch (SQLException sqle) {
            throw new DataAccessException(sqle);
        }
        return resultList.iterator();
    }

    /**
     * Replaces the stored content of an existing row with the bytes from getTemplateContent. The
     * column is emptied, the row is locked and its LOB fetched with SELECT ... FOR UPDATE, the
     * bytes are streamed in, and the transaction is committed. A null content array throws
     * NullPointerException in the ByteArrayInputStream constructor, which is wrapped as
     * DataAccessException.
     */
    public void updateContent(TemplateRegInfo templateRegInfo) throws
            DataAccessException {
        Connection connection = JDBCConnectionManager.getConnection();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        java.io.OutputStream clobOutputStream = null;
        String update_sql =
                "UPDATE  EFORM_TEMPLATEREGINFO SET  TEMPLATECONTENT =empty_clob() WHERE ID=?";
        try {
            // The row lock from FOR UPDATE and the LOB write must share one transaction, which
            // auto-commit would end after each statement; the connection keeps auto-commit off
            // after this method returns.
            connection.setAutoCommit(false);
            //清空clob字段中原有得数据

           pstmt = connection.prepareStatement(update_sql);
            pstmt.setString(1, templateRegInfo.getId());
            // Emptying the column here means a direct caller overwrites the content rather than
            // adding to it, even when add or update already reset it.
            pstmt.executeUpdate();
            pstmt.close();
            //读取clob字段并写入数据

            pstmt = connection.prepareStatement(
                        "SELECT TEMPLATECONTENT  FROM EFORM_TEMPLATEREGINFO WHERE  ID=? FOR UPDATE");
            pstmt.setString(1, templateRegInfo.getId());

           rs = pstmt.executeQuery();
            java.io.InputStream inputStream1 = new ByteArrayInputStream(templateRegInfo.getTemplateContent());
            // With no row for the id nothing is written, but the commit still runs.
            if (rs.next()) {

                Clob conClob = rs.getClob(1);

                // The cast ties this step to the Oracle driver's CLOB class; the ASCII stream
                // writes each byte as one character of the LOB.
                clobOutputStream = ((CLOB) conClob).getAsciiOutputStream();
                byte[] buffer = new byte[8192];
                int readSize = 0;
                while ((readSize = inputStream1.read(buffer)) != -1) {
                    clobOutputStream.write(buffer, 0, readSize);

                }
                inputStream1.close();
               // Closing the stream flushes the written bytes into the LOB; setting it to null
               // keeps the finally block from closing it again.
               clobOutputStream.close();
               clobOutputStream = null;
            }
            if (rs != null) {
                rs.close();
                rs = null;
            }
            if (pstmt != null) {
                pstmt.close();
                pstmt = null;
            }
            // Commit ends the transaction and releases the row lock taken by FOR UPDATE.
            connection.commit();
        } catch (java.sql.SQLException es) {
            throw new DataAccessException(es);
        } catch (Exception e) {
            throw new DataAccessException(e);
        } finally {
            // Only handles still non-null are closed, so after normal completion nothing is closed
            // twice; errors while closing are swallowed so the first exception is the one that
            // propagates.
            try {
                if (clobOutputStream != null) clobOutputStream.close();
            } catch (Exception ignore) {
            }
            try {
                if (rs != null) rs.close();
            } catch (SQLException ignore) {
            }
            try {
                if (pstmt != null) pstmt.close();
            } catch (SQLException ignore) {
            }
        }
    }

    /**
     * Looks up a record by exact file name and, unlike get, also fills in its content with a
     * second query.
     */
    public TemplateRegInfo getByName(String xsnFileName) throws
            DataAccessException,
            ObjectNotExistException {
        TemplateRegInfo templateRegInfo = null;
        Connection connection = JDBCConnectionManager.getConnection();
        ResultSet rs = null;
        PreparedStatement stmt = null;
        try {
            stmt = connection.prepareStatement(QUERY_ONE_TEMPLATE_BY_NAME);
            // The name is converted to its stored form so the equality can match.
            stmt.setString(1,StringUtil.gbkToIso(xsnFileName));
            rs = stmt.executeQuery();


            // If several rows share the name, only the first returned is used.
            if (rs.next()) {
                templateRegInfo = new XsnTemplateRegInfo();
                templateRegInfo.setId(rs.getString("ID"));
                templateRegInfo.setTemplateFileName(StringUtil.isoToGbk(rs.getString("TEMPLATEFILENAME")));
                templateRegInfo.setDisplayName(StringUtil.isoToGbk(rs.getString("DISPLAYNAME")));
                templateRegInfo.setTemplateFileURI(StringUtil.isoToGbk(rs.getString("TEMPLATEFILEURI")));
                templateRegInfo.setWebContext(StringUtil.isoToGbk(rs.getString("WEBCONTENT")));
                templateRegInfo.setCategoryId(rs.getString("CATEGORYID"));
                templateRegInfo.setCreateTime(new java.util.Date(rs.getTimestamp(
                        "CREATETIME").getTime()));
                templateRegInfo.setCreateUser(rs.getString("CREATEUSER"));
                templateRegInfo.setModifyTime(new java.util.Date(rs.getTimestamp(
                		"MODIFYTIME").getTime()));
                templateRegInfo.setModifyUser(rs.getString("MODIFYUSER"));

             } else {
                rs.close();
                stmt.close();
                throw new ObjectNotExistException(new StringBuffer("templateRegInfo idenfied by '").append(xsnFileName).append("' not exist!").toString());
             }
            if(rs!=null)
                    rs.close();
            if (stmt!=null)
            stmt.close();
            // export and a re-register without content need the template's bytes too
            templateRegInfo.setTemplateContent(getContent(templateRegInfo.getId()));
        } catch (SQLException sqle) {
            throw new DataAccessException(sqle);
        }
        return templateRegInfo;
    }


    /**
     * Ids for a category, sorted by file name, collected fully before the iterator is returned.
     */
    public Iterator getIdsByEFormCategoryId(String eformCategoryId) throws
            DataAccessException {
        Connection connection = JDBCConnectionManager.getConnection();

        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = connection.prepareStatement(QUERY_BY_CATEGORYID);
            stmt.setString(1, eformCategoryId);
            rs = stmt.executeQuery();

            List ids = new ArrayList();
            while (rs.next()) {
                ids.add(rs.getString("ID"));
            }
            rs.close();
            stmt.close();
            return ids.iterator();
        } catch (SQLException sqle) {
            throw new DataAccessException(sqle);
        }
    }


    /**
     * Changes only the display name; the row count is not checked, so an unknown id completes
     * without an exception.
     */
    public void updateDisplayName(TemplateRegInfo templeteRegInfo) throws DataAccessException,
	      ObjectNotExistException{
    	
    	 Connection connection = JDBCConnectionManager.getConnection();
         PreparedStatement stmt = null;
         try {
	        stmt=connection.prepareStatement(UPDATE_DISPLAYNAME);	
	        stmt.setString(1, StringUtil.gbkToIso(templeteRegInfo.getDisplayName()));	         	
	        stmt.setString(2, templeteRegInfo.getId());
	        
	         stmt.executeUpdate();
	         stmt.close();
	      
         } catch (SQLException sqle) {
             throw new DataAccessException(sqle);
         }
    }
    
    
   public   Iterator getTemplateRegInfos(String templateFileName,String eformCategoryId) throws DataAccessException,
    ObjectNotExistException{
	   
   return null; }
}
