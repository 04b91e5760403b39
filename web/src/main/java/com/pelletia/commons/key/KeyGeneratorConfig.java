package com.pelletia.commons.key;

/**
 * 键值生成器配置信息接口；
 * 所有键值生成器配置信息均需要直接或间接实现此接口。
 */
public interface KeyGeneratorConfig {
	/**
	 * 获取键值生成器配置的标识名称
	 * @return String
	 */
	public String getName();
	/**
	 * 设置键值生成器配置的标识名称
	 * @param name 标识名称
	 */
	public void setName(String name);
	/**
	 * 获取键值生成器的实现类名称
	 * @return String
	 */
	public String getClassName();
	/**
	 * 获取键值生成器配置要求的数据源名称
	 * @return String
	 */
	public String getDataSource();
}
