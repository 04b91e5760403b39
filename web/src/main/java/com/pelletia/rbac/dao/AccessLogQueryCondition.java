package com.pelletia.rbac.dao;

import com.pelletia.util.page.PageCondition;

/**
 * Filter for access log queries. It extends PageCondition, yet AccessLogManager.get also takes
 * paging as a separate argument.
 */
public class AccessLogQueryCondition extends PageCondition {
    /**
     * Every filter starts as an empty string, not null. The setters store values as given, so a
     * getter returns null only if a caller set null.
     */
    private String accessLogId = "";
    private String addr;
    /**
     * Dates are plain strings. They are not parsed and their format is not checked here.
     */
    private String endDate;
    private String groupId;
    private String permissionId = "";
    private String startDate = "";
    private String userId;

    /**
     * AccessLogQueryCondition
     */
    public AccessLogQueryCondition() {
        // These are the same empty defaults as the fields initialised at their declarations. Which
        // fields are set in which place makes no difference.
        endDate = "";
        groupId = "";
        userId = "";
        addr = "";
    }

    /**
     * getAccessLogId
     *
     * @return String
     */
    public String getAccessLogId() {
        return accessLogId;
    }

    /**
     * getAddr
     *
     * @return String
     */
    public String getAddr() {
        return addr;
    }

    /**
     * getEndDate
     *
     * @return String
     */
    public String getEndDate() {
        return endDate;
    }

    /**
     * getGroupId
     *
     * @return String
     */
    public String getGroupId() {
        return groupId;
    }

    /**
     * getPermissionId
     *
     * @return String
     */
    public String getPermissionId() {
        return permissionId;
    }

    /**
     * getStartDate
     *
     * @return String
     */
    public String getStartDate() {
        return startDate;
    }

    /**
     * getUserId
     *
     * @return String
     */
    public String getUserId() {
        return userId;
    }

    /**
     * setAccessLogId
     *
     * @param accessLogId
     *            String
     */
    public void setAccessLogId(String accessLogId) {
        this.accessLogId = accessLogId;
    }

    /**
     * setAddr
     *
     * @param addr
     *            String
     */
    public void setAddr(String addr) {
        this.addr = addr;
    }

    /**
     * setEndDate
     *
     * @param endDate
     *            String
     */
    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * setGroupId
     *
     * @param groupId
     *            String
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * setPermissionId
     *
     * @param permissionId
     *            String
     */
    public void setPermissionId(String permissionId) {
        this.permissionId = permissionId;
    }

    /**
     * setStartDate
     *
     * @param startDate
     *            String
     */
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    /**
     * setUserId
     *
     * @param userId
     *            String
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }
}
