/*
 * Replaces the two content methods of JDBCAttachmentManager with versions that use the
 * oracle.sql.BLOB API, and inherits the metadata methods unchanged. Reading casts the CONTENT Blob
 * to BLOB and streams it to the caller's output. Writing resets CONTENT to empty_blob(), locks the
 * row with SELECT ... FOR UPDATE and writes through the BLOB's output stream. The whole write runs
 * in one transaction, committed at the end or rolled back on failure. The casts need the Oracle
 * driver's Blob type, and any other type fails with a ClassCastException that is wrapped in
 * DataAccessException.
 */
package com.pelletia.message.dao.jdbc;

import com.pelletia.exception.DataAccessException;

import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sql.BLOB;

public class JDBCAttachmentManagerOracle extends JDBCAttachmentManager {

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

            if (rs.next()) {
                // A NULL CONTENT gives a null Blob here, and the resulting NullPointerException is
                // wrapped in DataAccessException by the catch (Exception) clause.
                cin = ((BLOB) rs.getBlob("CONTENT")).getBinaryStream();
                byte buffer[] = new byte[8192];
                int n = 0;
                while ((n = cin.read(buffer)) != -1) {
                    output.write(buffer, 0, n);
                }
                cin.close();
                // Nulling each resource after a successful close tells the finally block it needs
                // no second close.
                cin = null;
            }
            if (rs != null) {
                rs.close();
                rs = null;
            }
            if (stm != null) {
                stm.close();
                stm = null;
            }
        } catch (SQLException ex) {
            throw new DataAccessException(ex);
        } catch (Exception ex) {
            throw new DataAccessException(ex);
        } finally {
            try {
                if (cin != null) {
                    cin.close();
                }
            } catch (Exception ex) {
                // Close failures in finally are printed rather than thrown, so they cannot replace
                // an exception from the try block.
                ex.printStackTrace();
            }
            try {
                if (rs != null) {
                    rs.close();
                }
                if (stm != null) {
                    stm.close();
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 保存附件的内容。<br>
     * 先将内容置为empty_blob()，再锁定该行并通过BLOB的输出流写入。
     *
     * @param id          附件的ID
     * @param inputStream Attachment该对象的内容
     * @throws DataAccessException 发生错误时抛出此异常
     */
    public void saveAttachmentContent(String id, InputStream inputStream)
            throws DataAccessException {

        Connection connection = JDBCConnectionManager.getConnection();
        PreparedStatement stm = null;
        ResultSet rs = null;
        OutputStream cout = null;
        String sql = new StringBuffer("UPDATE  MESS_ATTACHMENT SET  CONTENT =empty_blob() ")
                .append("WHERE ID=?")
                .toString();

        try {

            // Turning auto-commit off makes the empty_blob() reset, the row lock taken by FOR
            // UPDATE and the BLOB writes one transaction, which the commit or rollback below ends.
            connection.setAutoCommit(false);

            stm = connection.prepareStatement(sql);
            stm.setString(1, id);
            // empty_blob() gives the row a LOB locator to write into, which a NULL CONTENT would
            // lack. It also drops the old bytes, so shorter new content leaves no leftover tail.
            stm.executeUpdate();
            stm.close();
            // FOR UPDATE locks the row until commit or rollback, so the locator returned can be
            // written through without another session changing it.
            stm = connection.prepareStatement(new StringBuffer("SELECT CONTENT ")
                    .append(" FROM MESS_ATTACHMENT")
                    .append(" WHERE  ID=?")
                    .append(" FOR UPDATE")
                    .toString());
            stm.setString(1, id);
            rs = stm.executeQuery();

            // 从database拿到blob，调用其getBinaryOutputStream向库中写
            if (rs.next()) {

                // Streams chunks of up to 8192 bytes straight into the database BLOB, so unlike
                // the base class nothing is buffered whole in memory. inputStream is closed here
                // only after it has been fully read.
                cout = ((BLOB) rs.getBlob(1)).getBinaryOutputStream();
                byte buffer[] = new byte[8192];
                int n = 0;
                while ((n = inputStream.read(buffer)) != -1) {
                    cout.write(buffer, 0, n);
                }
                inputStream.close();
                cout.close();
                cout = null;
            }
            // Reached with or without a row. When no row has this ID, nothing was written and the
            // commit below still succeeds, so an unknown ID returns normally.
            if (rs != null) {
                rs.close();
                rs = null;
            }
            if (stm != null) {
                stm.close();
                stm = null;
            }
            connection.commit();

        } catch (SQLException ex) {
            try {
                // Any failure triggers the rollback. A failed rollback is printed, and the
                // original error is the one thrown.
                connection.rollback();
            } catch (SQLException sqlex) {
                sqlex.printStackTrace();
            }
            throw new DataAccessException(ex);
        } catch (Exception ex) {
            // Non-SQL failures, such as an IOException from the input stream, roll back the same
            // way, so the row keeps its earlier content instead of an empty BLOB.
            try {
                connection.rollback();
            } catch (SQLException sqlex) {
                sqlex.printStackTrace();
            }
            throw new DataAccessException(ex);
        } finally {
            try {
                if (cout != null) {
                    cout.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                if (rs != null) {
                    rs.close();
                }
                if (stm != null) {
                    stm.close();
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }

    }
}
