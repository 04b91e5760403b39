package com.pelletia.commons.key.base;

import com.pelletia.commons.key.LockableKeySeed;
import com.pelletia.util.StringUtil;

/**
 * 通过表、前缀和组别生成唯一键值的种子；
 */
public class GroupRelObjectKeySeed implements LockableKeySeed {
    /**
     * 表名称，用于唯一键，可根据表来生成键值信息。
     */
    private String tableName = null;
    /**
     * 键值前缀
     */
    private String prefix = null;
    /**
     * 组别ID
     */
    private String groupId = null;
    /**
     * 其它标识，如用于生成公文唯一键值中的年份信息
     */
    private String other = null;
    /**
     * 生成唯一键值的数值串默认长度
     */
    private int defaultLength = 0;

    /**
     * 创建键值生成种子
     * @param tableName String 表名称，用于唯一键，可根据表来生成键值信息。
     * @param prefix String 键值前缀
     * @param groupId String 组别ID
     * @param other String 其它标识，如用于生成公文唯一键值中的年份信息
     * @param defaultLength int 生成唯一键值的数值串默认长度
     */
    public GroupRelObjectKeySeed(String tableName, String prefix, String groupId,
                                 String other, int defaultLength) {
        // Every string passes through StringUtil.trim, so the stored values are what later lookups
        // match against.
        setTableName(tableName);
        setPrefix(prefix);
        setGroupId(groupId);
        setDefaultLength(defaultLength);
        setOther(other);
    }

    /**
     * 创建键值生成种子
     * @param tableName String 表名称，用于唯一键，可根据表来生成键值信息。
     * @param prefix String 键值前缀
     * @param groupId String 组别ID
     * @param defaultLength int 生成唯一键值的数值串默认长度
     */
    public GroupRelObjectKeySeed(String tableName, String prefix, String groupId,
                                 int defaultLength) {
        setTableName(tableName);
        setPrefix(prefix);
        setGroupId(groupId);
        setDefaultLength(defaultLength);
        // Without an explicit other the seed carries "", and the generators compare that with the
        // stored OTHER column; a stored non-blank OTHER makes the counter restart at 1.
        setOther("");
    }

    /**
     * 获取生成唯一键值的数值串默认长度
     * @return int
     */
    public int getDefaultLength() {
        // This is the total key length including the prefix. The counter width is defaultLength
        // minus the prefix length: for example, 10 with prefix "AB" leaves 8 digits.
        return defaultLength;
    }

    /**
     * 获取组别ID
     * @return String
     */
    public String getGroupId() {
        return groupId;
    }

    /**
     * 获取可用于锁定的对象
     * @return Object
     * @see com.pelletia.commons.key.LockableKeySeed#getLock()
     */
    public Object getLock() {
        // Joins tableName, prefix and groupId with dots, for example "DOC.A.01"; other is not
        // included. A new String is built on each call, so any lock registry keyed on it must
        // compare by equals, as a HashMap does. A null field appears as the text null.
        return (new StringBuffer())
                .append(tableName)
                .append(".")
                .append(prefix)
                .append(".")
                .append(groupId)
                .toString();
    }

    /**
     * 获取其它标识，如用于生成公文唯一键值中的年份信息
     * @return String
     */
    public String getOther() {
        return other;
    }

    /**
     * 获取键值前缀
     * @return String
     */
    public String getPrefix() {
        return prefix;
    }

    /**
     * 获取表名称，用于唯一键，可根据表来生成键值信息。
     * @return String
     */
    public String getTableName() {
        return tableName;
    }

    /**
     * 设置生成唯一键值的数值串默认长度
     * @param defaultLength int
     */
    public void setDefaultLength(int defaultLength) {
        this.defaultLength = defaultLength;
    }

    /**
     * 设置组别ID
     * @param groupId String
     */
    public void setGroupId(String groupId) {
        this.groupId = StringUtil.trim(groupId);
    }

    /**
     * 设置其它标识，如用于生成公文唯一键值中的年份信息
     * @param other String
     */
    public void setOther(String other) {
        this.other = StringUtil.trim(other);
    }

    /**
     * 设置键值前缀
     * @param prefix String
     */
    public void setPrefix(String prefix) {
        this.prefix = StringUtil.trim(prefix);
    }

    /**
     * 设置表名称，用于唯一键，可根据表来生成键值信息。
     * @param tableName String
     */
    public void setTableName(String tableName) {
        this.tableName = StringUtil.trim(tableName);
    }
}
