/*
 * Models a grant giving one group the role that another group holds, recorded with the grantor and
 * a grant type. Both argument constructors route values through the setters, so ids are trimmed
 * and an empty type becomes "grant". Persistence goes through the GroupGroupRoleManager from
 * getRBACManangerFactory(). save() first calls exist(), which runs the manager's get(this) query,
 * and calls add only when nothing matches. remove() deletes through the same manager, and failures
 * surface as RBACException.
 */
package com.pelletia.rbac.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.rbac.Group;
import com.pelletia.rbac.GroupRole;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.base.SecurityObject;
import com.pelletia.rbac.util.PersistentObject;
import com.pelletia.util.StringUtil;

/**
 * 把拥有特定角色的组的身份授于另一个组
 */
public class GroupGroupRole extends SecurityObject implements PersistentObject {
    /** 被授权组id */
    private String grantedGroupId = "";

    /** 授权人id */
    private String grantorId = "";

    /** 组id */
    private String groupId = "";

    /** 角色id */
    private String roleId = "";

    /** 授权类型 */
    private String type = "grant";

    /**
     * GroupGroupRole
     *
     */
    public GroupGroupRole(Group grantedGroup, Group grantor,
            GroupRole groupRole, String type) {
        // A null argument is skipped, leaving that id at its empty-string default. groupId and
        // roleId both come from the GroupRole pair.
        if (groupRole != null) {
            setGroupId(groupRole.getGroupId());
            setRoleId(groupRole.getRoleId());
        }

        if (grantedGroup != null) {
            setGrantedGroupId(grantedGroup.getId());
        }

        if (grantor != null) {
            setGrantorId(grantor.getId());
        }

        // setType runs whatever the other arguments are, so an empty type still ends up as
        // "grant".
        setType(type);
    }

    /**
     * GroupGroupRole
     *
     * @param grantedGroupId
     *            String
     * @param grantorId
     *            String
     * @param groupId
     *            String
     * @param roleId
     *            String
     * @param type
     *            String
     */
    public GroupGroupRole(String grantedGroupId, String grantorId,
            String groupId, String roleId, String type) {
        setGroupId(groupId);
        setGrantedGroupId(grantedGroupId);
        setRoleId(roleId);
        setGrantorId(grantorId);
        setType(type);
    }

    /** GroupGroupRole() */
    public GroupGroupRole() {
    }

    /**
     * exist
     *
     * @return boolean
     * @throws RBACException
     * @see SecurityObject#exist()
     *
     */
    public boolean exist() throws RBACException {
        try {
            // True when the manager's query for this object yields at least one entry. A
            // DataAccessException is rewrapped as RBACException.
            return getRBACManangerFactory().getGroupGroupRoleManager()
                    .get(this).hasNext();
        } catch (DataAccessException dae) {
            throw new RBACException(dae);
        }
    }

    /**
     * getGrantedGroupId
     *
     * @return String.
     */
    public String getGrantedGroupId() {
        return grantedGroupId;
    }

    /**
     * getGrantorId
     *
     * @return String.
     */
    public String getGrantorId() {
        return grantorId;
    }

    /**
     * getGroupId
     *
     * @return String.
     */
    public String getGroupId() {
        return groupId;
    }

    /**
     * getRoleId
     *
     * @return String.
     */
    public String getRoleId() {
        return roleId;
    }

    /**
     * getType
     *
     * @return String.
     */
    public String getType() {
        return type;
    }

    /**
     * refresh
     *
     * @throws RBACException
     * @see SecurityObject#refresh()
     *
     */
    public void refresh() throws RBACException {
    }

    /**
     * remove
     *
     * @throws RBACException
     * @see SecurityObject#remove()
     *
     */
    public void remove() throws RBACException {
        try {
            getRBACManangerFactory().getGroupGroupRoleManager().remove(this);
        } catch (Exception ex) {
            // Any failure from the manager becomes the cause of a new RBACException.
            RBACException rbe = new RBACException();
            rbe.initCause(ex);
            throw rbe;
        }
    }

    /**
     * save
     *
     * @throws RBACException
     * @see SecurityObject#save()
     *
     */
    public void save() throws RBACException {
        try {
            // Checking before inserting makes save idempotent: saving an existing grant returns
            // quietly instead of calling add.
            if (exist()) {
                return;
            }

            getRBACManangerFactory().getGroupGroupRoleManager().add(this);
        } catch (Exception ex) {
            // Failures are wrapped as the cause of a new RBACException. This covers an
            // RBACException from exist() and an ObjectAlreadyExistException from add.
            RBACException rbe = new RBACException();
            rbe.initCause(ex);
            throw rbe;
        }
    }

    /**
     * setGrantedGroupId
     *
     * @param grantedGroupId
     *            String
     */
    public void setGrantedGroupId(String grantedGroupId) {
        this.grantedGroupId = StringUtil.trim(grantedGroupId);
    }

    /**
     * setGrantorId
     *
     * @param grantorId
     *            String
     */
    public void setGrantorId(String grantorId) {
        this.grantorId = StringUtil.trim(grantorId);
    }

    /**
     * setGroupId
     *
     * @param groupId
     *            String
     */
    public void setGroupId(String groupId) {
        this.groupId = StringUtil.trim(groupId);
    }

    /**
     * setRoleId
     *
     * @param roleId
     *            String
     */
    public void setRoleId(String roleId) {
        this.roleId = StringUtil.trim(roleId);
    }

    /**
     * setType
     *
     * @param type
     *            String
     */
    public void setType(String type) {
        this.type = StringUtil.trim(type);

        // Example: if trimming yields "", the stored type is "grant"; any other value is kept as
        // trimmed.
        if (this.type.equals("")) {
            this.type = "grant";
        }
    }
}
