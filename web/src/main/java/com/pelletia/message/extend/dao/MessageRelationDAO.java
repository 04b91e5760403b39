/*
 * Runs the SQL for the MESS_MESS_RELATION table, whose rows each link a MESSAGEID to a
 * RELATIONEDMESSAGEID. The two queries read the table in opposite directions, and the two deletes
 * clear links by either end. Every method gets a connection from the shared JDBCDataSource and
 * uses one PreparedStatement for the work. It closes the statement and any result set in finally,
 * ignoring errors from closing, and leaves the connection open. Database errors are converted to
 * DataAccessException. Query results are copied into a list, so callers get a plain iterator that
 * is still usable after the result set is closed.
 */
package com.pelletia.message.extend.dao;

import com.pelletia.commons.datasource.jdbc.JDBCDataSource;
import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 消息关联库数据操作对象
 * 
 */
public class MessageRelationDAO {
    /**
     * Given a related message, this selects the source messages that point to it.
     */
    private final static String SELECT_MESSAGE_IDS_SQL = "SELECT MESSAGEID FROM MESS_MESS_RELATION WHERE RELATIONEDMESSAGEID=?  ";
    /**
     * Given a source message, this selects the messages it points to.
     */
    private final static String SELECT_RELATIONED_MESSAGE_IDS_SQL = "SELECT RELATIONEDMESSAGEID FROM MESS_MESS_RELATION WHERE MESSAGEID=?  ";
    /**
     * The column order matches the order of the setString calls in add: the source id first, then
     * the related id.
     */
    private final static String INSERT_SQL = "INSERT INTO MESS_MESS_RELATION (MESSAGEID,RELATIONEDMESSAGEID) VALUES (?,?)";
    /**
     * Every row for the source message is deleted together, however many related messages it has.
     */
    private final static String DELETE_BY_MESSAGE_ID_SQL = "  DELETE FROM  MESS_MESS_RELATION WHERE MESSAGEID = ? ";
    /**
     * Every row that points at the related message is deleted together.
     */
    private final static String DELETE_BY_RELATIONED_MESSAGE_ID_SQL = "  DELETE FROM  MESS_MESS_RELATION WHERE RELATIONEDMESSAGEID = ? ";

    /**
     * 
     * 构造函数
     * 
     */
    public MessageRelationDAO() {
    }

    /**
     * 插入一条消息关联信息
     * @param messageId
     * @param relationedMessageId
     * 
     * @throws com.pelletia.exception.DataAccessException
     */
    public void add(String messageId, String relationedMessageId) throws DataAccessException {
        // The connection is only borrowed here: only the statement is closed in finally.
        Connection connection = JDBCDataSource.getJDBCDataSource().getConnection();
        PreparedStatement pst = null;
        try {
            pst = connection.prepareStatement(INSERT_SQL);
            pst.setString(1, messageId);
            pst.setString(2, relationedMessageId);
            // The returned update count is ignored, so a duplicate pair is accepted or rejected
            // only by the table's constraints. Such a rejection would arrive as an SQLException
            // and become DataAccessException.
            pst.executeUpdate();
        } catch (SQLException e) {
            throw new DataAccessException(e);
        } finally {
            // A failure while closing is dropped on purpose, so it cannot hide an earlier
            // exception or turn a completed insert into an error.
            try {
                if (pst != null) {
                    pst.close();
                    pst = null;
                }
            } catch (SQLException e) {

            }
        }
    }

    /**
     * 通过relationedMessageId取得MessageIds
     * @param relationedMessageId
     * @return Iterator
     * @throws DataAccessException
     */
    public Iterator getMessageIds(String relationedMessageId) throws DataAccessException {

        Connection connection = JDBCDataSource.getJDBCDataSource().getConnection();
        PreparedStatement pst = null;
        ResultSet rs = null;
        // Rows are gathered into this list so the cursor can be released before returning. No
        // matches gives an empty iterator, not null.
        ArrayList messageIds = new ArrayList();
        try {
            pst = connection.prepareStatement(SELECT_MESSAGE_IDS_SQL);
            pst.setString(1, relationedMessageId);
            rs = pst.executeQuery();

            while (rs.next()) {
                // A NULL MESSAGEID would be stored as a null element, so callers such as
                // getMessages would pass null into their loader.
                messageIds.add(rs.getString("MESSAGEID"));
            }
        } catch (SQLException e) {
            throw new DataAccessException(e);
        } finally {
            // The result set is closed before the statement that produced it.
            try {
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
                if (pst != null) {
                    pst.close();
                    pst = null;
                }
            } catch (SQLException e) {

            }
        }
        // The iterator is over a detached copy, so it stays valid after the statement is closed.
        return messageIds.iterator();
    }

    /**
     * 通过messageId取得RelationedMessageIds
     * @param messageId
     * @return Iterator
     * @throws DataAccessException
     */
    public Iterator getRelationedMessageIds(String messageId) throws DataAccessException {

        // This has the same structure as getMessageIds, with the filter and the returned column
        // swapped to go in the forward direction.
        Connection connection = JDBCDataSource.getJDBCDataSource().getConnection();
        PreparedStatement pst = null;
        ResultSet rs = null;
        ArrayList messageIds = new ArrayList();
        try {
            pst = connection.prepareStatement(SELECT_RELATIONED_MESSAGE_IDS_SQL);
            pst.setString(1, messageId);
            rs = pst.executeQuery();

            // The ids come back in the order the database returns them, since the query has no
            // ORDER BY.
            while (rs.next()) {
                messageIds.add(rs.getString("RELATIONEDMESSAGEID"));
            }
        } catch (SQLException e) {
            throw new DataAccessException(e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
                if (pst != null) {
                    pst.close();
                    pst = null;
                }
            } catch (SQLException e) {

            }
        }
        // An empty iterator means the message has no outgoing links.
        return messageIds.iterator();
    }

    /**
     * 通过原消息id删除关联信息
     * @param messageId
     * @throws DataAccessException
     * @throws ObjectNotExistException
     */
    public void remove(String messageId) throws DataAccessException, ObjectNotExistException {
        Connection connection = JDBCDataSource.getJDBCDataSource().getConnection();
        PreparedStatement pst = null;
        try {
            pst = connection.prepareStatement(DELETE_BY_MESSAGE_ID_SQL);
            pst.setString(1, messageId);
            // Zero deleted rows is treated as failure. For example, calling this for a message
            // with no links throws instead of quietly doing nothing.
            if (0 == pst.executeUpdate()) {
                // This DataAccessException is not an SQLException, so the catch below does not
                // wrap it a second time.
                throw new DataAccessException("Message identified by '" + messageId
                        + "'messageId not exist!");
            }
        } catch (SQLException e) {
            throw new DataAccessException(e);
        } finally {
            try {
                if (pst != null) {
                    pst.close();
                    pst = null;
                }
            } catch (SQLException e) {

            }
        }
    }

    /**
     *  通过关联消息id删除关联信息
     * @param relationedMessageId
     * @throws DataAccessException
     * @throws ObjectNotExistException
     */
    public void removeByRelationedMessage(String relationedMessageId) throws DataAccessException,
            ObjectNotExistException {
        Connection connection = JDBCDataSource.getJDBCDataSource().getConnection();
        PreparedStatement pst = null;
        try {
            pst = connection.prepareStatement(DELETE_BY_RELATIONED_MESSAGE_ID_SQL);
            pst.setString(1, relationedMessageId);
            // The zero-row rule also holds for the related side: if no link points at
            // relationedMessageId, the call throws.
            if (0 == pst.executeUpdate()) {
                throw new DataAccessException("Message identified by '" + relationedMessageId
                        + "'relationedMessageId not exist!");
            }
        } catch (SQLException e) {
            // Only SQL failures from prepare, bind or execute get here. The "not exist" exception
            // above passes through unchanged.
            throw new DataAccessException(e);
        } finally {
            try {
                if (pst != null) {
                    pst.close();
                    pst = null;
                }
            } catch (SQLException e) {

            }
        }
    }
}
