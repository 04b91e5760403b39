/*
 * Stores attachment metadata and binary content in the MESS_ATTACHMENT table through plain JDBC,
 * one prepared statement per call, with every value bound through placeholders. The metadata
 * columns (ID, MESSAGEID, TYPE, NAME, URI, DESCRIPTION) are written by add and update and read by
 * get and getAttachmentIds. The CONTENT column is handled separately by saveAttachmentContent and
 * getAttachmentContent. Because saving content is an UPDATE, a row must first exist through add.
 * Every method takes its connection from JDBCConnectionManager and turns SQL failures into
 * DataAccessException.
 */
package com.pelletia.message.dao.jdbc;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.message.Attachment;
import com.pelletia.message.base.BaseAttachment;
import com.pelletia.message.dao.AttachmentManagerBase;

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
 * 用于访问持久存储系统中的Attachments。
 */
public class JDBCAttachmentManager extends AttachmentManagerBase {

    /**
     * Reads one row's metadata by ID; CONTENT is not selected here and is read only by
     * getAttachmentContent.
     */
    private static final String SELECT_BY_ID_SQL =
            "SELECT ID,MESSAGEID,TYPE,NAME,URI,DESCRIPTION FROM MESS_ATTACHMENT   " +
            " WHERE ID = ? ";

    /**
     * Same columns as SELECT_BY_ID_SQL but filtered by message, so it can match zero or many rows;
     * getAttachmentIds uses only the ID column from it.
     */
    private static final String SELECT_BY_MESSAGE_ID_SQL =
            "SELECT ID,MESSAGEID,TYPE,NAME,URI,DESCRIPTION FROM MESS_ATTACHMENT   " +
            " WHERE  MESSAGEID = ? ";

    /**
     * Used by remove, whose row count from this statement tells whether the ID existed.
     */
    private static final String DELETE_SQL =
            "  DELETE FROM  MESS_ATTACHMENT WHERE ID = ? ";

    private static final String SELECT_ALL_SQL =
            "SELECT ID,MESSAGEID,TYPE,NAME,URI,DESCRIPTION FROM MESS_ATTACHMENT  ";


    /**
     * 增加一个Attachment。
     *
     * @param att Attachment
     * @throws DataAccessException 发生错误时抛出此异常
     */
    public void add(Attachment att) throws DataAccessException {

        // CONTENT is absent from the column list, so a new row holds no attachment bytes until
        // saveAttachmentContent is called for the same ID.
        StringBuffer sqlCommand = new StringBuffer(
                "INSERT INTO MESS_ATTACHMENT (ID,MESSAGEID,TYPE,NAME,URI,DESCRIPTION) VALUES ");

        sqlCommand.append("(?,?,?,?,?,?)");

        PreparedStatement stm = null;
        Connection connection = JDBCConnectionManager.getConnection();
        try {
            stm = connection.prepareStatement(sqlCommand.toString());
            // Indexes follow the INSERT column order: 1 ID, 2 MESSAGEID, 3 TYPE, 4 NAME, 5 URI, 6
            // DESCRIPTION. A violation of any constraint the table enforces surfaces as
            // SQLException and becomes DataAccessException.
            stm.setString(1, att.getId());
            stm.setString(2, att.getMessageId());
            stm.setString(3, att.getType());
            stm.setString(4, att.getName());
            stm.setString(5, att.getUri());
            stm.setString(6, att.getDescription());
            stm.executeUpdate();
            // Closing here and again in finally does no harm, because JDBC treats closing an
            // already closed statement as a no-op; the finally block covers the path where
            // executeUpdate throws.
            stm.close();
        } catch (SQLException ex) {
            throw new DataAccessException(ex);
        } finally {
            if (stm != null) {
                try { stm.close(); } catch (SQLException ignore) { }
            }
        }
    }


    /**
     * 根据attachment的id来检索某个Attachment。
     *
     * @param id attachment的id
     * @return Attachment，未找到时返回未填充数据的Attachment
     * @throws DataAccessException 发生错误时抛出此异常
     */
    public Attachment get(String id) throws DataAccessException, ObjectNotExistException {

        ResultSet rs = null;
        PreparedStatement stmt = null;
        Connection connection = JDBCConnectionManager.getConnection();

        // Created before the query and filled only when rs.next() finds a row; with no row it is
        // returned exactly as constructed.
        BaseAttachment attachment = new BaseAttachment();
        try {

            stmt = connection.prepareStatement(SELECT_BY_ID_SQL);
            stmt.setString(1, id);
            rs = stmt.executeQuery();
            // Only the first row is read; any further rows carrying the same ID would be ignored.
            if (rs.next()) {
                attachment.setId(rs.getString("ID"));
                attachment.setMessageId(rs.getString("MESSAGEID"));
                attachment.setType(rs.getString("TYPE"));
                attachment.setName(rs.getString("NAME"));
                attachment.setUri(rs.getString("URI"));
                attachment.setDescription(rs.getString("DESCRIPTION"));
            }

            rs.close();
            stmt.close();
        } catch (SQLException ex) {
            throw new DataAccessException(ex);
        }

        return attachment;

    }


    /**
     * 根据附件ID获得Attachment内容，并写入输出流。
     *
     * @param id     Attachment的id
     * @param output 接收内容的输出流
     * @throws DataAccessException 发生错误时抛出此异常
     */
    public void getAttachmentContent(String id, OutputStream output) throws DataAccessException {

        Connection connection = JDBCConnectionManager.getConnection();
        PreparedStatement stm = null;
        ResultSet rs = null;
        InputStream cin = null;

        try {

            // Selects only CONTENT and reads it as a binary stream, so the bytes pass through in
            // chunks rather than being held whole in memory.
            StringBuffer sqlCommand = new StringBuffer(
                    "SELECT CONTENT FROM  MESS_ATTACHMENT WHERE ");

            sqlCommand.append("ID=?");

            stm = connection.prepareStatement(sqlCommand.toString());
            stm.setString(1, id);
            rs = stm.executeQuery();
            // With no matching row nothing is written to output and no exception is raised, so an
            // unknown ID and zero-length content look the same to the caller.
            if (rs.next()) {
                cin = rs.getBinaryStream(1);
                // Copies in chunks of at most 8192 bytes. For example, 20,000 bytes may arrive as
                // reads of 8192, 8192 and 3616, after which read returns -1. The output stream is
                // neither flushed nor closed and stays with the caller.
                byte buffer[] = new byte[8192];
                int n = 0;
                while ((n = cin.read(buffer)) != -1) {
                    output.write(buffer, 0, n);
                }
                cin.close();
            }
            rs.close();
            stm.close();

        } catch (SQLException ex) {
            throw new DataAccessException(ex);
        } catch (Exception ex) {
            throw new DataAccessException(ex);
        } finally {
            // Resources close in the reverse order they were opened. Each close swallows its own
            // error, so a failing close cannot mask an exception already thrown from the try
            // block.
            if (cin != null) {
                try { cin.close(); } catch (Exception ignore) { }
            }
            if (rs != null) {
                try { rs.close(); } catch (SQLException ignore) { }
            }
            if (stm != null) {
                try { stm.close(); } catch (SQLException ignore) { }
            }
        }
    }

    /**
     * 根据消息ID,获得所有的Attachment ID。
     *
     * @param messageId 消息Id
     * @return Iterator 返回Attachment ID Object的Iterator，如果没有找到则为空。
     * @throws DataAccessException 发生错误时抛出此异常
     */
    public Iterator getAttachmentIds(String messageId) throws DataAccessException {

        ResultSet rs = null;
        PreparedStatement stmt = null;
        Connection connection = JDBCConnectionManager.getConnection();

        // IDs are collected eagerly so the ResultSet and statement can close before returning. The
        // Iterator yields ID Strings in result order and is empty when the message has no
        // attachments.
        ArrayList list = new ArrayList();

        try {
            stmt = connection.prepareStatement(SELECT_BY_MESSAGE_ID_SQL);
            stmt.setString(1, messageId);
            rs = stmt.executeQuery();
            while (rs.next()) {
                list.add(rs.getString("ID"));
            }

            rs.close();
            stmt.close();

        } catch (SQLException ex) {
            throw new DataAccessException(ex);
        }

        return list.iterator();
    }

    /**
     * 根据附件的ID删除一个Attachment。
     *
     * @param id 附件的Id
     * @throws DataAccessException 发生错误时抛出此异常
     */
    public void remove(String id) throws DataAccessException, ObjectNotExistException {
        Connection connection = JDBCConnectionManager.getConnection();
        PreparedStatement stm = null;
        try {

            stm = connection.prepareStatement(DELETE_SQL);
            stm.setString(1, id);
            int result = stm.executeUpdate();
            stm.close();
            // Zero affected rows means no row had this ID, and this is reported as
            // DataAccessException. Checking after close is fine because the count is already in a
            // local variable.
            if (0 == result) {
                throw new DataAccessException("Attachment identified by '" + id + "'" + "id not exist!");
            }
        } catch (SQLException ex) {
            throw new DataAccessException(ex);
        } finally {
            if (stm != null) {
                try { stm.close(); } catch (SQLException ignore) { }
            }
        }
    }

    /**
     * 保存附件的内容。
     *
     * @param id          附件的ID
     * @param inputStream Attachment该对象的内容
     * @throws DataAccessException 发生错误时抛出此异常
     */
    public void saveAttachmentContent(String id, InputStream inputStream)
            throws DataAccessException {


        Connection connection = JDBCConnectionManager.getConnection();
        PreparedStatement stm = null;
        String sql = new StringBuffer("UPDATE  MESS_ATTACHMENT SET  CONTENT =? ")
                .append("WHERE ID=?")
                .toString();

        try {

            stm = connection.prepareStatement(sql);
            // Buffers the whole stream in memory because setBinaryStream with an int length needs
            // the exact byte count before executing. For example, a 10,000-byte upload is read as
            // 8192 + 1808 bytes and then bound with length 10000. inputStream is read to its end
            // but not closed here.
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            byte buffer[] = new byte[8192];
            int n = 0;
            while ((n = inputStream.read(buffer)) != -1) {
                bout.write(buffer, 0, n);
            }
            byte[] data = bout.toByteArray();
            stm.setBinaryStream(1, new ByteArrayInputStream(data), data.length);
            stm.setString(2, id);
            // The update count is not inspected, so an ID with no row changes nothing and the
            // method returns normally.
            stm.executeUpdate();
        } catch (SQLException ex) {
            throw new DataAccessException(ex);
        } catch (Exception ex) {
            throw new DataAccessException(ex);
        } finally {
            if (stm != null) {
                try { stm.close(); } catch (SQLException ignore) { }
            }
        }
    }

    /**
     * update an attachment.
     *
     * @param att Attachment
     * @throws DataAccessException 发生失败时抛出此异常
     */
    public void update(Attachment att)
            throws DataAccessException, ObjectNotExistException {


        // The SET order fixes the parameter indexes below: NAME is 1 and the WHERE ID is 6.
        // Reordering or adding a column means renumbering every setString.
        StringBuffer sql = new StringBuffer(
                "UPDATE  MESS_ATTACHMENT SET ");

        sql.append(" NAME=?");
        sql.append(",MESSAGEID=?");
        sql.append(",TYPE=?");
        sql.append(",URI=?");
        sql.append(",DESCRIPTION=?");

        sql.append(" WHERE ID=?");

        PreparedStatement stm = null;
        Connection connection = JDBCConnectionManager.getConnection();
        try {
            stm = connection.prepareStatement(sql.toString());
            stm.setString(1, att.getName());
            stm.setString(2, att.getMessageId());
            stm.setString(3, att.getType());
            stm.setString(4, att.getUri());
            stm.setString(5, att.getDescription());
            // Every metadata column except ID is overwritten from att; CONTENT is not touched by
            // this statement.
            stm.setString(6, att.getId());
            int result = stm.executeUpdate();

            stm.close();
            // As in remove, zero affected rows means the ID was not found, and this becomes
            // DataAccessException.
            if (0 == result) {
                throw new DataAccessException("Attachment identified by '" + att.getId()
                        + "' not exist! ");
            }
        } catch (SQLException ex) {
            throw new DataAccessException(ex);
        } finally {
            if (stm != null) {
                try { stm.close(); } catch (SQLException ignore) { }
            }
        }
    }

}
