/*
 * Keeps name/value attribute pairs for templates in EFORM_EXTATTRIBUTE, where PARENTID holds the
 * template id and CLASSNAME records which class wrote each row. Writes only insert, one row per
 * map entry in a batch; no statement updates existing rows, so a set is replaced by removing it
 * first. Reads return every pair of a template whatever its class. Names and values go through
 * gbkToIso on write and isoToGbk on read, and the two must stay paired.
 */
package com.pelletia.eform.service.dao.jdbc;

import com.pelletia.eform.service.dao.EFormExtAttributeDAOBase;
import com.pelletia.exception.DataAccessException;
import com.pelletia.sd_tax.common.util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JDBCEFormExtAttributeDAO extends EFormExtAttributeDAOBase {



	
	private static final String INSERT = "INSERT INTO EFORM_EXTATTRIBUTE (PARENTID,NAME,VALUE,CLASSNAME) VALUES (?,?,?,?)";

    private static final String DELETE = "DELETE FROM EFORM_EXTATTRIBUTE WHERE PARENTID =? AND CLASSNAME =?";

    private static final String DELETE_BY_TEMPLATE = "DELETE FROM EFORM_EXTATTRIBUTE WHERE PARENTID =?";
    
    /**
     * Has no CLASSNAME filter, so attributes written by different classes come back merged in one
     * map.
     */
    private static final String SELECT_NAMEANDVALUE = "SELECT NAME,VALUE FROM EFORM_EXTATTRIBUTE WHERE PARENTID =?";
    
    
    
    public JDBCEFormExtAttributeDAO() {
        
    }

    private static void close(ResultSet rs, PreparedStatement stmt) {
        try { if (rs != null) rs.close(); } catch (SQLException ignore) { }
        try { if (stmt != null) stmt.close(); } catch (SQLException ignore) { }
    }

    /**
     * Fills a HashMap keyed by attribute name, so when two rows share a name the row read later
     * wins. A template with no rows gives an empty map.
     */
    @Override
	public Map getAttributes(String templateId) throws DataAccessException {

        Map map = new HashMap();

        Connection connection = JDBCConnectionManager.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            stmt = connection.prepareStatement(SELECT_NAMEANDVALUE);
            stmt.setString(1, templateId);
            rs = stmt.executeQuery();
            while (rs.next()) {
                String name = com.pelletia.sd_tax.common.util.StringUtil.isoToGbk(rs.getString("NAME"));
                String value = com.pelletia.sd_tax.common.util.StringUtil.isoToGbk(rs.getString("VALUE"));
                map.put(name, value);
            }
            rs.close();
            stmt.close();
        } catch (SQLException sqle) {
            throw new DataAccessException(sqle);
        } finally {
            close(rs, stmt);
        }
        return map;
    }

    /**
     * Deletes every attribute row of the template, whichever class wrote it. Matching no rows is
     * not an error.
     */
    @Override
	public void removeAttributes(String templateId) throws DataAccessException {

        Connection connection = JDBCConnectionManager.getConnection();
        PreparedStatement stmt = null;

        try {
            stmt = connection.prepareStatement(DELETE_BY_TEMPLATE);
            stmt.setString(1, templateId);
            stmt.executeUpdate();
            stmt.close();
        } catch (SQLException e) {
            throw new DataAccessException(e);
        } finally {
            close(null, stmt);
        }
    }
    
    /**
     * Limits the delete to rows written under the given class name, so attributes of other classes
     * stay in place.
     */
    @Override
	public void removeAttributes(String templateId, String className) throws DataAccessException {

        Connection connection = JDBCConnectionManager.getConnection();
        PreparedStatement stmt = null;

        try {
            stmt = connection.prepareStatement(DELETE);
            stmt.setString(1, templateId);
			stmt.setString(2, className);
            stmt.executeUpdate();
            stmt.close();
        } catch (SQLException e) {
            throw new DataAccessException(e);
        } finally {
            close(null, stmt);
        }
    }

 	 
    /**
     * Adds one INSERT per map entry to a batch, each tagged with the template id and
     * getClassName(), and sends them all with one executeBatch. Keys and values are cast to
     * String, so other types throw ClassCastException. Values are trimmed by
     * com.pelletia.util.StringUtil before the encoding helper converts them.
     */
    @Override
	public void updateExtAttributes(String templateId, Map attributes)
            throws DataAccessException {

            Connection connection = JDBCConnectionManager.getConnection();
            PreparedStatement statement = null;

            try {
                statement = connection.prepareStatement(INSERT);

                Iterator extendFieldNames = attributes.keySet().iterator();

                while (extendFieldNames.hasNext()) {
                	String extendFieldName = (String)extendFieldNames.next();
                	String extendFieldNameValue = com.pelletia.util.StringUtil.trim((String)attributes.get(extendFieldName));
                	
                    statement.setString(1, templateId);
                    statement.setString(2,StringUtil.gbkToIso(extendFieldName));
                    statement.setString(3,StringUtil.gbkToIso(extendFieldNameValue));
                    statement.setString(4,getClassName());
                    statement.addBatch();
                }
                statement.executeBatch();
                statement.close();

            } catch (SQLException e) {
                throw new DataAccessException(e);
            } finally {
                close(null, statement);
            }
 		
 		

 	}

}
