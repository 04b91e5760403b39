/*
 * Stores and reads PARAM_CLASS rows for ParamClass objects over JDBC, with the SQL kept in the
 * constant strings and each method taking its connection from JDBCConnectionManager. Writes turn
 * boolean flags into "1"/"0" and convert the free-text columns from GBK bytes into an ISO-8859-1
 * string. Reads reverse both steps into a new BaseParamClass. SQLException and encoding failures
 * caught here are rethrown as DataAccessException, and a missing row in get, getByName and update
 * becomes ObjectNotExistException. The ID queries return either a plain iterator of ID strings or
 * a PageResult that the data source pages from a built filter string.
 */
package com.pelletia.parammain.dao.jdbc;

import com.pelletia.commons.datasource.ObjectBuilder;
import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.parammain.ParamClass;
import com.pelletia.parammain.base.BaseParamClass;
import com.pelletia.parammain.dao.ParamClassManagerBase;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

public class JDBCParamClassManagerForEN extends ParamClassManagerBase {
    /**
     * Column list shared by all three SELECTs; get and getByName read each column by name, so a
     * column dropped here must also be dropped from those readers.
     */
    private static final String QUERY_ALL_PARAMCLASS = "SELECT "
            + "ID," + "NAME," + "SCOPE," + "TREE," + "CODEGENERATOR," + "CODELENGTH," + "CODEAUTOGENERATE," + "DESCRIPTION,"
            + "DISPLAY," + "NAMECAPTION," + "CODECAPTION," + "BRIEFNAMECAPTION," + "CLASSURI," + "TYPE"
            + " FROM PARAM_CLASS";
    private static final String QUERY_PARAMCLASS = "SELECT "
            + "ID," + "NAME," + "SCOPE," + "TREE," + "CODEGENERATOR," + "CODELENGTH," + "CODEAUTOGENERATE," + "DESCRIPTION,"
            + "DISPLAY," + "NAMECAPTION," + "CODECAPTION," + "BRIEFNAMECAPTION," + "CLASSURI," + "TYPE"
            + " FROM PARAM_CLASS "
            + " WHERE ID = ? ";
    private static final String QUERY_PARAMCLASS_BYNAME = "SELECT "
    		+ "ID," + "NAME," + "SCOPE," + "TREE," + "CODEGENERATOR," + "CODELENGTH," + "CODEAUTOGENERATE," + "DESCRIPTION,"
    		+ "DISPLAY," + "NAMECAPTION," + "CODECAPTION," + "BRIEFNAMECAPTION," + "CLASSURI," + "TYPE"
    		+ " FROM PARAM_CLASS "
    		+ " WHERE NAME = ? ";
    private static final String DELETE_PARAMCLASS = "DELETE FROM PARAM_CLASS WHERE ID = ? ";
    /**
     * The fourteen placeholders follow the column order listed, and add binds them index by index,
     * so a column added here needs its value bound at the matching position.
     */
    private static final String INSERT_PARAMCLASS = "INSERT INTO "
            + "PARAM_CLASS (" + "ID,NAME,SCOPE,TREE,CODEGENERATOR,CODELENGTH,CODEAUTOGENERATE," + "DESCRIPTION,DISPLAY,NAMECAPTION,"
            + "CODECAPTION,BRIEFNAMECAPTION,CLASSURI,TYPE) "
            + " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    /**
     * ID is the last placeholder, after the thirteen SET values, so update binds it at index 14.
     */
    private static final String UPDATE_PARAMCLASS = "UPDATE " + " PARAM_CLASS" + " SET "
            + "NAME=?,SCOPE=?,TREE=?,CODEGENERATOR=?,CODELENGTH=?,CODEAUTOGENERATE=?," + "DESCRIPTION=?,DISPLAY=?,NAMECAPTION=?,CODECAPTION=?,"
            + "BRIEFNAMECAPTION=?,CLASSURI=?,TYPE=?" + " WHERE ID=? ";


    /**
     * Inserts one row from paramClass; the ID is written exactly as the caller supplies it, with
     * no generation here.
     */
    public void add(ParamClass paramClass) throws DataAccessException {
        try {
            Connection connection = JDBCConnectionManager.getConnection();
            PreparedStatement stmt = connection.prepareStatement(INSERT_PARAMCLASS);
            try {

            // text columns are stored as GBK bytes carried in an ISO-8859-1 string
            stmt.setString(1, paramClass.getId());
            // Empty text skips the conversion and is stored as empty. Non-empty text has each GBK
            // byte turned into one ISO-8859-1 char: ASCII "ab" stays "ab", while a character GBK
            // encodes in two bytes is stored as two chars, which get turns back with the inverse
            // conversion.
            stmt.setString(2, (paramClass.getName().equals("")) ? "" : new String(paramClass.getName().getBytes("GBK"), "8859_1"));
            // Booleans go in as the strings "1" and "0"; the readers treat only "1" as true.
            stmt.setString(3, (paramClass.isScope()) ? "1" : "0");
            stmt.setString(4, (paramClass.isTree()) ? "1" : "0");
            // CODEGENERATOR, CLASSURI, TYPE and ID are bound as-is and read back unconverted,
            // unlike the description, display and caption columns.
            stmt.setString(5, paramClass.getCodeGenerator());
            stmt.setInt(6, paramClass.getCodeLength());
            stmt.setString(7, (paramClass.isCodeAutoGenerate()) ? "1" : "0");
            stmt.setString(8, (paramClass.getDescription().equals("")) ? "" : new String(paramClass.getDescription().getBytes("GBK"),
                    "8859_1"));
            stmt.setString(9, (paramClass.getDisplay().equals("")) ? "" : new String(paramClass.getDisplay().getBytes("GBK"),
                    "8859_1"));
            stmt.setString(10, (paramClass.getNameCaption().equals("")) ? "" : new String(paramClass.getNameCaption().getBytes("GBK"),
                    "8859_1"));
            stmt.setString(11, (paramClass.getCodeCaption().equals("")) ? "" : new String(paramClass.getCodeCaption().getBytes("GBK"),
                    "8859_1"));
            stmt.setString(12, (paramClass.getBriefNameCaption().equals("")) ? "" : new String(paramClass.getBriefNameCaption()
                    .getBytes("GBK"), "8859_1"));
            stmt.setString(13, paramClass.getClassUri());
            stmt.setString(14, paramClass.getType());
            stmt.executeUpdate();
            } finally {
            // Runs whether or not executeUpdate succeeds.
            stmt.close();
            }

        } catch (SQLException sql) {
            throw new DataAccessException(sql);
        } catch (UnsupportedEncodingException e) {
            // The charset names are fixed literals, so this branch runs only if the JVM lacks GBK;
            // ISO-8859-1 is a charset every Java platform must support.
            throw new DataAccessException(e);
        }
    }

    /**
     * Deletes the row with the given ID; the count of deleted rows decides whether the call
     * succeeds.
     */
    public void remove(String paramClassId) throws DataAccessException, ObjectNotExistException {

        Connection connection = JDBCConnectionManager.getConnection();
        PreparedStatement stmt = null;
        try {
            stmt = connection.prepareStatement(DELETE_PARAMCLASS);
            int count;
            try {
            stmt.setString(1, paramClassId);

            count = stmt.executeUpdate();
            } finally {
            stmt.close();
            }

            // A count of zero means no row had that ID, and this method reports it as a
            // DataAccessException.
            if (count == 0)
                throw new DataAccessException("ParamClass identified by " + paramClassId + " is not exist");
        } catch (SQLException sqle) {
            throw new DataAccessException(sqle);
        }

    }

    /**
     * Rewrites every column except ID for the row whose ID matches, using the same text and flag
     * conversions as add.
     */
    public void update(ParamClass paramClass) throws DataAccessException, ObjectNotExistException {
        try {
            Connection connection = JDBCConnectionManager.getConnection();
            PreparedStatement stmt = connection.prepareStatement(UPDATE_PARAMCLASS);
            int count;
            try {
            stmt.setString(1, (paramClass.getName().equals("")) ? "" : new String(paramClass.getName().getBytes("GBK"), "8859_1"));
            stmt.setString(2, (paramClass.isScope()) ? "1" : "0");
            stmt.setString(3, (paramClass.isTree()) ? "1" : "0");
            stmt.setString(4, paramClass.getCodeGenerator());
            stmt.setInt(5, paramClass.getCodeLength());
            stmt.setString(6, (paramClass.isCodeAutoGenerate()) ? "1" : "0");
            stmt.setString(7, (paramClass.getDescription().equals("")) ? "" : new String(paramClass.getDescription().getBytes("GBK"),
                    "8859_1"));
            stmt.setString(8, (paramClass.getDisplay().equals("")) ? "" : new String(paramClass.getDisplay().getBytes("GBK"),
                    "8859_1"));
            stmt.setString(9, (paramClass.getNameCaption().equals("")) ? "" : new String(paramClass.getNameCaption().getBytes("GBK"),
                    "8859_1"));
            stmt.setString(10, (paramClass.getCodeCaption().equals("")) ? "" : new String(paramClass.getCodeCaption().getBytes("GBK"),
                    "8859_1"));
            stmt.setString(11, (paramClass.getBriefNameCaption().equals("")) ? "" : new String(paramClass.getBriefNameCaption()
                    .getBytes("GBK"), "8859_1"));
            stmt.setString(12, paramClass.getClassUri());
            stmt.setString(13, paramClass.getType());
            stmt.setString(14, paramClass.getId());


            count = stmt.executeUpdate();
            } finally {
            stmt.close();
            }

            // Zero rows updated means the ID is absent; here that case becomes an
            // ObjectNotExistException.
            if (count == 0)
                throw new ObjectNotExistException("ParamClass identified by " + paramClass.getId() + " is not exist");
        } catch (ObjectNotExistException e) {
            throw e;
        } catch (Exception sql) {
            throw new DataAccessException(sql);
        }
    }

    /**
     * Loads one class by ID into a new BaseParamClass; only the first returned row is read.
     */
    public ParamClass get(String paramClassId) throws DataAccessException, ObjectNotExistException {
        BaseParamClass paramClass = null;
        try {
        	PreparedStatement stmt = null;
        	ResultSet result = null;
            Connection connection = JDBCConnectionManager.getConnection();
            stmt = connection.prepareStatement(QUERY_PARAMCLASS);
            try {

            stmt.setString(1, paramClassId);

            result = stmt.executeQuery();

            // Statement and result are closed on both branches before returning or throwing, and
            // by the finally block when a read fails.
            if (result.next()) {
                paramClass = new BaseParamClass();
                paramClass.setId(result.getString("ID"));
                String name = result.getString("NAME");
                if (name != null && !name.equals("")) {
                    // Undoes the write conversion: the ISO-8859-1 chars give back the original
                    // bytes, which are decoded as GBK. Null or empty columns skip the setter, so
                    // those fields keep whatever BaseParamClass starts with.
                    paramClass.setName(new String(name.getBytes("8859_1"), "GBK"));
                }
                // Only the exact string "1" yields true; "0" or any other value gives false.
                paramClass.setScope(result.getString("SCOPE").equals("1"));
                paramClass.setTree(result.getString("TREE").equals("1"));
                paramClass.setCodeGenerator(result.getString("CODEGENERATOR"));
                // getInt returns 0 for SQL NULL, so a missing length reads as 0.
                paramClass.setCodeLength(result.getInt("CODELENGTH"));
                paramClass.setCodeAutoGenerate(result.getString("CODEAUTOGENERATE").equals("1"));

                String description = result.getString("DESCRIPTION");
                if (description != null && !description.equals(""))
                    paramClass.setDescription(new String(description.getBytes("8859_1"), "GBK"));
                String display = result.getString("DISPLAY");
                if (display != null && !display.equals(""))
                    paramClass.setDisplay(new String(display.getBytes("8859_1"), "GBK"));
                String nameCaption = result.getString("NAMECAPTION");
                if (nameCaption != null && !nameCaption.equals(""))
                    paramClass.setNameCaption(new String(nameCaption.getBytes("8859_1"), "GBK"));
                String codeCaption = result.getString("CODECAPTION");
                if (codeCaption != null && !codeCaption.equals(""))
                    paramClass.setCodeCaption(new String(codeCaption.getBytes("8859_1"), "GBK"));
                String briefNameCaption = result.getString("BRIEFNAMECAPTION");
                if (briefNameCaption != null && !briefNameCaption.equals(""))
                    paramClass.setBriefNameCaption(new String(briefNameCaption.getBytes("8859_1"), "GBK"));
                paramClass.setClassUri(result.getString("CLASSURI"));
                paramClass.setType(result.getString("TYPE"));
            } else {
                result.close();
                stmt.close();
                throw new ObjectNotExistException("ParamClass idenfied by '" + paramClassId + "' not exist!");
            }

            result.close();
            stmt.close();

            return paramClass;
            } finally {
                if (result != null)
                    result.close();
                stmt.close();
            }
        } catch (SQLException sql) {
            throw new DataAccessException(sql);
        } catch (UnsupportedEncodingException e) {
            throw new DataAccessException(e);
        }
    }
    
    /**
     * Same row mapping as get, but the row is selected by NAME; if several rows share a name, only
     * the first returned is read.
     */
    public ParamClass getByName(String paramClassName) throws DataAccessException, ObjectNotExistException {
        BaseParamClass paramClass = null;
        try {
            PreparedStatement stmt = null;
            ResultSet result = null;
            Connection connection = JDBCConnectionManager.getConnection();
            stmt = connection.prepareStatement(QUERY_PARAMCLASS_BYNAME);
            try {

            // The name is bound in the stored form, with the GBK conversion used on write.
            stmt.setString(1, paramClassName == null ? null : new String(paramClassName.getBytes("GBK"), "8859_1"));

            // A null name is bound as SQL NULL, and NAME = NULL matches no row, so that call ends
            // in ObjectNotExistException.
            result = stmt.executeQuery();

            if (result.next()) {
                paramClass = new BaseParamClass();
                paramClass.setId(result.getString("ID"));
                String name = result.getString("NAME");
                if (name != null && !name.equals("")) {
                    paramClass.setName(new String(name.getBytes("8859_1"), "GBK"));
                }
                paramClass.setScope(result.getString("SCOPE").equals("1"));
                paramClass.setTree(result.getString("TREE").equals("1"));
                paramClass.setCodeGenerator(result.getString("CODEGENERATOR"));
                paramClass.setCodeLength(result.getInt("CODELENGTH"));
                paramClass.setCodeAutoGenerate(result.getString("CODEAUTOGENERATE").equals("1"));

                String description = result.getString("DESCRIPTION");
                if (description != null && !description.equals(""))
                    paramClass.setDescription(new String(description.getBytes("8859_1"), "GBK"));
                String display = result.getString("DISPLAY");
                if (display != null && !display.equals(""))
                    paramClass.setDisplay(new String(display.getBytes("8859_1"), "GBK"));
                String nameCaption = result.getString("NAMECAPTION");
                if (nameCaption != null && !nameCaption.equals(""))
                    paramClass.setNameCaption(new String(nameCaption.getBytes("8859_1"), "GBK"));
                String codeCaption = result.getString("CODECAPTION");
                if (codeCaption != null && !codeCaption.equals(""))
                    paramClass.setCodeCaption(new String(codeCaption.getBytes("8859_1"), "GBK"));
                String briefNameCaption = result.getString("BRIEFNAMECAPTION");
                if (briefNameCaption != null && !briefNameCaption.equals(""))
                    paramClass.setBriefNameCaption(new String(briefNameCaption.getBytes("8859_1"), "GBK"));
                paramClass.setClassUri(result.getString("CLASSURI"));
                paramClass.setType(result.getString("TYPE"));
            } else {
                result.close();
                stmt.close();
                throw new ObjectNotExistException("ParamClass idenfied by '" + paramClassName + "' not exist!");
            }

            result.close();
            stmt.close();

            return paramClass;
            } finally {
                if (result != null)
                    result.close();
                stmt.close();
            }
        } catch (SQLException sql) {
            throw new DataAccessException(sql);
        } catch (UnsupportedEncodingException e) {
            throw new DataAccessException(e);
        }
    }

    /**
     * Copies every ID into a list before returning its iterator, so the result stays usable after
     * the statement is closed.
     */
    public Iterator getParamClassIds() throws DataAccessException {
        ArrayList paramClassIds = new ArrayList();

        try {
            String sql = "SELECT ID FROM PARAM_CLASS ORDER BY ID DESC";
            Connection connection = JDBCConnectionManager.getConnection();
            PreparedStatement stmt = connection.prepareStatement(sql);
            try {
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                paramClassIds.add(rs.getString("ID"));
            }
            } finally {
            // Closing the statement also closes rs, as JDBC requires for a statement's open result
            // set.
            stmt.close();
            }
            return paramClassIds.iterator();
        } catch (SQLException sqle) {
            throw new DataAccessException(sqle);
        }

    }

    /**
     * Same as the no-argument form but limited to one TYPE; a typeId that matches nothing, or
     * null, yields an empty iterator.
     */
    public Iterator getParamClassIds(String typeId) throws DataAccessException {
        ArrayList paramClassIds = new ArrayList();

        try {
            String sql = "SELECT ID FROM PARAM_CLASS WHERE TYPE=? ORDER BY ID DESC";

            Connection connection = JDBCConnectionManager.getConnection();
            PreparedStatement stmt = connection.prepareStatement(sql);
            try {
            stmt.setString(1, typeId);

            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                paramClassIds.add(rs.getString("ID"));
            }
            } finally {
            stmt.close();
            }

            return paramClassIds.iterator();
        } catch (SQLException sqle) {
            throw new DataAccessException(sqle);
        }
    }

    /**
     * Builds a query with optional filters and hands the paging to the data source. A null or
     * empty typeId or matchedName drops that filter, so with both absent every ID is paged.
     */
    public PageResult getParamClassIds(String typeId, String matchedName, PageCondition pageCondition) throws DataAccessException {
        // WHERE 1=1 lets each filter be appended with a leading AND, whichever filters come before
        // it.
        String sql = "SELECT ID FROM PARAM_CLASS WHERE 1=1";
        StringBuffer sb = new StringBuffer();

        // literals are inlined, so single quotes are doubled
        if (typeId != null && !typeId.equals("")) {
            // Example: typeId O'K gives " AND TYPE='O''K'".
            sb.append(" AND TYPE='").append(typeId.replace("'", "''")).append("'");
        }
        if (matchedName != null && !matchedName.equals("")) {
            try {
                // The pattern is converted to the stored GBK form before quoting, then wrapped in
                // % for a substring match: "ab" gives " AND NAME LIKE '%ab%'".
                sb.append(" AND NAME LIKE '%").append(
                        (matchedName.equals("")) ? "" : new String(matchedName.getBytes("GBK"), "8859_1").replace("'", "''")).append("%'");
            } catch (UnsupportedEncodingException e) {
                throw new DataAccessException(e);
            }
        }
        sql += sb.toString();

        // fetch receives the finished SQL, the ID column name and the page condition; the
        // ObjectBuilder maps each row to its ID string rather than to a ParamClass.
        PageResult pageResult = JDBCConnectionManager.getDataSource().fetch(sql, "ID", pageCondition, true,
                new ObjectBuilder() {
                    public Object build(ResultSet rs) throws DataAccessException {
                        try {
                            return rs.getString("ID");
                        } catch (SQLException ex) {
                            throw new DataAccessException(ex);
                        }
                    }
                });

        return pageResult;
    }

}
