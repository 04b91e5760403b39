package com.pelletia.rbac.config;

/**
 * 主键生成器配置
 *  
 */
public class KeyGeneratorConfig {
	/** 生成器类名*/
	private String className;

	/** 高低法获取键值的 length 属性值 */
	private int keyLength = 0;

	/** 高低法获取键值的 step 属性值 */
	private int stepLength = 0;

	public KeyGeneratorConfig() {
	}

	/**
	 * @return 返回生成器类名
	 */
	public String getClassName() {
		// This is null until set. Both lengths default to 0.
		return className;
	}

	/**
	 * 获得高低法获取键值的 length 属性值。
	 * @return
	 */
	public int getKeyLength() {
		return keyLength;
	}

	/**
	 * 获得高低法获取键值的 step 属性值
	 * @return
	 */
	public int getStepLength() {
		return stepLength;
	}

	/**
	 * @param className 要设置的 className。
	 */
	public void setClassName(String className) {
		this.className = className;
	}

	/**
	 * 高低法获取键值的 length 属性值
	 * @param keyLength int
	 */
	public void setKeyLength(int keyLength) {
		// There is no range check, so zero or negative values are stored as given.
		this.keyLength = keyLength;
	}

	/**
	 * 高低法获取键值的 step 属性值
	 * @param stepLength int
	 */
	public void setStepLength(int stepLength) {
		// There is no range check here either.
		this.stepLength = stepLength;
	}
}
