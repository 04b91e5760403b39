/*
 * Stores and loads PARAM_EXTFIELD rows through JDBC like the plain manager, with the same SQL, but
 * passes NAME and DISPLAY through a charset round trip. On write, text is encoded to GBK bytes and
 * each byte is read as one ISO-8859-1 char, so the column holds one char per byte; on read, the
 * chars are turned back into bytes and decoded as GBK. getByName converts its search name the same
 * way so it can match stored values. Other columns, including ids and the "1"/"0" empty flag, are
 * handled as in the plain manager, and a missing charset surfaces as DataAccessException.
 */
package com.pelletia.parammain.dao.jdbc;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.parammain.ParamExtfield;
import com.pelletia.parammain.base.BaseParamExtfield;
import com.pelletia.parammain.dao.ParamExtfieldManagerBase;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Variant that stores NAME and DISPLAY as GBK bytes re-read as ISO-8859-1.
 */
public class JDBCParamExtfieldManagerForEN extends ParamExtfieldManagerBase {

    private static final String QUERY_PARAMEXTFIELD_IDS_BY_CLASSID =
    	"SELECT ID FROM PARAM_EXTFIELD WHERE  CLASSID=? ORDER BY ID ASC";

    private static final String QUERY_PARAMEXTFIELD =
    	"SELECT ID,CLASSID,NAME,TYPE,LENGTH,EMPTY,DISPLAY,INPUTTAG FROM PARAM_EXTFIELD WHERE ID=?";

    private static final String QUERY_PARAMEXTFIELD_BY_NAME =
    	"SELECT ID,CLASSID,NAME,TYPE,LENGTH,EMPTY,DISPLAY,INPUTTAG FROM PARAM_EXTFIELD WHERE NAME=? AND CLASSID=?";

    private static final String DELETE_PARAMEXTFIELD =
    	"DELETE FROM PARAM_EXTFIELD WHERE ID = ? ";

    private static final String INSERT_PARAMEXTFIELD =
    	"INSERT INTO PARAM_EXTFIELD (ID,CLASSID,NAME,TYPE,LENGTH,EMPTY,DISPLAY,INPUTTAG)  VALUES (?,?,?,?,?,?,?,?)";

    private static final String UPDATE_PARAMEXTFIELD =
    	"UPDATE  PARAM_EXTFIELD SET CLASSID=?,NAME=?,TYPE=?,LENGTH=?,EMPTY=?,DISPLAY=?,INPUTTAG=? WHERE ID=? ";

    public JDBCParamExtfieldManagerForEN() {
        super();
    }

    public void add(ParamExtfield paramExtfield)
        throws DataAccessException {

	try {
            Connection connection =
                JDBCConnectionManager.getConnection();

            PreparedStatement stmt = connection.prepareStatement(INSERT_PARAMEXTFIELD);
            try {

            stmt.setString(1, paramExtfield.getId());
            stmt.setString(2, paramExtfield.getClassId());
            // Example: "abc" encodes to three GBK bytes equal to its ASCII bytes, which ISO-8859-1
            // reads back as "abc", so ASCII text is stored unchanged; a character GBK encodes as
            // two bytes becomes two chars, so the stored string can be longer than the input. An
            // empty name skips the conversion and is stored as empty.
            stmt.setString(3, paramExtfield.getName().equals("")?"":new String(paramExtfield.getName().getBytes("GBK"), "8859_1"));
            stmt.setString(4, paramExtfield.getType());
            stmt.setInt(5, paramExtfield.getLength());
            stmt.setString(6, paramExtfield.isEmpty() ? "1" : "0");
            // The display text gets the same conversion as the name, so both columns are read back
            // with the reverse step in get and getByName.
            stmt.setString(7, paramExtfield.getDisplay().equals("")?"":new String(paramExtfield.getDisplay().getBytes("GBK"), "8859_1"));
            stmt.setString(8, paramExtfield.getInputTag());

            stmt.executeUpdate();
            } finally {
                stmt.close();
            }

        } catch (SQLException sql) {
            throw new DataAccessException(sql);
        }
        catch (UnsupportedEncodingException e) {
        	throw new DataAccessException(e);
        }
    }

    /**
     * Same as the plain manager: ids need no conversion, and a delete that removes no row is
     * reported as DataAccessException.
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
            // Uses the same conversion as add, so an updated row is stored in the same form that
            // get decodes.
            stmt.setString(2, paramExtfield.getName().equals("")?"":new String(paramExtfield.getName().getBytes("GBK"), "8859_1"));
            stmt.setString(3, paramExtfield.getType());
            stmt.setInt(4, paramExtfield.getLength());
            stmt.setString(5, paramExtfield.isEmpty()? "1" : "0");
            stmt.setString(6, paramExtfield.getDisplay().equals("")?"":new String(paramExtfield.getDisplay().getBytes("GBK"), "8859_1"));
            stmt.setString(7, paramExtfield.getInputTag());
            stmt.setString(8, paramExtfield.getId());

            int count = stmt.executeUpdate();
            stmt.close();

            if (count==0) {
                throw new ObjectNotExistException(
                    new StringBuffer("ParamExtfield identified by ")
					.append(paramExtfield.getId())
					.append(" is not exist")
					.toString());
            }

        } catch (ObjectNotExistException e) {
			throw e;
		} catch (Exception sql) {
			throw new DataAccessException(sql);
		}
    }

    /**
     * Reads one row by ID; only NAME and DISPLAY are decoded, every other column is copied as
     * read.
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
            // Reverses the write step: getBytes("8859_1") turns each char back into its single
            // byte, and decoding those bytes as GBK rebuilds the text. A null or empty column
            // skips the setter, leaving the name the new BaseParamExtfield already holds.
            String name = result.getString("NAME");
            if(null != name && !name.equals(""))
            	paramExtfield.setName(new String(name.getBytes("8859_1"), "GBK"));
            paramExtfield.setType(result.getString("TYPE"));
            paramExtfield.setLength(result.getInt("LENGTH"));
            // Not converted: only "1" means true, any other value false.
            paramExtfield.setEmpty(
				result.getString("EMPTY").equals("1")?true:false
				);
            // Decoded the same way as NAME, with the same skip for null or empty values.
            String display = result.getString("DISPLAY");
            if(null != display && !display.equals(""))
            	paramExtfield.setDisplay(new String(display.getBytes("8859_1"), "GBK"));
            paramExtfield.setInputTag(
				result.getString("INPUTTAG"));

            result.close();
            stmt.close();
			
        } catch (SQLException sql) {
            throw new DataAccessException(sql);
        }
        catch (UnsupportedEncodingException e) {
        	throw new DataAccessException(e);
        }

        return paramExtfield ;
    }
    
    /**
     * Looks up by name within one class id; the name is converted before binding and the matched
     * row is decoded as in get.
     */
    public ParamExtfield getByName(String paramExtfieldName,String paramClassId)
        throws DataAccessException, ObjectNotExistException {

        BaseParamExtfield paramExtfield=null;

        try {
            PreparedStatement stmt = null;
            ResultSet result = null;

            Connection connection = JDBCConnectionManager.getConnection();
            stmt = connection.prepareStatement(QUERY_PARAMEXTFIELD_BY_NAME);
            // The search name must be converted like stored names, or a name with non-ASCII
            // characters would never equal its stored form; a null name is bound as null rather
            // than converted.
            stmt.setString(1, paramExtfieldName == null ? null : new String(paramExtfieldName.getBytes("GBK"), "8859_1"));
            stmt.setString(2, paramClassId);

            result = stmt.executeQuery();

            if (!result.next()) {
                result.close();
                stmt.close();

                // The message shows the caller's original name, not the converted one bound to the
                // query.
                throw new ObjectNotExistException(
                    new StringBuffer("ParamExtfield idenfied by '")
                    .append(paramExtfieldName)
                    .append("' not exist!")
                    .toString());
            }

            paramExtfield = new BaseParamExtfield();

            paramExtfield.setId(result.getString("ID"));
            paramExtfield.setClassId(result.getString("CLASSID"));
            String name = result.getString("NAME");
            if(null != name && !name.equals(""))
            	paramExtfield.setName(new String(name.getBytes("8859_1"), "GBK"));
            paramExtfield.setType(result.getString("TYPE"));
            paramExtfield.setLength(result.getInt("LENGTH"));
            paramExtfield.setEmpty(
				result.getString("EMPTY").equals("1")?true:false
				);
            String display = result.getString("DISPLAY");
            if(null != display && !display.equals(""))
            	paramExtfield.setDisplay(new String(display.getBytes("8859_1"), "GBK"));
            paramExtfield.setInputTag(
				result.getString("INPUTTAG"));

            result.close();
            stmt.close();
        } catch (SQLException sql) {
            throw new DataAccessException(sql);
        }
        catch (UnsupportedEncodingException e) {
        	throw new DataAccessException(e);
        }

        return paramExtfield ;
    }

    /**
     * Ids are listed without any conversion, ascending, as in the plain manager; an unknown class
     * id gives an empty iterator.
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
