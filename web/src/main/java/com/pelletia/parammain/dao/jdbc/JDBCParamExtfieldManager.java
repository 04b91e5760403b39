/*
 * Stores and loads extension-field records in the PARAM_EXTFIELD table through JDBC, one row per
 * ParamExtfield. Every method takes a connection from JDBCConnectionManager, prepares one of the
 * SQL constants below, binds values by position and wraps any SQLException in DataAccessException.
 * The boolean empty flag is written as the string "1" or "0" and read back by comparing with "1".
 * Reads fill a new BaseParamExtfield, lookups and updates that match no row throw
 * ObjectNotExistException, and the id listing returns the ids of one class in ascending order.
 */
package com.pelletia.parammain.dao.jdbc;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.parammain.ParamExtfield;
import com.pelletia.parammain.base.BaseParamExtfield;
import com.pelletia.parammain.dao.ParamExtfieldManagerBase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

public class JDBCParamExtfieldManager extends ParamExtfieldManagerBase {

    /**
     * Used by getParamExtfieldIds; the ORDER BY makes the returned iterator run in ascending ID
     * order within one class.
     */
    private static final String QUERY_PARAMEXTFIELD_IDS_BY_CLASSID =
    	"SELECT ID FROM PARAM_EXTFIELD WHERE  CLASSID=? ORDER BY ID ASC";

    private static final String QUERY_PARAMEXTFIELD =
    	"SELECT ID,CLASSID,NAME,TYPE,LENGTH,EMPTY,DISPLAY,INPUTTAG FROM PARAM_EXTFIELD WHERE ID=?";

    /**
     * Matches NAME only within one CLASSID; if several rows match, getByName reads just the first
     * one.
     */
    private static final String QUERY_PARAMEXTFIELD_BY_NAME =
    	"SELECT ID,CLASSID,NAME,TYPE,LENGTH,EMPTY,DISPLAY,INPUTTAG FROM PARAM_EXTFIELD WHERE NAME=? AND CLASSID=?";

    private static final String DELETE_PARAMEXTFIELD =
    	"DELETE FROM PARAM_EXTFIELD WHERE ID = ? ";

    private static final String INSERT_PARAMEXTFIELD =
    	"INSERT INTO PARAM_EXTFIELD (ID,CLASSID,NAME,TYPE,LENGTH,EMPTY,DISPLAY,INPUTTAG)  VALUES (?,?,?,?,?,?,?,?)";

    /**
     * ID is bound last (index 8) here, while the insert binds it first, so the parameter indexes
     * in update and add differ for every column.
     */
    private static final String UPDATE_PARAMEXTFIELD =
    	"UPDATE  PARAM_EXTFIELD SET CLASSID=?,NAME=?,TYPE=?,LENGTH=?,EMPTY=?,DISPLAY=?,INPUTTAG=? WHERE ID=? ";

    public JDBCParamExtfieldManager() {
        super();
    }

    public void add(ParamExtfield paramExtfield)
        throws DataAccessException {

	try {
            Connection connection =
                JDBCConnectionManager.getConnection();

            PreparedStatement stmt = connection.prepareStatement(INSERT_PARAMEXTFIELD);
            // The inner try/finally closes the statement even when binding or executeUpdate
            // throws; the SQLException still reaches the outer catch.
            try {

            stmt.setString(1, paramExtfield.getId());
            stmt.setString(2, paramExtfield.getClassId());
            stmt.setString(3, paramExtfield.getName());
            stmt.setString(4, paramExtfield.getType());
            stmt.setInt(5, paramExtfield.getLength());
            // Stores the flag as "1" for true and "0" for false; get and getByName turn only "1"
            // back into true.
            stmt.setString(6, paramExtfield.isEmpty() ? "1" : "0");
            stmt.setString(7, paramExtfield.getDisplay());
            stmt.setString(8, paramExtfield.getInputTag());

            stmt.executeUpdate();
            } finally {
                stmt.close();
            }

        } catch (SQLException sql) {
            throw new DataAccessException(sql);
        }
    }

    /**
     * Deletes the row with the given id; the id is not checked beforehand, so a missing row is
     * detected only from the update count.
     */
    public void remove(String paramExtfieldId)
        throws DataAccessException, ObjectNotExistException {

        Connection connection = JDBCConnectionManager.getConnection();
        PreparedStatement stmt = null;

        try {
            stmt = connection.prepareStatement(DELETE_PARAMEXTFIELD);

            stmt.setString(1, paramExtfieldId);

            int count = stmt.executeUpdate();

            stmt.close();

            // A count of 0 means no row had that id, and this case is reported as
            // DataAccessException with the id in the message.
            if (count==0) {
                throw new DataAccessException(
                    new StringBuffer("ParamExtfield identified by ")
					.append(paramExtfieldId)
					.append(" is not exist")
					.toString());
            }
			
        } catch (SQLException sqle) {
            throw new DataAccessException(sqle);
        }
    }

    public void update(ParamExtfield paramExtfield)
        throws DataAccessException, ObjectNotExistException {

        try {
            Connection connection =
                JDBCConnectionManager.getConnection();

            PreparedStatement stmt = connection.prepareStatement(UPDATE_PARAMEXTFIELD);

            stmt.setString(1, paramExtfield.getClassId());
            stmt.setString(2, paramExtfield.getName());
            stmt.setString(3, paramExtfield.getType());
            stmt.setInt(4, paramExtfield.getLength());
            stmt.setString(5, paramExtfield.isEmpty()? "1" : "0");
            stmt.setString(6, paramExtfield.getDisplay());
            stmt.setString(7, paramExtfield.getInputTag());
            stmt.setString(8, paramExtfield.getId());
			
            // executeUpdate returns the number of rows changed; 0 means no row has the object's
            // id, so nothing was written.
            int count = stmt.executeUpdate();
            stmt.close();

            if (count==0) {
                throw new ObjectNotExistException(
                    new StringBuffer("ParamExtfield identified by ")
					.append(paramExtfield.getId())
					.append(" is not exist")
					.toString());
            }

        } catch (ObjectNotExistException notExist) {
            throw notExist;
        } catch (Exception sql) {
			throw new DataAccessException(sql);
		}
    }

    /**
     * Reads the single row whose ID matches and copies each column into a new BaseParamExtfield.
     */
    public ParamExtfield get(String paramExtfieldId)
        throws DataAccessException, ObjectNotExistException {

        BaseParamExtfield paramExtfield=null;

        try {
            PreparedStatement stmt = null;
            ResultSet result=null;

            Connection connection = JDBCConnectionManager.getConnection();
            stmt = connection.prepareStatement(QUERY_PARAMEXTFIELD);
            stmt.setString(1, paramExtfieldId);

            result = stmt.executeQuery();

            // No matching row: result and statement are closed before throwing, and
            // ObjectNotExistException passes the SQLException catch unchanged.
            if (!result.next()) {
                result.close();
                stmt.close();

                throw new ObjectNotExistException(
                    new StringBuffer("ParamExtfield idenfied by '")
                    .append(paramExtfieldId)
                    .append("' not exist!")
                    .toString());
            }

            paramExtfield = new BaseParamExtfield();

            paramExtfield.setId(result.getString("ID"));
            paramExtfield.setClassId(result.getString("CLASSID"));
            paramExtfield.setName(result.getString("NAME"));
            paramExtfield.setType(result.getString("TYPE"));
            paramExtfield.setLength(result.getInt("LENGTH"));
            // Any EMPTY value other than "1", for example "0", maps to false.
            paramExtfield.setEmpty(
				result.getString("EMPTY").equals("1")?true:false
				);
            paramExtfield.setDisplay(
				result.getString("DISPLAY"));
            paramExtfield.setInputTag(
				result.getString("INPUTTAG"));

            result.close();
            stmt.close();
			
        } catch (SQLException sql) {
            throw new DataAccessException(sql);
        }

        return paramExtfield ;
    }
    
    /**
     * Looks up a field by name within one class id; the row is mapped the same way as in get.
     */
    public ParamExtfield getByName(String paramExtfieldName,String paramClassId)
        throws DataAccessException, ObjectNotExistException {

        BaseParamExtfield paramExtfield=null;

        try {
            PreparedStatement stmt = null;
            ResultSet result = null;

            Connection connection = JDBCConnectionManager.getConnection();
            stmt = connection.prepareStatement(QUERY_PARAMEXTFIELD_BY_NAME);
            stmt.setString(1, paramExtfieldName);
            stmt.setString(2, paramClassId);

            result = stmt.executeQuery();

            if (!result.next()) {
                result.close();
                stmt.close();

                throw new ObjectNotExistException(
                    new StringBuffer("ParamExtfield idenfied by '")
                    .append(paramExtfieldName)
                    .append("' not exist!")
                    .toString());
            }

            paramExtfield = new BaseParamExtfield();

            paramExtfield.setId(result.getString("ID"));
            paramExtfield.setClassId(result.getString("CLASSID"));
            paramExtfield.setName(result.getString("NAME"));
            paramExtfield.setType(result.getString("TYPE"));
            paramExtfield.setLength(result.getInt("LENGTH"));
            paramExtfield.setEmpty(
				result.getString("EMPTY").equals("1")?true:false
				);
            paramExtfield.setDisplay(
				result.getString("DISPLAY"));
            paramExtfield.setInputTag(
				result.getString("INPUTTAG"));

            result.close();
            stmt.close();
        } catch (SQLException sql) {
            throw new DataAccessException(sql);
        }

        return paramExtfield ;
    }

    /**
     * Collects every ID of the given class into a list before returning, so an unknown class id
     * gives an empty iterator rather than null.
     */
    public Iterator getParamExtfieldIds(String paramClassId)
        throws DataAccessException {

        ArrayList paramExtfieldIds = new ArrayList();

        try {
            Connection connection = JDBCConnectionManager.getConnection();

            PreparedStatement stmt =
                connection.prepareStatement(QUERY_PARAMEXTFIELD_IDS_BY_CLASSID);

            stmt.setString(1, paramClassId);

            ResultSet rs = stmt.executeQuery();
			
            while (rs.next()) {
                paramExtfieldIds.add(rs.getString("ID"));
            }
			
            stmt.close();
			
        } catch (SQLException sqle) {
            throw new DataAccessException(sqle);
        }

        return paramExtfieldIds.iterator();
    }
}
