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

/**
 * Stores manager-domain entries in RBAC_MANAGER_DOMAIN through the general connection, not the
 * group/user one. Every value is written and read as text.
 */
public class JDBCManagerDomainManager extends ManagerDomainManagerBase {

    private static final String DELETE_MENU = "DELETE FROM RBAC_MANAGER_DOMAIN WHERE ID = ?";
    private static final String QUERY_ALL_MENU = " SELECT ID,PARENTID,GROUPID,PERMISSIONID,DISPLAY,SHORTCUT,DESCRIPTION,DISPINDEX " +
            " FROM RBAC_MANAGER_DOMAIN " +
            "  ";
    /**
     * Self-parented rows are excluded. Children are sorted by DISPINDEX, then by ID. DISPINDEX is
     * written as text, so in a character column "10" sorts before "2".
     */
    private static final String QUERY_CHILDREN_IDS = " SELECT ID FROM RBAC_MANAGER_DOMAIN WHERE PARENTID=? AND ID<> PARENTID ORDER BY DISPINDEX,ID ASC ";
    private static final String QUERY_ID_BY_PERMISSION_ID = " SELECT ID FROM RBAC_MANAGER_DOMAIN WHERE PERMISSIONID=? ";
    private static final String QUERY_MENU = " SELECT ID,PARENTID,GROUPID,PERMISSIONID,DISPLAY,SHORTCUT,DESCRIPTION,DISPINDEX " +
            " FROM RBAC_MANAGER_DOMAIN   " +
            " WHERE ID=?  ";
            private static final String QUERY_PARENT_ID = " SELECT PARENTID FROM RBAC_MANAGER_DOMAIN WHERE ID=? ";
    /**
     * The root is any row that is its own parent. If several rows qualify, get() uses the first
     * one returned.
     */
    private static final String QUERY_ROOT_MENU = " SELECT ID,PARENTID,GROUPID,PERMISSIONID,DISPLAY,SHORTCUT,DESCRIPTION,DISPINDEX " +
            " FROM RBAC_MANAGER_DOMAIN   " +
            " WHERE ID=PARENTID ";

    public void add(ManagerDomain menu)
            throws DataAccessException, ObjectAlreadyExistException {
        StringBuffer insertStr = new StringBuffer("INSERT INTO RBAC_MANAGER_DOMAIN (ID,PARENTID,GROUPID,")
        .append("PERMISSIONID,DISPLAY,SHORTCUT,DESCRIPTION,DISPINDEX) VALUES ");
        // Eight placeholders, bound in the column order listed above.
        insertStr.append("(?,?,?,?,?,?,?,?)");

        Connection connection = JDBCConnectionManager.getConnection();
        try {
            // values are bound as text, a missing value is stored as 'null'
            PreparedStatement stmt = connection.prepareStatement(insertStr.toString());
            try {
            stmt.setString(1, String.valueOf(menu.getId()));
            stmt.setString(2, String.valueOf(menu.getParentId()));
            stmt.setString(3, String.valueOf(menu.getGroupId()));
            stmt.setString(4, String.valueOf(menu.getPermissionId()));
            stmt.setString(5, String.valueOf(menu.getDisplay()));
            stmt.setString(6, String.valueOf(menu.getShortCut()));
            stmt.setString(7, String.valueOf(menu.getDescription()));
            // The display index is turned into text by String.valueOf, whatever type getDispIndex
            // returns.
            stmt.setString(8, String.valueOf(menu.getDispIndex()));
            stmt.executeUpdate();
            } finally {
                stmt.close();
            }
        } catch (SQLException sqle) {
            throw new DataAccessException(sqle);
        }

    }

    public ManagerDomain get(String menuId)
            throws DataAccessException, ObjectNotExistException {
        BaseManagerDomain menu = null;
        try {
            Connection connection = JDBCConnectionManager.getConnection();
            PreparedStatement stmt = null;

            // A null or blank id loads the root entry instead of failing. This differs from the
            // group lookup, which rejects null.
            if (null != menuId && !menuId.trim().equals("")) {
                stmt = connection.prepareStatement(QUERY_MENU);
                stmt.setString(1, menuId.trim());
            } else {
                stmt = connection.prepareStatement(QUERY_ROOT_MENU);
            }

            try {
            ResultSet rs = stmt.executeQuery();
            if (!rs.next()) {
                rs.close();
                stmt.close();
                // A null menuId appears as 'null' in the message.
                throw new ObjectNotExistException(new StringBuffer()
                        .append("ManagerDomain idenfied by '").append(menuId)
                        .append("' not exist!").toString());
            }

            menu = new BaseManagerDomain();
            menu.setParentId(rs.getString("PARENTID"));
            menu.setGroupId(rs.getString("GROUPID"));
            menu.setPermissionId(rs.getString("PERMISSIONID"));
            
            menu.setId(rs.getString("ID"));
            menu.setDisplay(rs.getString("DISPLAY"));
            menu.setShortCut(rs.getString("SHORTCUT"));
            menu.setDescription(rs.getString("DESCRIPTION"));
            menu.setDispIndex(rs.getString("DISPINDEX"));

            rs.close();
            } finally {
                stmt.close();
            }
        } catch (SQLException sqle) {
            throw new DataAccessException(sqle);
        }

        return menu;
    }

    /**
     * A null parent id fails at trim(). The ids come back in DISPINDEX, ID order.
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
     * Several entries may share one permission, so an iterator is returned. It is empty when none
     * match.
     */
    public Iterator getIdByPermission(String permissionId)
            throws DataAccessException {
        List menuIds = new ArrayList();

        try {
            Connection connection = JDBCConnectionManager.getConnection();
            PreparedStatement stmt = connection.prepareStatement(QUERY_ID_BY_PERMISSION_ID);
            stmt.setString(1, permissionId.trim());

            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                menuIds.add(rs.getString("ID"));
            }

            rs.close();
            stmt.close();
        } catch (SQLException sqle) {
            throw new DataAccessException(sqle);
        }

        return menuIds.iterator();
    }

    /**
     * Returns null when the id is unknown or its PARENTID is NULL.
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

    public void remove(String menuId)
            throws DataAccessException, ObjectNotExistException {
        try {
            Connection connection = JDBCConnectionManager.getConnection();
            PreparedStatement stmt = connection.prepareStatement(DELETE_MENU);
            int count;
            try {
            stmt.setString(1, menuId.trim());
            // Zero deleted rows means the id was not found.
            count = stmt.executeUpdate();
            } finally {
                stmt.close();
            }
            if (0 == count) {
                throw new ObjectNotExistException(new StringBuffer()
                        .append("ManagerDomain identified by '").append(menuId)
                        .append("' not exist").toString());
            }
        } catch (SQLException sqle) {
            throw new DataAccessException(sqle);
        }

    }


    public void update(ManagerDomain menu)
            throws DataAccessException, ObjectNotExistException {
        // The SET order here differs from the insert order. PARENTID is the 4th parameter, and the
        // id is bound 8th for the WHERE clause.
        StringBuffer updateStr = new StringBuffer("UPDATE RBAC_MANAGER_DOMAIN SET ");
        updateStr.append(" GROUPID=?");
        updateStr.append(" ,PERMISSIONID=?");
        updateStr.append(" ,DISPLAY=?");
        updateStr.append(" ,PARENTID=?");
        updateStr.append(" ,DESCRIPTION=?");
        updateStr.append(" ,SHORTCUT=?");
        updateStr.append(" ,DISPINDEX=?");
        updateStr.append(" WHERE ID=?");

        Connection connection = JDBCConnectionManager.getConnection();
        try {
            // values are bound as text, a missing value is stored as 'null'
            PreparedStatement stmt = connection.prepareStatement(updateStr.toString());
            int count;
            try {
            stmt.setString(1, String.valueOf(menu.getGroupId()));
            stmt.setString(2, String.valueOf(menu.getPermissionId()));
            stmt.setString(3, String.valueOf(menu.getDisplay()));
            stmt.setString(4, String.valueOf(menu.getParentId()));
            stmt.setString(5, String.valueOf(menu.getDescription()));
            stmt.setString(6, String.valueOf(menu.getShortCut()));
            stmt.setString(7, String.valueOf(menu.getDispIndex()));
            // A null id is bound as the text "null", so it normally matches no row and ends in
            // ObjectNotExistException.
            stmt.setString(8, String.valueOf(menu.getId()));
            count = stmt.executeUpdate();
            } finally {
                stmt.close();
            }
            if (0 == count) {
                throw new ObjectNotExistException(new StringBuffer()
                        .append("ManagerDomain identified by '").append(menu.getId())
                        .append("' not exist").toString());
            }
        } catch (SQLException sqle) {
            throw new DataAccessException(sqle);
        }

    }

}
