/*
 * Overrides only the content methods of JDBCUploadResourceManager so the CONTENT column is handled
 * as an Oracle BLOB through oracle.sql.BLOB. Reading fetches the BLOB and streams it to the
 * caller. Writing is a two-step transaction: the column is reset to empty_blob(), then the row is
 * selected FOR UPDATE to get a writable BLOB, the input is streamed into it, and the transaction
 * commits. Both methods need the Oracle JDBC driver, since the result of getBlob is cast to BLOB.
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

/**
 * Oracle数据库特殊处理BLOB字段
 */
public class JDBCUploadResourceManagerOracle extends JDBCUploadResourceManager {
    @Override
    public void getUploadResourceContent(String uploadResourceId,
            OutputStream content) throws DataAccessException {
        Connection conn = JDBCConnectionManager.getConnection();
        PreparedStatement stmt = null;
        ResultSet rsLob = null;
        InputStream is = null;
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
                is = ((BLOB) rsLob.getBlob("CONTENT")).getBinaryStream();
                byte[] buffer = new byte[8192];
                int length;
                while ((length = is.read(buffer)) != -1) {
                    content.write(buffer, 0, length);
                }
                // Each resource is set to null once closed, so the finally block closes only what
                // an exception left open.
                is.close();
                is = null;
            }
            if (rsLob != null) {
                rsLob.close();
                rsLob = null;
            }
            if (stmt != null) {
                stmt.close();
                stmt = null;
            }

        } catch (SQLException e) {
            throw new DataAccessException(e);
        } catch (Exception e) {
            throw new DataAccessException(e);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
            }
            try {
                if (rsLob != null) {
                    rsLob.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException e) {
            }
        }
    }

    /**
     * If no row has the ID, the select returns nothing, no bytes are written and the commit still
     * succeeds.
     */
    @Override
    public void saveUploadResourceContent(String uploadResourceId,
            InputStream content) throws DataAccessException {
        Connection conn = JDBCConnectionManager.getConnection();
        PreparedStatement stmt = null;
        ResultSet rsUpdate = null;
        OutputStream outs = null;

        String sql = new StringBuffer().append("UPDATE ").append(" MESS_UPLOAD_RESOURCE SET ").append(" CONTENT =empty_blob()")
        .append(" WHERE ID=?").toString();
        try {
            // Auto-commit must be off so the empty_blob() update, the row lock taken by FOR UPDATE
            // and the written bytes all belong to one transaction ending at commit or rollback. It
            // is not switched back on afterwards.
            conn.setAutoCommit(false);
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, uploadResourceId);
            // The empty BLOB gives the row a locator that the following select can return for
            // writing.
            stmt.executeUpdate();
            stmt.close();
            stmt = conn.prepareStatement(new StringBuffer().append("SELECT CONTENT ").append(" FROM MESS_UPLOAD_RESOURCE")
            				.append(" WHERE ").append(" ID=?")
                            .append(" FOR UPDATE").toString());
            stmt.setString(1, uploadResourceId);
            rsUpdate = stmt.executeQuery();


            if (rsUpdate.next()) {
                outs = ((BLOB) rsUpdate.getBlob(1)).getBinaryOutputStream();
                byte[] buffer = new byte[8192];
                int length = 0;
                while ((length = content.read(buffer)) != -1) {
                    outs.write(buffer, 0, length);
                }
                // Unlike the parent's version, this one closes the caller's input stream after
                // copying.
                content.close();
                outs.close();
                outs = null;
            }
            if (rsUpdate != null) {
                rsUpdate.close();
                rsUpdate = null;
            }
            if (stmt != null) {
                stmt.close();
                stmt = null;
            }
            conn.commit();
        } catch (SQLException e) {
            try {
                // If the rollback itself fails, that failure is thrown instead of the original
                // exception.
                conn.rollback();
            } catch (SQLException e1) {
                throw new DataAccessException(e1);
            }
            throw new DataAccessException(e);
        } catch (Exception e) {
            try {
                conn.rollback();
            } catch (SQLException e1) {
                throw new DataAccessException(e1);
            }
            throw new DataAccessException(e);
        } finally {
            try {
                if (outs != null) {
                    outs.close();
                }
            } catch (Exception e) {
            }
            try {
                if (rsUpdate != null) {
                    rsUpdate.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException e) {
            }
        }
    }
}
