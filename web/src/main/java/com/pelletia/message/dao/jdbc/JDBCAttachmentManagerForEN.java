/*
 * Stores attachment metadata and content in MESS_ATTACHMENT the same way JDBCAttachmentManager
 * does, except for the NAME, URI and DESCRIPTION text. add and update pass those three values
 * through StringUtils.gbkToIso before binding, and get passes them through StringUtils.isoToGbk
 * after reading, so the write and read paths apply paired conversions to the same three columns.
 * ID, MESSAGEID, TYPE and the binary CONTENT are never converted, and getAttachmentIds returns IDs
 * as stored. UnsupportedEncodingException from the conversions is wrapped in DataAccessException
 * like any SQL failure.
 */
package com.pelletia.message.dao.jdbc;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.message.Attachment;
import com.pelletia.message.base.BaseAttachment;
import com.pelletia.message.dao.AttachmentManagerBase;
import com.pelletia.message.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 用于访问持久存储系统中的Attachments。
 */
public class JDBCAttachmentManagerForEN extends AttachmentManagerBase {

    /**
     * Metadata by ID, without CONTENT; NAME, URI and DESCRIPTION come back as stored and are
     * converted in get.
     */
    private static final String SELECT_BY_ID_SQL =
            "SELECT ID,MESSAGEID,TYPE,NAME,URI,DESCRIPTION FROM MESS_ATTACHMENT   " +
            " WHERE ID = ? ";

    /**
     * Matches every attachment row of one message; only the ID column is used, so no conversion
     * applies.
     */
    private static final String SELECT_BY_MESSAGE_ID_SQL =
            "SELECT ID,MESSAGEID,TYPE,NAME,URI,DESCRIPTION FROM MESS_ATTACHMENT   " +
            " WHERE  MESSAGEID = ? ";

    /**
     * Delete by ID; remove turns a zero row count into DataAccessException.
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

        // The connection is fetched before the try block, so a DataAccessException from
        // JDBCConnectionManager propagates directly instead of going through the catch clauses.
        Connection connection = JDBCConnectionManager.getConnection();
        PreparedStatement stm = null;
        try {

            // CONTENT is left out; it is filled later by saveAttachmentContent, which shares no
            // conversion with these text columns.
            StringBuffer sqlCommand = new StringBuffer(
                    "INSERT INTO MESS_ATTACHMENT (ID,MESSAGEID,TYPE,NAME,URI,DESCRIPTION) VALUES ");

            sqlCommand.append("(?,?,?,?,?,?)");

            stm = connection.prepareStatement(sqlCommand.toString());
            // ID, MESSAGEID and TYPE are bound unchanged, because get reads them back without
            // conversion and the two sides must match.
            stm.setString(1, att.getId());
            stm.setString(2, att.getMessageId());
            stm.setString(3, att.getType());
            // Each converted column here must be converted back in get; adding a converted column
            // on one side only would make it read back differently from how it was written.
            stm.setString(4, StringUtils.gbkToIso(att.getName()));
            stm.setString(5, StringUtils.gbkToIso(att.getUri()));
            stm.setString(6, StringUtils.gbkToIso(att.getDescription()));
            stm.executeUpdate();
            stm.close();
        } catch (SQLException ex) {
            throw new DataAccessException(ex);
        } catch (UnsupportedEncodingException ex) {
            throw new DataAccessException(ex);
        } finally {
            // Runs after the explicit close too; closing an already closed statement has no effect
            // under JDBC.
            if (stm != null) {
                try {
                    stm.close();
                } catch (SQLException ignore) {
                }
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

        // Returned unfilled when no row matches, so the isoToGbk calls run only on a found row.
        BaseAttachment attachment = new BaseAttachment();
        try {

            stmt = connection.prepareStatement(SELECT_BY_ID_SQL);
            stmt.setString(1, id);
            rs = stmt.executeQuery();
            if (rs.next()) {
                attachment.setId(rs.getString("ID"));
                attachment.setMessageId(rs.getString("MESSAGEID"));
                attachment.setType(rs.getString("TYPE"));
                // The reverse conversion of the one add and update apply, for the same three
                // columns.
                attachment.setName(StringUtils.isoToGbk(rs.getString("NAME")));
                attachment.setUri(StringUtils.isoToGbk(rs.getString("URI")));
                attachment.setDescription(StringUtils.isoToGbk(rs.getString("DESCRIPTION")));
            }
            rs.close();
            stmt.close();
        } catch (SQLException ex) {
            throw new DataAccessException(ex);
        } catch (UnsupportedEncodingException ex) {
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

            StringBuffer sqlCommand = new StringBuffer(
                    "SELECT CONTENT FROM  MESS_ATTACHMENT WHERE ");

            sqlCommand.append("ID=?");
            stm = connection.prepareStatement(sqlCommand.toString());
            stm.setString(1, id);
            rs = stm.executeQuery();

            // No row means nothing is written and the method returns normally; CONTENT bytes are
            // copied without any text conversion.
            if (rs.next()) {
                cin = rs.getBinaryStream(1);
                // Chunks of up to 8192 bytes; a 5,000-byte attachment is usually copied in one
                // read followed by -1, but the loop does not depend on how many bytes each read
                // returns.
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
            // Each resource is closed separately, with its own error ignored, so one failing close
            // does not stop the others.
            if (cin != null) {
                try {
                    cin.close();
                } catch (IOException ignore) {
                }
            }
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException ignore) {
                }
            }
            if (stm != null) {
                try {
                    stm.close();
                } catch (SQLException ignore) {
                }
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

        // Filled before returning, so the Iterator stays valid after the statement closes; with no
        // matching rows it is empty.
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
            // Zero deleted rows means the ID was unknown; the statement is already closed, and
            // finally closes it again harmlessly.
            if (0 == result) {
                throw new DataAccessException("Attachment identified by '" + id + "'"
                        + "id not exist!");
            }
        } catch (SQLException ex) {
            throw new DataAccessException(ex);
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
     * 保存附件的内容。
     *
     * @param id          附件的ID
     * @param inputStream Attachment该对象的内容
     * @throws DataAccessException 发生错误时抛出此异常
     */
    public void saveAttachmentContent(String id, InputStream inputStream)
            throws DataAccessException {

        String sql = null;
        Connection connection = JDBCConnectionManager.getConnection();
        PreparedStatement stm = null;
        sql = new StringBuffer("UPDATE  MESS_ATTACHMENT SET  CONTENT =? ")
                .append("WHERE ID=?")
                .toString();
        try {
            stm = connection.prepareStatement(sql);
            // The whole input is buffered so its exact length can be passed to setBinaryStream.
            // For example, 16,384 bytes are read as two full 8192-byte chunks and bound with
            // length 16384.
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            byte buffer[] = new byte[8192];
            int n = 0;
            while ((n = inputStream.read(buffer)) != -1) {
                bout.write(buffer, 0, n);
            }
            byte[] content = bout.toByteArray();
            stm.setBinaryStream(1, new ByteArrayInputStream(content), content.length);
            stm.setString(2, id);
            // The update count is not checked, so an unknown ID changes no row and returns
            // normally; inputStream is left open for the caller.
            stm.executeUpdate();
        } catch (SQLException ex) {
            throw new DataAccessException(ex);
        } catch (Exception ex) {
            throw new DataAccessException(ex);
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
     * update an attachment.
     *
     * @param att Attachment
     * @throws DataAccessException 发生失败时抛出此异常
     */
    public void update(Attachment att)
            throws DataAccessException, ObjectNotExistException {

        Connection connection = JDBCConnectionManager.getConnection();
        PreparedStatement stm = null;

        try {
            StringBuffer sql = new StringBuffer(
                    "UPDATE  MESS_ATTACHMENT SET ");

            // Parameter indexes follow this SET order and end with ID at 6 in the WHERE clause.
            sql.append(" NAME=?");
            sql.append(",MESSAGEID=?");
            sql.append(",TYPE=?");
            sql.append(",URI=?");
            sql.append(",DESCRIPTION=?");

            sql.append(" WHERE ID=?");

            stm = connection.prepareStatement(sql.toString());
            // Only NAME, URI and DESCRIPTION are converted, matching add and get; MESSAGEID, TYPE
            // and ID are bound as given.
            stm.setString(1, StringUtils.gbkToIso(att.getName()));
            stm.setString(2, att.getMessageId());
            stm.setString(3, att.getType());
            stm.setString(4, StringUtils.gbkToIso(att.getUri()));
            stm.setString(5, StringUtils.gbkToIso(att.getDescription()));
            stm.setString(6, att.getId());
            int result = stm.executeUpdate();

            stm.close();
            // Zero affected rows means no attachment had this ID, and this becomes
            // DataAccessException.
            if (0 == result) {
                throw new DataAccessException("Attachment identified by '" + att.getId()
                        + "' not exist! ");
            }

        } catch (SQLException ex) {
            throw new DataAccessException(ex);
        } catch (UnsupportedEncodingException ex) {
            throw new DataAccessException(ex);
        } finally {
            if (stm != null) {
                try {
                    stm.close();
                } catch (SQLException ignore) {
                }
            }
        }

    }

}
