package com.pelletia.eform.service.dao.jdbc;

import com.pelletia.eform.service.TemplateRegInfo;
import com.pelletia.exception.DataAccessException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * <p>Title: 电子表单模板的文件存储接口</p>
 * The template DAO for databases that keep the .xsn in a binary column (PostgreSQL's BYTEA): the bytes are
 * written as they are, in the caller's transaction.
 */
public class JDBCTemplateRegInfoDAOforPostgreSQL extends JDBCTemplateRegInfoDAO
{
    public void updateContent(TemplateRegInfo templateRegInfo) throws DataAccessException
    {
        Connection connection = JDBCConnectionManager.getConnection();
        PreparedStatement pstmt = null;
        try
        {
            pstmt = connection.prepareStatement(
                    "UPDATE EFORM_TEMPLATEREGINFO SET TEMPLATECONTENT=? WHERE ID=?");
            pstmt.setBytes(1, templateRegInfo.getTemplateContent());
            pstmt.setString(2, templateRegInfo.getId());
            pstmt.executeUpdate();
            pstmt.close();
        }
        catch (SQLException es)
        {
            throw new DataAccessException(es);
        }
        finally
        {
            if (pstmt != null)
            {
                try
                {
                    pstmt.close();
                }
                catch (SQLException ignored)
                {
                }
            }
        }
    }
}
