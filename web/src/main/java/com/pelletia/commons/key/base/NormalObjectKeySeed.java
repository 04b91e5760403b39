package com.pelletia.commons.key.base;

import com.pelletia.util.StringUtil;

/**
 * 按组别-前缀生成全局唯一ID键值的参数。
 */
public class NormalObjectKeySeed {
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
	 * @param prefix String 键值前缀 
	 * @param groupId String 组别ID
	 * @param other String 其它标识，如用于生成公文唯一键值中的年份信息
	 * @param defaultLength int 生成唯一键值的数值串默认长度
	 */
	public NormalObjectKeySeed(String prefix, String groupId, String other, int defaultLength) {
		// Strings are trimmed on the way in. The generator matches groupId and other against
		// stored rows and takes the counter width from prefix.
		setPrefix(prefix);
		setGroupId(groupId);
		setDefaultLength(defaultLength);
		setOther(other);
	}

	/**
	 * 创建键值生成种子
	 * @param prefix String 键值前缀
	 * @param groupId String 组别ID
	 * @param defaultLength int 生成唯一键值的数值串默认长度
	 */
	public NormalObjectKeySeed(String prefix, String groupId, int defaultLength) {
		setPrefix(prefix);
		setGroupId(groupId);
		setDefaultLength(defaultLength);
		// With no other given, the seed carries ""; a row stored with a non-blank OTHER then
		// restarts its count at 1.
		setOther("");
	}

	/**
	 * 获取生成唯一键值的数值串默认长度
	 * @return int
	 */
	public int getDefaultLength() {
		// Includes the prefix: 6 with prefix "A" leaves a 5-digit counter.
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
}
