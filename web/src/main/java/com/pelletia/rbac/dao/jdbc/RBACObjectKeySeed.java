package com.pelletia.rbac.dao.jdbc;

import com.pelletia.commons.key.LockableKeySeed;
import com.pelletia.util.StringUtil;

/**
 * Key seed identified by table name, prefix and group id. All three strings pass through
 * StringUtil.trim when set.
 */
public class RBACObjectKeySeed implements LockableKeySeed {
	private int defaultLength;
	private String groupId;
	private String prefix;
	private String tableName;

	/**
	 * ObjectKeySeed construct method
	 */
	public RBACObjectKeySeed(String tableName, String prefix, String groupId,
			int defaultLength) {
		// The setters are used here so constructor arguments are trimmed too.
		this.setTableName(tableName);
		this.setPrefix(prefix);
		this.setGroupId(groupId);
		this.setDefaultLength(defaultLength);
	}

	/**
	 * Get defaultLength
	 * 
	 * @return defaultLength
	 */
	public int getDefaultLength() {
		return defaultLength;
	}

	/**
	 * Get groupId
	 */
	public String getGroupId() {
		return groupId;
	}

	/**
	 * get lock object for lock unqiue<p>
	 * 
	 * @return String get lock id
	 */
	public Object getLock() {
		// The lock key is "tableName.prefix.groupId", for example "RBAC_USER.U.g1". Seeds with
		// equal values share a key. Each call returns a new String, so keys must be compared with
		// equals, not identity.
		return new StringBuffer().append(tableName).append(".").append(prefix)
				.append(".").append(groupId).toString();
	}

	/**
	 * Get prefix<p>
	 * 
	 * @return String
	 */
	public String getPrefix() {
		return prefix;
	}

	/**
	 * Get tableName<p>
	 * 
	 * @return String
	 */
	public String getTableName() {
		return tableName;
	}

	/**
	 * set defaultLength<p>
	 * 
	 * @param defaultLength
	 *            int
	 */
	public void setDefaultLength(int defaultLength) {
		this.defaultLength = defaultLength;
	}

	/**
	 * set prefix
	 * 
	 * @param prefix
	 *            String
	 */
	public void setPrefix(String prefix) {
		this.prefix = StringUtil.trim(prefix);
	}

	/**
	 * set tableName<p>
	 * 
	 * @param tableName
	 *            String
	 */
	public void setTableName(String tableName) {
		this.tableName = StringUtil.trim(tableName);
	}

	/**
	 * set groupId<p>
	 * 
	 * @param groupId
	 *            String
	 */
	public void setGroupId(String groupId) {
		this.groupId = StringUtil.trim(groupId);
	}
}
