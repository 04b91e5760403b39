/*
 * Stores and looks up parameter records in the PARAM_PARAM table, where a row whose ID equals its
 * PARENTID is a root and every other row sits under the row named by its PARENTID. Add, update,
 * remove and the two get methods move every column between a Param and one row, and pass NAME,
 * DESCRIPTION and BRIEFNAME through the GBK and ISO-8859-1 conversion in both directions. The list
 * methods return only ids, either as an Iterator over a list filled before returning or as a
 * PageResult from the data source's fetch. Filters on class, group and name are either bound to
 * fixed prepared statements or escaped and spliced into SQL built at call time. A tree search
 * widens a group filter to the group's descendants, found through the group manager. Each method
 * gets its own connection from JDBCConnectionManager, and this class keeps no state of its own
 * besides its constant SQL strings.
 */
package com.pelletia.parammain.dao.jdbc;

import com.pelletia.commons.datasource.ObjectBuilder;
import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.parammain.Param;
import com.pelletia.parammain.base.BaseParam;
import com.pelletia.parammain.dao.ParamManagerBase;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.dao.RBACManagerFactoryBase;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Reads and writes PARAM_PARAM rows through connections from JDBCConnectionManager. NAME,
 * DESCRIPTION and BRIEFNAME are stored as GBK bytes carried in ISO-8859-1 characters, and are
 * converted back when read.
 */
public class JDBCParamManagerForEN extends ParamManagerBase {
    /**
     * Root rows of one class, ordered by display order and then by code. getRootParamIds(String)
     * binds the class id as the only parameter.
     */
    private static final String QUERY_PARAM_IDS_BY_CLASSID =
        "SELECT ID FROM PARAM_PARAM " +
        "WHERE ID=PARENTID AND CLASSID=? " +
        "ORDER BY DISPLAYORDER ASC,CODE ASC";

    /**
     * The class query with a group restriction added. getRootParamIdsByGroup binds the class id
     * first and the group id second, matching the placeholder order.
     */
    private static final String QUERY_PARAM_IDS_BY_CLASSID_GROUPID =
        "SELECT ID FROM PARAM_PARAM " +
        "WHERE ID=PARENTID AND CLASSID=? AND GROUPID=? " +
        "ORDER BY DISPLAYORDER ASC,CODE ASC";

    /**
     * The ID <> PARENTID test keeps a root row out of its own child list.
     */
    private static final String QUERY_PARAM_CHILDREN_IDS =
        "SELECT ID FROM PARAM_PARAM " +
        "WHERE ID <> PARENTID AND PARENTID=? " +
        "ORDER BY DISPLAYORDER ASC,CODE ASC";

    /**
     * Children of one parent within one group, bound by getChildrenIdsByGroup as parent id and
     * then group id. Only direct children match. Deeper rows are reached by querying again with a
     * child's id.
     */
    private static final String QUERY_PARAM_CHILDREN_IDS_BY_GROUP =
        "SELECT ID FROM PARAM_PARAM " +
        "WHERE ID <> PARENTID AND PARENTID=? AND GROUPID=? " +
        "ORDER BY DISPLAYORDER ASC,CODE ASC";

    /**
     * The get methods read these columns back by name, so a renamed column has to change both here
     * and in those readers.
     */
    private static final String QUERY_PARAM =
        "SELECT ID,PARENTID,CLASSID,GROUPID,CODE,NAME,VALID," +
        "DESCRIPTION,BRIEFNAME,UPDATEDATE,USERID,DISPLAYORDER "  +
        "FROM PARAM_PARAM WHERE ID=?";

    /**
     * remove uses the affected-row count of this statement to tell a missing id apart from a
     * deleted one.
     */
    private static final String DELETE_PARAM =
        "DELETE FROM PARAM_PARAM WHERE ID = ? ";

    /**
     * The twelve placeholders follow the column list. add binds them in that same order.
     */
    private static final String INSERT_PARAM =
        "INSERT INTO PARAM_PARAM (ID,PARENTID,CLASSID,GROUPID,CODE,NAME," +
        "VALID,DESCRIPTION,BRIEFNAME,UPDATEDATE,USERID,DISPLAYORDER) " +
        " VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";

    /**
     * ID is the last placeholder, after the eleven SET values, so update binds it as parameter 12.
     */
    private static final String UPDATE_PARAM =
        "UPDATE  PARAM_PARAM SET PARENTID=?,CLASSID=?,GROUPID=?,CODE=?," +
        "NAME=?,VALID=?,DESCRIPTION=?,BRIEFNAME=?," +
        "UPDATEDATE=?,USERID=?,DISPLAYORDER=? WHERE ID=? ";


    /**
     * Inserts one row that holds every field of param. The finally block closes the statement
     * whether binding and executing succeed or throw. SQL failures and encoding failures both
     * leave as DataAccessException.
     */
    public void add(Param param) throws DataAccessException {
        try {
            Connection connection = JDBCConnectionManager.getConnection();
            PreparedStatement stmt = connection.prepareStatement(INSERT_PARAM);
            try {
            // The list queries treat a row as a root when ID equals PARENTID. A root must
            // therefore be added with its parent id set to its own id, and a child carries its
            // parent's id.
            stmt.setString(1, param.getId());
            stmt.setString(2, param.getParentId());
            stmt.setString(3, param.getClassId());
            stmt.setString(4, param.getGroupId());
            stmt.setString(5, param.getCode());

            // The name is sent as its GBK bytes, one ISO-8859-1 character per byte, so a
            // two-character Chinese name reaches the driver as four characters. The get methods
            // reverse this. Name, description and brief name must be non-null. An empty value is
            // stored as empty without conversion.
            stmt.setString(6, param.getName().equals("") ? "" : new String(param.getName().getBytes("GBK"), "8859_1"));
            // Validity is stored as "1" or "0", the same values the get methods test for.
            stmt.setString(7, param.isValid() ? "1" : "0");
            stmt.setString(8, param.getDescription().equals("") ? "" : new String(param.getDescription().getBytes("GBK"), "8859_1"));
            stmt.setString(9, param.getBriefName().equals("") ? "" : new String(param.getBriefName().getBytes("GBK"), "8859_1"));
            // getUpdateDate must be non-null. It is passed through its millisecond time.
            stmt.setDate(10, new java.sql.Date(param.getUpdateDate().getTime()));
            // User id and display order are bound as strings. The list queries sort on
            // DISPLAYORDER first and on CODE second.
            stmt.setString(11, param.getUserId());
            stmt.setString(12, param.getDisplayOrder());
            // Runs the insert. A SQLException thrown here or by any setter above passes through
            // the finally block and is wrapped by the outer catch.
            stmt.executeUpdate();
            } finally {
            stmt.close();
            }
        } catch (SQLException sql) {
            throw new DataAccessException(sql);
        } catch (UnsupportedEncodingException e) {
            // Raised when the runtime does not support the GBK or ISO-8859-1 charset name.
            throw new DataAccessException(e);
        }
    }


    /**
     * Deletes the row with paramId and reports a missing row as ObjectNotExistException instead of
     * doing nothing. This statement does not touch child rows whose PARENTID names this id.
     */
    public void remove(String paramId)
        throws DataAccessException, ObjectNotExistException {
        Connection connection = JDBCConnectionManager.getConnection();
        PreparedStatement stmt = null;

        try {
            stmt = connection.prepareStatement(DELETE_PARAM);
            stmt.setString(1, paramId);
            // executeUpdate returns how many rows the DELETE removed. Only this number is needed
            // for the check below.
            int count = stmt.executeUpdate();

            // The statement is closed before the count is checked, so it is released even when no
            // row matched.
            stmt.close();

            // A count of zero means no row had this id.
            if (count == 0) {
                // The message contains the id as given, so a null id prints as the word null.
                throw new ObjectNotExistException(new StringBuffer(
                        "Param identified by ").append(paramId).append(
                        " is not exist").toString());
            }
        } catch (SQLException sqle) {
            // Any SQL failure, from preparing the statement to executing it, is reported as
            // DataAccessException that carries the original exception.
            throw new DataAccessException(sqle);
        }
    }


    /**
     * Overwrites every non-key column of the row whose ID is param.getId(). A caller that changes
     * one field must pass a Param whose other fields hold the current values, or those columns are
     * replaced as well. A missing row is reported as ObjectNotExistException.
     */
    public void update(Param param)
        throws DataAccessException, ObjectNotExistException {
        try {
            Connection connection = JDBCConnectionManager.getConnection();
            PreparedStatement stmt = connection.prepareStatement(UPDATE_PARAM);
            // The binding order follows UPDATE_PARAM's SET list, which starts at PARENTID, so each
            // column sits one position earlier than it does in add.
            stmt.setString(1, param.getParentId());
            stmt.setString(2, param.getClassId());
            stmt.setString(3, param.getGroupId());
            stmt.setString(4, param.getCode());

            // Uses the same conversion as add, so a name written here reads back unchanged through
            // get.
            stmt.setString(5, param.getName().equals("") ? "" : new String(param.getName().getBytes("GBK"), "8859_1"));
            // Uses the same "1" or "0" coding as add.
            stmt.setString(6, param.isValid() ? "1" : "0");
            stmt.setString(7, param.getDescription().equals("") ? "" : new String(param.getDescription().getBytes("GBK"), "8859_1"));
            stmt.setString(8, param.getBriefName().equals("") ? "" : new String(param.getBriefName().getBytes("GBK"), "8859_1"));
            // The update date comes from the caller. It is not set to the current time here.
            stmt.setDate(9, new java.sql.Date(param.getUpdateDate().getTime()));
            stmt.setString(10, param.getUserId());
            stmt.setString(11, param.getDisplayOrder());

            // update by id
            stmt.setString(12, param.getId());

            // The number of rows whose ID matched. Zero leads to the ObjectNotExistException
            // below.
            int count = stmt.executeUpdate();

            stmt.close();

            // A count of zero means no row had this id, so nothing was changed.
            if (count == 0) {
                throw new ObjectNotExistException(new StringBuffer(
                        "Param identified by ").append(param.getId()).
                    append(" is not exist").toString());
            }
        } catch (ObjectNotExistException notExist) {
            // This catch must stay before the catch of Exception. Without it, the not-found
            // exception thrown above would be wrapped as DataAccessException, and callers could no
            // longer tell a missing row from a database failure.
            throw notExist;
        } catch (Exception sql) {
            // Catches every other exception, including UnsupportedEncodingException and runtime
            // exceptions such as the NullPointerException from a null name, and reports it as
            // DataAccessException.
            throw new DataAccessException(sql);
        }
    }


    /**
     * Reads the row with paramId into a new BaseParam, converting the three text columns back from
     * their stored form. Throws ObjectNotExistException when no row has that id.
     */
    public Param get(String paramId)
        throws DataAccessException, ObjectNotExistException {

        BaseParam param = null;

        try {
            PreparedStatement stmt = null;
            ResultSet result = null;
            Connection connection = JDBCConnectionManager.getConnection();

            // The id is bound to QUERY_PARAM's single placeholder.
            stmt = connection.prepareStatement(QUERY_PARAM);
            stmt.setString(1, paramId);
            result = stmt.executeQuery();

            // When there is no row, the result set and the statement are closed before the
            // not-found exception is thrown.
            if (!result.next()) {
                result.close();
                stmt.close();
                throw new ObjectNotExistException(new StringBuffer(
                        "Param idenfied by '").append(paramId).append(
                        "' not exist!").toString());
            } else {
                param = new BaseParam();
                // Columns are read by name, so their order in QUERY_PARAM does not matter here.
                param.setId(result.getString("ID"));
                param.setParentId(result.getString("PARENTID"));
                param.setClassId(result.getString("CLASSID"));
                param.setGroupId(result.getString("GROUPID"));
                param.setCode(result.getString("CODE"));
                String name = result.getString("NAME");
                if (name != null && !name.equals("")){
                    // Undoes the write-side conversion: the ISO-8859-1 characters give back the
                    // original GBK bytes, which are then decoded as GBK. A null or empty column is
                    // not converted and leaves the name unset on the new BaseParam.
                    param.setName(new String(name.getBytes("8859_1"), "GBK"));
                }
                // Only the string "1" reads as valid. Any other value reads as false. A null VALID
                // column cannot be read here.
                param.setValid(result.getString("VALID").equals("1"));
                String description = result.getString("DESCRIPTION");
                if (description !=null && !description.equals("")){
                    param.setDescription(new String(description.getBytes("8859_1"), "GBK"));
                }
                String briefName = result.getString("BRIEFNAME");
                if (briefName !=null && !briefName.equals("")){
                    param.setBriefName(new String(briefName.getBytes("8859_1"), "GBK"));
                }
                // getDate gives a java.sql.Date, which matches the setDate used when the row is
                // written.
                param.setUpdateDate(result.getDate("UPDATEDATE"));
                param.setUserId(result.getString("USERID"));
                param.setDisplayOrder(result.getString("DISPLAYORDER"));
                // The result set and statement are closed before the filled param is returned.
                result.close();
                stmt.close();
                return param;
            }
        } catch (SQLException sql) {
            throw new DataAccessException(sql);
        } catch (UnsupportedEncodingException e) {
            throw new DataAccessException(e);
        }
    }


    /**
     * Finds one parameter by code and class, and either filter may be left empty. The values are
     * escaped and spliced into the SQL text, and the row becomes a BaseParam through the same
     * conversions as get by id.
     */
    public Param get(String code, String paramClassId)
    throws DataAccessException, ObjectNotExistException {
    BaseParam param = null;

    try {
        Statement stmt = null;
        ResultSet result = null;
        Connection connection = JDBCConnectionManager.getConnection();

        // The 1=1 condition lets every optional filter start with AND, whether or not another
        // filter came before it. For example, code X and class C give WHERE 1=1  AND CODE='X' AND
        // CLASSID='C'.
        String sql =
            "SELECT ID,PARENTID,CLASSID,GROUPID,CODE,NAME,VALID," +
            "DESCRIPTION,BRIEFNAME,UPDATEDATE,USERID,DISPLAYORDER "  +
            "FROM PARAM_PARAM WHERE 1=1 ";
        StringBuffer sb = new StringBuffer();
        if (code != null && !code.equals("")){
            // A null or empty code or class id drops that filter. With both empty, only 1=1
            // remains and any row can match.
            sb.append(" AND CODE='").append(escapeSql(code)).append("'");
        }
        if (paramClassId != null && !paramClassId.equals("")){
            sb.append(" AND CLASSID='").append(escapeSql(paramClassId)).append("'");
        }

        // A plain Statement runs the text, because the filter values are already inside it.
        stmt = connection.createStatement();
        result = stmt.executeQuery(new StringBuffer(sql).append(sb.toString()).toString());

        // Only the first matching row is read. Any further matches are ignored.
        if (!result.next()) {
            result.close();
            stmt.close();
            // The message shows both inputs as given, null included.
            throw new ObjectNotExistException(new StringBuffer(
                    "Param idenfied by [code=").append(code).append(
                    ",classId=").append(paramClassId).append(
                    "] not exist!").toString());
        } else {
            param = new BaseParam();
            param.setId(result.getString("ID"));
            param.setParentId(result.getString("PARENTID"));
            param.setClassId(result.getString("CLASSID"));
            param.setGroupId(result.getString("GROUPID"));
            param.setCode(result.getString("CODE"));
            String name = result.getString("NAME");
            if (name != null && !name.equals("")){
                param.setName(new String(name.getBytes("8859_1"), "GBK"));
            }
            // Validity is read the same way as in get by id: only "1" is true.
            param.setValid(result.getString("VALID").equals("1"));
            String description = result.getString("DESCRIPTION");
            if (description !=null && !description.equals("")){
                param.setDescription(new String(description.getBytes("8859_1"), "GBK"));
            }
            String briefName = result.getString("BRIEFNAME");
            if (briefName !=null && !briefName.equals("")){
                param.setBriefName(new String(briefName.getBytes("8859_1"), "GBK"));
            }
            param.setUpdateDate(result.getDate("UPDATEDATE"));
            param.setUserId(result.getString("USERID"));
            param.setDisplayOrder(result.getString("DISPLAYORDER"));
            // Both are closed before the param is returned.
            result.close();
            stmt.close();
            return param;
        }
    } catch (SQLException sql) {
        throw new DataAccessException(sql);
    } catch (UnsupportedEncodingException e) {
        throw new DataAccessException(e);
    }
}


    /**
     * Lists the root ids of one class in display order and then by code, with the class id bound
     * as a parameter. The whole result is copied into a list, so the returned iterator does not
     * depend on the closed statement.
     */
    public Iterator getRootParamIds(String paramClassId)
        throws DataAccessException {
        ArrayList paramIds = new ArrayList();

        try {
            Connection connection = JDBCConnectionManager.getConnection();

            PreparedStatement stmt = connection.prepareStatement(
                    QUERY_PARAM_IDS_BY_CLASSID);

            stmt.setString(1, paramClassId);

            ResultSet rs = stmt.executeQuery();

            while (rs.next()) {
                String id = rs.getString("ID");

                paramIds.add(id);
            }

            // Closing the statement also closes its result set.
            stmt.close();

            // When no row matches, this is an iterator with no elements, not null.
            return paramIds.iterator();
        } catch (SQLException sqle) {
            throw new DataAccessException(sqle);
        }
    }

    /**
     * Pages through root ids, with optional filters on class and group. When groupTreeSearch is
     * false the group must match exactly. When it is true, any group in the subtree under groupId
     * matches. The SQL goes to the data source's fetch together with DISPLAYORDER and the page
     * condition, and the returned page holds id strings.
     */
    public PageResult getRootParamIds(String paramClassId, String groupId,
            PageCondition pageCondition, boolean groupTreeSearch)
        throws DataAccessException {
        // ID=PARENTID marks a root parameter, which is its own parent.
        String sql = "SELECT ID FROM PARAM_PARAM WHERE ID=PARENTID ";
        StringBuffer sb = new StringBuffer();
        // A null or empty class id adds no class filter, so roots of all classes are paged.
        if (paramClassId != null && !paramClassId.equals("")){
            sb.append(" AND ( CLASSID='").append(escapeSql(paramClassId)).append("')");
        }
        // In the same way, a null or empty group id adds no group filter, and groupTreeSearch is
        // then ignored.
        if (groupId != null && !groupId.equals("")){
            if (!groupTreeSearch){ //不按树结构查找，表示字典中的类映射直接是本组
                sb.append(" AND ( GROUPID='").append(escapeSql(groupId)).append("')");
            }
            else{ //按树结构查找，表示字典中的类映射是此组或此组的子组
                StringBuffer descent = new StringBuffer();
                // Fills descent with ",'id'" for each descendant group, ready to follow groupId in
                // the IN list.
                getGroupDescentant(groupId,descent);
        		// groupId leads the IN list, so a group with no descendants gives just GROUPID IN
        		// ('groupId'), the same result as the non-tree filter.
        		sb.append(" AND  GROUPID IN (").append("'").append(escapeSql(groupId)).append("'").append(descent).append(")");
        	}
        }
        // For example, class C with exact group G gives SELECT ID FROM PARAM_PARAM WHERE
        // ID=PARENTID  AND ( CLASSID='C') AND ( GROUPID='G').
        sql = new StringBuffer(sql).append(sb.toString()).toString();
        // This SQL has no ORDER BY. DISPLAYORDER is passed to fetch together with the page
        // condition.
        PageResult pageResult = JDBCConnectionManager.getDataSource().fetch(
                sql, "DISPLAYORDER", pageCondition, true,
                new ObjectBuilder(){
                    // Maps each fetched row to its ID string. A read failure is rethrown as
                    // DataAccessException, which build is declared to throw.
                    public Object build(ResultSet rs) throws DataAccessException {
                        try {
                            return rs.getString("ID");
                        } catch (SQLException ex) {
                            throw new DataAccessException(ex);
                        }
                    }
                });
        // Returns the page exactly as fetch built it.
        return pageResult;
    }

    /**
     * Uses the same paging and filters as the paged getRootParamIds, limited to root rows, and
     * adds an optional substring filter on the name. For example, likeName ab adds AND ( NAME LIKE
     * '%ab%' ) after the class and group filters.
     */
    public PageResult getParamIds(String paramClassId, String groupId,
            PageCondition pageCondition, boolean groupTreeSearch, String likeName)
        throws DataAccessException {
        String sql = "SELECT ID FROM PARAM_PARAM WHERE ID=PARENTID ";
        StringBuffer sb = new StringBuffer();
        if (paramClassId != null && !paramClassId.equals("")){
            sb.append(" AND ( CLASSID='").append(escapeSql(paramClassId)).append("')");
        }
        if (groupId != null && !groupId.equals("")){
            if (!groupTreeSearch){ //不按树结构查找，表示字典中的类映射直接是本组
                sb.append(" AND ( GROUPID='").append(escapeSql(groupId)).append("')");
            }
            else{ //按树结构查找，表示字典中的类映射是此组或此组的子组
                StringBuffer descent = new StringBuffer();
                getGroupDescentant(groupId,descent);
        		sb.append(" AND  GROUPID IN (").append("'").append(escapeSql(groupId)).append("'").append(descent).append(")");
        	}
        }
        if (likeName != null && !likeName.equals("")){
            try{
                // The search text goes through the same GBK-to-ISO-8859-1 conversion as stored
                // names, so LIKE compares text in the same stored form. The % on both sides makes
                // it a substring match. Escaping is applied after the conversion, to the text that
                // actually goes into the SQL.
                sb.append(" AND ( NAME LIKE '%")
                .append(likeName.equals("") ? "" : escapeSql(new String(likeName.getBytes("GBK"), "8859_1")))
                .append("%' )");
            }
            catch(UnsupportedEncodingException e){
                // Raised only when a charset name is not supported. No SQL has run at this point.
                throw new DataAccessException(e);
            }
        }
        // The collected filters are joined onto the root-only base query.
        sql = new StringBuffer(sql).append(sb.toString()).toString();
        PageResult pageResult = JDBCConnectionManager.getDataSource().fetch(
                sql, "DISPLAYORDER", pageCondition, true,
                new ObjectBuilder(){
                    // As in the other paged methods, each row becomes its ID string.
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


    /**
     * Lists ids in display order and then by code, with optional class and group filters and the
     * same choice between an exact group and a group subtree as the paged methods. The full result
     * is collected into a list before the iterator is returned.
     */
    public Iterator getParamIds(String paramClassId, String groupId,boolean groupTreeSearch)
        throws DataAccessException {
        ArrayList paramIds = new ArrayList();
        // There is no root restriction here. With class and group both empty, the id of every row
        // is returned, root or child, in display order.
        String sql = "SELECT ID FROM PARAM_PARAM WHERE 1=1 ";
        StringBuffer sb = new StringBuffer();
        if (paramClassId != null && !paramClassId.equals("")){
            sb.append(" AND ( CLASSID='").append(escapeSql(paramClassId)).append("')");
        }
        if (groupId != null && !groupId.equals("")){
            if (!groupTreeSearch){ //不按树结构查找，表示字典中的类映射直接是本组
                sb.append(" AND ( GROUPID='").append(escapeSql(groupId)).append("')");
            }
            else{ //按树结构查找，表示字典中的类映射是此组或此组的子组
                StringBuffer descent = new StringBuffer();
                getGroupDescentant(groupId,descent);
        		sb.append(" AND  GROUPID IN (").append("'").append(escapeSql(groupId)).append("'").append(descent).append(")");
        	}
        }
        sql = new StringBuffer(sql).append(sb.toString()).toString();
        // 按照显示次序查询查询，所以最后需要排序
        sql = new StringBuffer(sql).append(" ORDER BY DISPLAYORDER ASC,CODE ASC").toString();
        // The SQL already holds the escaped filter values, so a plain Statement runs it without
        // bound parameters.
        try {
            Connection connection = JDBCConnectionManager.getConnection();
            Statement stmt = connection.createStatement();

            ResultSet rs = stmt.executeQuery(sql);

            while (rs.next()) {
                String id = rs.getString("ID");
                paramIds.add(id);
            }
            rs.close();
            stmt.close();
        } catch (SQLException sqle) {
            throw new DataAccessException(sqle);
        }
        // When no row matches, the iterator is empty. A SQL failure throws instead of returning
        // part of the list.
        return paramIds.iterator();
    }

    /**
     * Works like the three-argument getParamIds, with an optional substring filter on NAME in the
     * same converted and escaped form as the paged getParamIds. Unlike the paged getParamIds, it
     * has no ID=PARENTID restriction, so matching child rows are listed too.
     */
    public Iterator getParamIds(String paramClassId, String groupId,boolean groupTreeSearch, String likeName)
        throws DataAccessException {
        ArrayList paramIds = new ArrayList();
        String sql = "SELECT ID FROM PARAM_PARAM WHERE 1=1 ";
        StringBuffer sb = new StringBuffer();
        if (paramClassId != null && !paramClassId.equals("")){
            sb.append(" AND ( CLASSID='").append(escapeSql(paramClassId)).append("')");
        }
        if (groupId != null && !groupId.equals("")){
            if (!groupTreeSearch){ //不按树结构查找，表示字典中的类映射直接是本组
                sb.append(" AND ( GROUPID='").append(escapeSql(groupId)).append("')");
            }
            else{ //按树结构查找，表示字典中的类映射是此组或此组的子组
                StringBuffer descent = new StringBuffer();
                getGroupDescentant(groupId,descent);
        		sb.append(" AND  GROUPID IN (").append("'").append(escapeSql(groupId)).append("'").append(descent).append(")");
        	}
        }
        // A null or empty likeName adds no name filter, which makes the result the same as the
        // three-argument form.
        if (likeName != null && !likeName.equals("")){
            try{
                sb.append(" AND ( NAME LIKE '%")
                .append(likeName.equals("") ? "" : escapeSql(new String(likeName.getBytes("GBK"), "8859_1")))
                .append("%')");
            }
            catch(UnsupportedEncodingException e){
                // Raised when GBK or ISO-8859-1 is not available. The query is not run.
                throw new DataAccessException(e);
            }
        }
        sql = new StringBuffer(sql).append(sb.toString()).toString();
        // 按照显示次序查询查询，所以最后需要排序
        sql = new StringBuffer(sql).append(" ORDER BY DISPLAYORDER ASC,CODE ASC").toString();
        try {
            Connection connection = JDBCConnectionManager.getConnection();
            Statement stmt = connection.createStatement();

            ResultSet rs = stmt.executeQuery(sql);

            while (rs.next()) {
                String id = rs.getString("ID");
                paramIds.add(id);
            }
            rs.close();
            stmt.close();
        } catch (SQLException sqle) {
            throw new DataAccessException(sqle);
        }
        // The ids come back in the order the SQL sorted them.
        return paramIds.iterator();
    }

    /**
     * Lists root ids in display order and then by code, with optional class and group filters.
     * Unlike getRootParamIds(String), it accepts an empty class id and then returns roots of every
     * class. The group can be matched exactly or by subtree.
     */
    public Iterator getRootParamIds(String paramClassId, String groupId,boolean groupTreeSearch)
        throws DataAccessException {
        ArrayList paramIds = new ArrayList();
        String sql = "SELECT ID FROM PARAM_PARAM WHERE ID=PARENTID ";
        StringBuffer sb = new StringBuffer();
        if (paramClassId != null && !paramClassId.equals("")){
            sb.append(" AND ( CLASSID='").append(escapeSql(paramClassId)).append("')");
        }
        if (groupId != null && !groupId.equals("")){
            if (!groupTreeSearch){ //不按树结构查找，表示字典中的类映射直接是本组
                sb.append(" AND ( GROUPID='").append(escapeSql(groupId)).append("')");
            }
            else{ //按树结构查找，表示字典中的类映射是此组或此组的子组
                StringBuffer descent = new StringBuffer();
                getGroupDescentant(groupId,descent);
        		// With tree search on, a group G whose only child is H gives AND  GROUPID IN
        		// ('G','H').
        		sb.append(" AND  GROUPID IN (").append("'").append(escapeSql(groupId)).append("'").append(descent).append(")");
        	}
        }
        sql = new StringBuffer(sql).append(sb.toString()).toString();
        // 按照显示次序查询查询，所以最后需要排序
        sql = new StringBuffer(sql).append(" ORDER BY DISPLAYORDER ASC,CODE ASC").toString();
        try {
            Connection connection = JDBCConnectionManager.getConnection();
            Statement stmt = connection.createStatement();

            ResultSet rs = stmt.executeQuery(sql);

            while (rs.next()) {
                String id = rs.getString("ID");
                paramIds.add(id);
            }
            rs.close();
            stmt.close();
        } catch (SQLException sqle) {
            throw new DataAccessException(sqle);
        }
        // Returns an iterator over the list filled above.
        return paramIds.iterator();
    }

    /**
     * Lists non-root ids in display order and then by code, filtered by parent and by group. With
     * an empty parentId the parent filter is dropped, and non-root rows under every parent are
     * returned.
     */
    public Iterator getChildrenIds(String parentId, String groupId,boolean groupTreeSearch)
    throws DataAccessException {
    ArrayList paramIds = new ArrayList();
    // ID <> PARENTID leaves out root rows, which are their own parent, so a root never appears
    // among its own children.
    String sql = "SELECT ID FROM PARAM_PARAM WHERE ID <> PARENTID ";
    StringBuffer sb = new StringBuffer();
    // The parent filter matches only direct children, whose PARENTID is this id. Grandchildren are
    // not included.
    if (parentId != null && !parentId.equals("")){
        sb.append(" AND ( PARENTID='").append(escapeSql(parentId)).append("')");
    }
    if (groupId != null && !groupId.equals("")){
        if (!groupTreeSearch){ //不按树结构查找，表示字典中的类映射直接是本组
            sb.append(" AND ( GROUPID='").append(escapeSql(groupId)).append("')");
        }
        else{ //按树结构查找，表示字典中的类映射是此组或此组的子组
            StringBuffer descent = new StringBuffer();
            getGroupDescentant(groupId,descent);
            sb.append(" AND GROUPID IN (").append("'").append(escapeSql(groupId)).append("'").append(descent).append(")");
        }
    }
    sql = new StringBuffer(sql).append(sb.toString()).toString();
    // No space is written before ORDER BY. It follows either the trailing space of the base text
    // or the closing parenthesis of the last filter, and both of these already separate tokens.
    sql = new StringBuffer(sql).append("ORDER BY DISPLAYORDER ASC,CODE ASC").toString();
    try {
        Connection connection = JDBCConnectionManager.getConnection();
        Statement stmt = connection.createStatement();

        ResultSet rs = stmt.executeQuery(sql);

        while (rs.next()) {
            paramIds.add(rs.getString("ID"));
        }
        rs.close();
        stmt.close();
    } catch (SQLException sqle) {
        throw new DataAccessException(sqle);
    }
    // Returns an iterator over the collected ids, which is empty when nothing matched.
    return paramIds.iterator();
}
    /**
     * The paged form of getChildrenIds. It uses the same non-root base query and the same parent
     * and group filters, and leaves ordering and paging to fetch, which gets DISPLAYORDER and the
     * page condition.
     */
    public PageResult getChildrenIds(String parentId, String groupId,
            PageCondition pageCondition,boolean groupTreeSearch)
    throws DataAccessException {
    String sql = "SELECT ID FROM PARAM_PARAM WHERE ID <> PARENTID ";
    StringBuffer sb = new StringBuffer();
    if (parentId != null && !parentId.equals("")){
        sb.append(" AND ( PARENTID='").append(escapeSql(parentId)).append("')");
    }
    if (groupId != null && !groupId.equals("")){
        if (!groupTreeSearch){ //不按树结构查找，表示字典中的类映射直接是本组
            sb.append(" AND ( GROUPID='").append(escapeSql(groupId)).append("')");
        }
        else{ //按树结构查找，表示字典中的类映射是此组或此组的子组
            StringBuffer descent = new StringBuffer();
            getGroupDescentant(groupId,descent);
            sb.append(" AND GROUPID IN (").append("'").append(escapeSql(groupId)).append("'").append(descent).append(")");
        }
    }
    sql = new StringBuffer(sql).append(sb.toString()).toString();
    // Unlike the non-paged getChildrenIds, this SQL carries no ORDER BY.
    PageResult pageResult = JDBCConnectionManager.getDataSource().fetch(
            sql, "DISPLAYORDER", pageCondition, true,
            new ObjectBuilder(){
                // Each row is mapped to its ID string.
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
    /**
     * Lists the root ids of one class and one group, both bound to
     * QUERY_PARAM_IDS_BY_CLASSID_GROUPID. Both filters always apply here, and the group is matched
     * exactly, without a subtree search.
     */
    public Iterator getRootParamIdsByGroup(String paramClassId, String groupId)
        throws DataAccessException {
        ArrayList paramIds = new ArrayList();

        try {
            Connection connection = JDBCConnectionManager.getConnection();

            PreparedStatement stmt = connection.prepareStatement(
                    QUERY_PARAM_IDS_BY_CLASSID_GROUPID);

            stmt.setString(1, paramClassId);
            stmt.setString(2, groupId);

            ResultSet rs = stmt.executeQuery();

            while (rs.next()) {
                paramIds.add(rs.getString("ID"));
            }

            stmt.close();

            // The list is complete before the iterator is returned.
            return paramIds.iterator();
        } catch (SQLException sqle) {
            throw new DataAccessException(sqle);
        }
    }

    /**
     * Lists the direct children of parentId in display order and then by code, using
     * QUERY_PARAM_CHILDREN_IDS. To walk a whole subtree, call it again with each returned id.
     */
    public Iterator getChildrenIds(String parentId)
        throws DataAccessException {
        ArrayList paramIds = new ArrayList();

        try {
            Connection connection = JDBCConnectionManager.getConnection();

            PreparedStatement stmt = connection.prepareStatement(
                    QUERY_PARAM_CHILDREN_IDS);

            stmt.setString(1, parentId);

            ResultSet rs = stmt.executeQuery();

            while (rs.next()) {
                paramIds.add(rs.getString("ID"));
            }

            stmt.close();

            return paramIds.iterator();
        } catch (SQLException sqle) {
            throw new DataAccessException(sqle);
        }
    }

    /**
     * Lists the direct children of parentId that belong to exactly groupId, in display order and
     * then by code. Descendant groups are not included.
     */
    public Iterator getChildrenIdsByGroup(String parentId, String groupId)
    throws DataAccessException {
        ArrayList paramIds = new ArrayList();

        try {
            Connection connection = JDBCConnectionManager.getConnection();

            PreparedStatement stmt = connection.prepareStatement(
                    QUERY_PARAM_CHILDREN_IDS_BY_GROUP);

            stmt.setString(1, parentId);
            stmt.setString(2, groupId);

            ResultSet rs = stmt.executeQuery();

            while (rs.next()) {
                paramIds.add(rs.getString("ID"));
            }

            stmt.close();

            return paramIds.iterator();
        } catch (SQLException sqle) {
            throw new DataAccessException(sqle);
        }
    }

    /**
     * Appends ",'id'" for every descendant of groupId, depth first. groupId itself is not added.
     * Example: if group g has children a and b, and a has child c, this adds ",'a','c','b'" and
     * the caller builds GROUPID IN ('g','a','c','b'). The recursion stops at groups with no
     * children.
     */
    private void getGroupDescentant(String groupId, StringBuffer sqlStr)
        throws DataAccessException {
        // Stays null only when the lookup below throws, and in that case the method leaves before
        // the loop.
        Iterator childrenIds = null;
        try {
            // Asks the group manager of the RBAC factory for the direct children of groupId. Each
            // group visited in the tree costs one such call.
            childrenIds = RBACManagerFactoryBase.getRBACManagerFactory().
                    getGroupManager().getChildrenIds(groupId);
        } catch (RBACException ex) {
            // A failure in the group lookup is reported as DataAccessException that carries the
            // RBACException.
            throw new DataAccessException(ex);
        }
        while (childrenIds.hasNext()) {
            // Child ids are cast to String, so the group manager's iterator must yield strings.
            String childId = (String) childrenIds.next();
            // Each descendant id is escaped before it is quoted, the same way as groupId at the
            // call sites.
            sqlStr.append(",'").append(escapeSql(childId)).append("'");
            // Recursing right after the append places each child directly before its own
            // descendants in the list.
            getGroupDescentant(childId, sqlStr);
        }
        return;
    }

    // Doubles single quotes so a value stays inside its quoted SQL literal.
    private static String escapeSql(String value) {
        // Null passes through unchanged. For example, O'Brien becomes O''Brien.
        return value == null ? null : value.replace("'", "''");
    }

}
