/*
 * Stores the manager-domain tree in RBAC_MANAGER_DOMAIN. Each row links a node to a group and a
 * permission and carries display text, a shortcut, a description and a display index. Every method
 * opens a short JDBC exchange on JDBCConnectionManager.getConnection() and wraps any SQLException
 * in DataAccessException. The root is the row whose ID equals its own PARENTID: get falls back to
 * it for a blank id, and the children query leaves that self-link out. Missing rows raise
 * ObjectNotExistException in get, update and remove, while getParentId returns null.
 */
package com.pelletia.rbac.dao.jdbc;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectAlreadyExistException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.rbac.ManagerDomain;
import com.pelletia.rbac.base.BaseManagerDomain;
import com.pelletia.rbac.dao.ManagerDomainManagerBase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JDBCManagerDomainManager extends ManagerDomainManagerBase {

    private static final String DELETE_MANAGER_DOMAIN = "DELETE FROM RBAC_MANAGER_DOMAIN WHERE ID = ?";
    private static final String QUERY_ALL_MANAGER_DOMAIN = " SELECT ID,PARENTID,GROUPID,PERMISSIONID,DISPLAY,SHORTCUT,DESCRIPTION,DISPINDEX " +
            " FROM RBAC_MANAGER_DOMAIN " +
            "  ";
    /**
     * Children come back ordered by DISPINDEX, with ID breaking ties. The ID<>PARENTID test drops
     * the root's link to itself.
     */
    private static final String QUERY_CHILDREN_IDS = " SELECT ID FROM RBAC_MANAGER_DOMAIN WHERE PARENTID=? AND ID<> PARENTID ORDER BY DISPINDEX,ID ASC ";
    private static final String QUERY_ID_BY_PERMISSION_ID = " SELECT ID FROM RBAC_MANAGER_DOMAIN WHERE PERMISSIONID=? ";
    private static final String QUERY_MANAGER_DOMAIN = " SELECT ID,PARENTID,GROUPID,PERMISSIONID,DISPLAY,SHORTCUT,DESCRIPTION,DISPINDEX " +
            " FROM RBAC_MANAGER_DOMAIN   " +
            " WHERE ID=?  ";
            private static final String QUERY_PARENT_ID = " SELECT PARENTID FROM RBAC_MANAGER_DOMAIN WHERE ID=? ";
    /**
     * Finds the root by the self-parent rule rather than by a fixed id. If more than one row is
     * its own parent, get maps only the first one returned.
     */
    private static final String QUERY_ROOT_MANAGER_DOMAIN = " SELECT ID,PARENTID,GROUPID,PERMISSIONID,DISPLAY,SHORTCUT,DESCRIPTION,DISPINDEX " +
            " FROM RBAC_MANAGER_DOMAIN   " +
            " WHERE ID=PARENTID ";

    /**
     * Inserts one row using the id the caller has already set. The placeholders follow the column
     * order ID, PARENTID, GROUPID, PERMISSIONID, DISPLAY, SHORTCUT, DESCRIPTION, DISPINDEX.
     */
    public void add(ManagerDomain managerDomain)
            throws DataAccessException, ObjectAlreadyExistException {
        StringBuffer insertStr = new StringBuffer("INSERT INTO RBAC_MANAGER_DOMAIN (ID,PARENTID,GROUPID,")
        .append("PERMISSIONID,DISPLAY,SHORTCUT,DESCRIPTION,DISPINDEX) VALUES ");
        insertStr.append("(?,?,?,?,?,?,?,?)");

        Connection connection = JDBCConnectionManager.getConnection();
        try {
            // values are bound as text, a missing value is stored as 'null'
            PreparedStatement stmt = connection.prepareStatement(insertStr.toString());
            try {
            stmt.setString(1, String.valueOf(managerDomain.getId()));
            stmt.setString(2, String.valueOf(managerDomain.getParentId()));
            stmt.setString(3, String.valueOf(managerDomain.getGroupId()));
            stmt.setString(4, String.valueOf(managerDomain.getPermissionId()));
            stmt.setString(5, String.valueOf(managerDomain.getDisplay()));
            stmt.setString(6, String.valueOf(managerDomain.getShortCut()));
            stmt.setString(7, String.valueOf(managerDomain.getDescription()));
            stmt.setString(8, String.valueOf(managerDomain.getDispIndex()));
            stmt.executeUpdate();
            } finally {
                stmt.close();
            }
        } catch (SQLException sqle) {
            throw new DataAccessException(sqle);
        }

    }

    /**
     * Loads one node by its trimmed id. A null, empty or all-blank id loads the root instead, so
     * get(null) and get("") return the same node.
     */
    public ManagerDomain get(String managerDomainId)
            throws DataAccessException, ObjectNotExistException {
        BaseManagerDomain managerDomain = null;
        try {
            Connection connection = JDBCConnectionManager.getConnection();
            PreparedStatement stmt = null;

            if (null != managerDomainId && !managerDomainId.trim().equals("")) {
                stmt = connection.prepareStatement(QUERY_MANAGER_DOMAIN);
                stmt.setString(1, managerDomainId.trim());
            } else {
                stmt = connection.prepareStatement(QUERY_ROOT_MANAGER_DOMAIN);
            }

            try {
            ResultSet rs = stmt.executeQuery();
            // The explicit closes are needed because the throw skips the rs.close further down.
            // The finally then closes the statement a second time, which JDBC treats as a no-op.
            if (!rs.next()) {
                rs.close();
                stmt.close();
                // A null managerDomainId appears as 'null' in the message.
                throw new ObjectNotExistException(new StringBuffer()
                        .append("ManagerDomain idenfied by '").append(managerDomainId)
                        .append("' not exist!").toString());
            }

            managerDomain = new BaseManagerDomain();
            managerDomain.setParentId(rs.getString("PARENTID"));
            managerDomain.setGroupId(rs.getString("GROUPID"));
            managerDomain.setPermissionId(rs.getString("PERMISSIONID"));
            
            managerDomain.setId(rs.getString("ID"));
            managerDomain.setDisplay(rs.getString("DISPLAY"));
            managerDomain.setShortCut(rs.getString("SHORTCUT"));
            managerDomain.setDescription(rs.getString("DESCRIPTION"));
            managerDomain.setDispIndex(rs.getString("DISPINDEX"));

            rs.close();
            } finally {
                stmt.close();
            }
        } catch (SQLException sqle) {
            throw new DataAccessException(sqle);
        }

        return managerDomain;
    }

    /**
     * Lists the direct children of the trimmed parent id in display order. The id must not be
     * null, and a leaf node gives an empty iterator.
     */
    public Iterator getChildrenIds(String parentManagerDomainId)
            throws DataAccessException {
        List childManagerDomainIds = new ArrayList();

        try {
            Connection connection = JDBCConnectionManager.getConnection();
            PreparedStatement stmt = connection.prepareStatement(QUERY_CHILDREN_IDS);
            stmt.setString(1, parentManagerDomainId.trim());

            ResultSet rs = stmt.executeQuery();

            while (rs.next()) {
                childManagerDomainIds.add(rs.getString("ID"));
            }

            rs.close();
            stmt.close();
        } catch (SQLException sqle) {
            throw new DataAccessException(sqle);
        }

        return childManagerDomainIds.iterator();
    }

    /**
     * Returns every node tied to the trimmed permission id. Several nodes may share one
     * permission, and no match gives an empty iterator.
     */
    public Iterator getIdByPermission(String permissionId)
            throws DataAccessException {
        List managerDomainIds = new ArrayList();

        try {
            Connection connection = JDBCConnectionManager.getConnection();
            PreparedStatement stmt = connection.prepareStatement(QUERY_ID_BY_PERMISSION_ID);
            stmt.setString(1, permissionId.trim());

            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                managerDomainIds.add(rs.getString("ID"));
            }

            rs.close();
            stmt.close();
        } catch (SQLException sqle) {
            throw new DataAccessException(sqle);
        }

        return managerDomainIds.iterator();
    }

    /**
     * Returns the parent of the trimmed child id, or null if the node is unknown. For the root,
     * the result is the root's own id.
     */
    public String getParentId(String childManagerDomainId)
            throws DataAccessException {
        String parentManagerDomainId = null;
        try {
            Connection connection = JDBCConnectionManager.getConnection();

            PreparedStatement stmt = connection.prepareStatement(QUERY_PARENT_ID);
            stmt.setString(1, childManagerDomainId.trim());

            ResultSet rs = stmt.executeQuery();

            if (rs.next()) {
                parentManagerDomainId = rs.getString("PARENTID");
            }

            rs.close();
            stmt.close();
        } catch (SQLException sqle) {
            throw new DataAccessException(sqle);
        }

        return parentManagerDomainId;

    }

    /**
     * Deletes the single node with the trimmed id. Its children keep their PARENTID unchanged.
     */
    public void remove(String managerDomainId)
            throws DataAccessException, ObjectNotExistException {
        try {
            Connection connection = JDBCConnectionManager.getConnection();
            PreparedStatement stmt = connection.prepareStatement(DELETE_MANAGER_DOMAIN);
            int count;
            try {
            stmt.setString(1, managerDomainId.trim());
            count = stmt.executeUpdate();
            } finally {
                stmt.close();
            }
            // A zero count means no such node exists. The exception is not a SQLException, so it
            // leaves the handler below unwrapped.
            if (0 == count) {
                throw new ObjectNotExistException(new StringBuffer()
                        .append("ManagerDomain identified by '").append(managerDomainId)
                        .append("' not exist").toString());
            }
        } catch (SQLException sqle) {
            throw new DataAccessException(sqle);
        }

    }


    /**
     * Rewrites every column except ID for the row that matches managerDomain.getId().
     */
    public void update(ManagerDomain managerDomain)
            throws DataAccessException, ObjectNotExistException {
        StringBuffer updateStr = new StringBuffer("UPDATE RBAC_MANAGER_DOMAIN SET ");
        updateStr.append(" GROUPID=?");
        updateStr.append(" ,PERMISSIONID=?");
        updateStr.append(" ,DISPLAY=?");
        updateStr.append(" ,PARENTID=?");
        updateStr.append(" ,DESCRIPTION=?");
        updateStr.append(" ,SHORTCUT=?");
        updateStr.append(" ,DISPINDEX=?");
        // The SET clauses are appended in a different order from the insert's column list. The
        // bind positions below follow this order, with ID last for the WHERE clause.
        updateStr.append(" WHERE ID=?");

        Connection connection = JDBCConnectionManager.getConnection();
        try {
            // values are bound as text, a missing value is stored as 'null'
            PreparedStatement stmt = connection.prepareStatement(updateStr.toString());
            int count;
            try {
            stmt.setString(1, String.valueOf(managerDomain.getGroupId()));
            stmt.setString(2, String.valueOf(managerDomain.getPermissionId()));
            stmt.setString(3, String.valueOf(managerDomain.getDisplay()));
            stmt.setString(4, String.valueOf(managerDomain.getParentId()));
            stmt.setString(5, String.valueOf(managerDomain.getDescription()));
            stmt.setString(6, String.valueOf(managerDomain.getShortCut()));
            stmt.setString(7, String.valueOf(managerDomain.getDispIndex()));
            stmt.setString(8, String.valueOf(managerDomain.getId()));
            count = stmt.executeUpdate();
            } finally {
                stmt.close();
            }
            // Zero updated rows means the id matched nothing, and this is reported as
            // ObjectNotExistException.
            if (0 == count) {
                throw new ObjectNotExistException(new StringBuffer()
                        .append("ManagerDomain identified by '").append(managerDomain.getId())
                        .append("' not exist").toString());
            }
        } catch (SQLException sqle) {
            throw new DataAccessException(sqle);
        }

    }

}
