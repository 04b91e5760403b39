/*
 * Reads and writes group rows of the RBAC_GROUP table, with one short JDBC exchange per method on
 * the connection from JDBCConnectionManager.getGroupUserConnection(). Groups form a tree through
 * PARENTID: getChildrenIds walks it downward and getParentId walks it upward, while get, add,
 * update and remove move whole rows to and from Group objects. VALID is stored as the text "1" or
 * "0". Every SQLException is rethrown wrapped in DataAccessException. A missing row is reported as
 * ObjectNotExistException by get, update and remove, but as a null result by getGroupIdByCode and
 * getParentId.
 */
package com.pelletia.rbac.dao.jdbc;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectAlreadyExistException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.rbac.Group;
import com.pelletia.rbac.base.BaseGroup;
import com.pelletia.rbac.dao.GroupManagerBase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JDBCGroupManager extends GroupManagerBase {

    private static final String DELETE_GROUP = "DELETE FROM RBAC_GROUP WHERE ID = ? ";
    private static final String INSERT_GROUP = "INSERT INTO RBAC_GROUP (ID,PARENTID,CODE,NAME,BRIEFNAME,NODENAME,DESCRIPTION,TYPE,VALID ) VALUES (?,?,?,?,?,?,?,?,?) ";
    /**
     * "WHERE 1=1" adds no filter, so this query selects every group; getAllGroupIds reads only the
     * ID column from it.
     */
    private static final String QUERY_ALL_GROUP = "SELECT ID,PARENTID,CODE,NAME,BRIEFNAME,NODENAME,DESCRIPTION,TYPE,VALID FROM " +
            "RBAC_GROUP WHERE 1=1  ";
    /**
     * The ID<>PARENTID test keeps a row that is its own parent out of its own child list.
     */
    private static final String QUERY_CHILDREN_IDS = "SELECT ID FROM RBAC_GROUP WHERE PARENTID = ? AND ID<>PARENTID ORDER BY ID ";
    private static final String QUERY_GROUP = "SELECT ID,PARENTID,CODE,NAME,BRIEFNAME,NODENAME,DESCRIPTION,TYPE,VALID FROM " +
            "RBAC_GROUP WHERE 1=1   AND ID=?";
    private static final String QUERY_GROUPIDBYCODE = " SELECT ID FROM RBAC_GROUP WHERE CODE = ?";
    private static final String QUERY_GROUP_IDS_BY_NAME = "SELECT ID FROM RBAC_GROUP WHERE NAME LIKE ?";
    private static final String QUERY_GROUP_IDS_BY_TYPE = "SELECT ID FROM RBAC_GROUP WHERE TYPE=?";
    private static final String QUERY_PARENT_ID = "SELECT PARENTID FROM RBAC_GROUP WHERE ID = ? ";
    /**
     * This text is built once, at class load, with the root id placed in the SQL as a quoted
     * literal, so the root id is fixed for the life of the class. get uses it when it is asked for
     * a blank id.
     */
    private static final String QUERY_ROOT_GROUP = new StringBuffer()
            .append("SELECT ID,PARENTID,CODE,NAME,BRIEFNAME,NODENAME,DESCRIPTION,TYPE,VALID FROM RBAC_GROUP WHERE 1=1    AND ID='").append(
            JDBCDefaultRBACObjectKeyGenerator.getRootGroupId()).append("'").toString();
    private static final String UPDATE_GROUP = " UPDATE RBAC_GROUP SET PARENTID=?,CODE=?,NAME=?,BRIEFNAME=?,NODENAME=?,DESCRIPTION=?,TYPE=?,VALID=? WHERE ID=? ";

    /**
     * Inserts one row using the id already set on the group; no key is generated here. Parameter
     * positions follow the column list of INSERT_GROUP, and any database error, such as a
     * duplicate ID, reaches the caller as DataAccessException.
     */
    public void add(Group group)
            throws DataAccessException, ObjectAlreadyExistException {
        Connection connection = JDBCConnectionManager.getGroupUserConnection();
        try {
            PreparedStatement stmt = connection.prepareStatement(INSERT_GROUP);
            try {
            stmt.setString(1, group.getId());
            stmt.setString(2, group.getParentId());
            stmt.setString(3, group.getCode());
            stmt.setString(4, group.getName());
            stmt.setString(5, group.getBriefName());
            stmt.setString(6, group.getNodeName());
            stmt.setString(7, group.getDescription());
            stmt.setString(8, group.getType());
            // A valid group is written as "1" and an invalid one as "0", which is the pair that
            // get reads back.
            stmt.setString(9, group.isValid() ? "1" : "0");

            stmt.executeUpdate();
            } finally {
                // The finally releases the statement even when binding or the insert fails.
                stmt.close();
            }
        } catch (SQLException sqle) {
            throw new DataAccessException(sqle);
        }

    }

    /**
     * Loads one group by its trimmed id. An id that is empty or only spaces, such as "  ", loads
     * the root group instead. The id must not be null, since trim is called on it. Only the first
     * matching row is mapped.
     */
    public Group get(String groupId)
            throws DataAccessException, ObjectNotExistException {
        BaseGroup group = null;
        try {
            Connection connection = JDBCConnectionManager.getGroupUserConnection();
            PreparedStatement stmt = null;

            if (groupId.trim().equals("")) {
                stmt = connection.prepareStatement(QUERY_ROOT_GROUP);
            } else {
                stmt = connection.prepareStatement(QUERY_GROUP);
                stmt.setString(1, groupId.trim());
            }

            ResultSet rs = stmt.executeQuery();

            // When no row matches, the result set and statement are closed here before the throw,
            // because the close calls further down are then skipped.
            if (!rs.next()) {
                rs.close();
                stmt.close();
                throw new ObjectNotExistException(new StringBuffer().append("Group idenfied by '")
                        .append(groupId).append("' not exist!").toString());
            }

            group = new BaseGroup();
            group.setBriefName(rs.getString("BRIEFNAME"));
            group.setCode(rs.getString("CODE"));
            group.setDescription(rs.getString("DESCRIPTION"));
            group.setId(rs.getString("ID"));
            group.setName(rs.getString("NAME"));
            group.setNodeName(rs.getString("NODENAME"));
            group.setParentId(rs.getString("PARENTID"));
            group.setType(rs.getString("TYPE"));
            // Any VALID value other than "0", including a SQL NULL, reads as valid.
            group.setValid(!"0".equals(rs.getString("VALID")));

            rs.close();
            stmt.close();
        } catch (SQLException sqle) {
            throw new DataAccessException(sqle);
        }

        return group;
    }

    /**
     * Returns the ids of all groups in whatever order the database yields them, since the query
     * has no ORDER BY. An empty table gives an empty iterator.
     */
    public Iterator getAllGroupIds()
            throws DataAccessException {
        List groupIds = new ArrayList();

        try {
            Connection connection = JDBCConnectionManager.getGroupUserConnection();
            PreparedStatement stmt = connection.prepareStatement(QUERY_ALL_GROUP);
            ResultSet rs = stmt.executeQuery();

            while (rs.next()) {
                groupIds.add(rs.getString("ID"));
            }

            rs.close();
            stmt.close();
        } catch (SQLException sqle) {
            throw new DataAccessException(sqle);
        }

        return groupIds.iterator();
    }

    /**
     * Lists the direct children of a group, sorted by ID. The parent id is trimmed first and must
     * not be null. A group with no children gives an empty iterator rather than an exception.
     */
    public Iterator getChildrenIds(String parentGroupId)
            throws DataAccessException {
        List childGroupIds = new ArrayList();

        try {
            Connection connection = JDBCConnectionManager.getGroupUserConnection();
            PreparedStatement stmt = connection.prepareStatement(QUERY_CHILDREN_IDS);
            stmt.setString(1, parentGroupId.trim());

            ResultSet rs = stmt.executeQuery();

            while (rs.next()) {
                childGroupIds.add(rs.getString("ID"));
            }

            rs.close();
            stmt.close();
        } catch (SQLException sqle) {
            throw new DataAccessException(sqle);
        }

        return childGroupIds.iterator();
    }

    /**
     * 根据用户组编码，得到用户组ID
     */
    public String getGroupIdByCode(String code)
            throws DataAccessException, ObjectNotExistException {
        // Holds the ID of the first row whose CODE equals the code exactly, with no trimming. It
        // stays null when no row matches, so an unknown code returns null rather than throwing.
        String groupId = null;

        try {
            Connection connection = JDBCConnectionManager.getGroupUserConnection();
            PreparedStatement stmt = connection.prepareStatement(QUERY_GROUPIDBYCODE);
            stmt.setString(1, code);

            ResultSet rs = stmt.executeQuery();

            if (rs.next()) {
                groupId = rs.getString("ID");
            }

            rs.close();
            stmt.close();
        } catch (SQLException sqle) {
            throw new DataAccessException(sqle);
        }

        return groupId;
    }

    /**
     * Returns the ids of groups whose TYPE equals the given type exactly; the type is not trimmed.
     */
    public Iterator getGroupIdsByType(String type)
            throws DataAccessException {
        List groupIds = new ArrayList();

        try {
            Connection connection = JDBCConnectionManager.getGroupUserConnection();

            PreparedStatement stmt = connection.prepareStatement(QUERY_GROUP_IDS_BY_TYPE);
            stmt.setString(1, type);

            ResultSet rs = stmt.executeQuery();

            while (rs.next()) {
                groupIds.add(rs.getString("ID"));
            }

            rs.close();
            stmt.close();
        } catch (SQLException sqle) {
            throw new DataAccessException(sqle);
        }

        return groupIds.iterator();
    }

    /**
     * Returns the PARENTID of the trimmed child id, or null when no such group exists. A stored
     * NULL parent also comes back as null, so the caller cannot tell the two cases apart.
     */
    public String getParentId(String childGroupId)
            throws DataAccessException {
        String parentGroupId = null;

        try {
            //打开连接
            Connection connection = JDBCConnectionManager.getGroupUserConnection();
            //执行语句
            PreparedStatement stmt = connection.prepareStatement(QUERY_PARENT_ID);
            stmt.setString(1, childGroupId.trim());

            ResultSet rs = stmt.executeQuery();

            if (rs.next()) {
                parentGroupId = rs.getString("PARENTID");
            }

            rs.close();
            stmt.close();
        } catch (SQLException sqle) {
            throw new DataAccessException(sqle);
        }

        return parentGroupId;
    }

    /**
     * Deletes the single row with the trimmed id. Child rows that point at it are not touched by
     * this statement.
     */
    public void remove(String groupId)
            throws DataAccessException, ObjectNotExistException {
        try{
            Connection connection = JDBCConnectionManager.getGroupUserConnection();
            PreparedStatement stmt = connection.prepareStatement(DELETE_GROUP);
            stmt.setString(1, groupId.trim());

            int count = stmt.executeUpdate();
            stmt.close();

            // A zero update count means no row had that id. ObjectNotExistException is not a
            // SQLException, so it passes the catch below unwrapped.
            if (0 == count) {
                throw new ObjectNotExistException(new StringBuffer().append("Group identified by '")
                        .append(groupId).append("' not exist").toString());
            }
        } catch (SQLException sqle) {
            throw new DataAccessException(sqle);
        }

    }

    /**
     * Matches names that contain the text anywhere: "sales" becomes "%sales%", which matches "East
     * sales team". A % or _ inside the name acts as a LIKE wildcard, and a null name becomes
     * "%null%".
     */
    public Iterator searchGroupIdsByName(String name)
            throws DataAccessException {
        List groupIds = new ArrayList();

        try {
            Connection connection = JDBCConnectionManager.getGroupUserConnection();

            PreparedStatement stmt = connection.prepareStatement(QUERY_GROUP_IDS_BY_NAME);
            stmt.setString(1, new StringBuffer().append("%").append(name).append("%").toString());

            ResultSet rs = stmt.executeQuery();

            while (rs.next()) {
                groupIds.add(rs.getString("ID"));
            }

            rs.close();
            stmt.close();
        } catch (SQLException sqle) {
            throw new DataAccessException(sqle);
        }

        return groupIds.iterator();
    }

    /**
     * Overwrites every column, parent included, of the row whose ID equals group.getId(). Moving a
     * group in the tree is therefore done by changing its parent id and calling this method.
     */
    public void update(Group group)
            throws DataAccessException, ObjectNotExistException {
        Connection connection = JDBCConnectionManager.getGroupUserConnection();
        try {
            PreparedStatement stmt = connection.prepareStatement(UPDATE_GROUP);
            int count;
            try {
            stmt.setString(1, group.getParentId());
            stmt.setString(2, group.getCode());
            stmt.setString(3, group.getName());
            stmt.setString(4, group.getBriefName());
            stmt.setString(5, group.getNodeName());
            stmt.setString(6, group.getDescription());
            stmt.setString(7, group.getType());
            stmt.setString(8, group.isValid() ? "1" : "0");
            // The id is bound last because it fills the WHERE placeholder at the end of
            // UPDATE_GROUP.
            stmt.setString(9, group.getId());
            count = stmt.executeUpdate();
            } finally {
                stmt.close();
            }

            // Zero updated rows means the id does not exist. As in remove, this exception passes
            // the SQLException handler unchanged.
            if (0 == count) {
                throw new ObjectNotExistException(new StringBuffer().append("Group identified by '")
                        .append(group.getId()).append("' not exist").toString());
            }
        } catch (SQLException sqle) {
            throw new DataAccessException(sqle);
        }
    }



}
