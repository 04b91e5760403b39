/*
 * Mutable holder for one int count, set by the constructor and overwritable afterwards.
 */
package com.pelletia.eform.service.util;

/**计数器对象
 */
public class LicenseCount {

	//计数个数
	private int count=0;
	
	public LicenseCount(int count) {
		super();
		this.count = count;
	}
	
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
