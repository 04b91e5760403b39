/*
 * Sample extension parameter: a BaseParam with four extra string properties, each defaulting to an
 * empty string. ParamFactory fills them by name through these bean setters from stored extension
 * values.
 */
package com.pelletia.parammain.ext;

import com.pelletia.parammain.base.BaseParam;

/**
 * An example for Param extend
 *
 */
public class ZwzdParam extends BaseParam{
	private String chaFlag = "";
	private String f3 = "";
	private String vff = "";
	private String load = "";

	public String getF3() {
		return f3;
	}

	public String getChaFlag() {
		return chaFlag;
	}

	public void setVff(String vff) {
		this.vff = vff;
	}

	public void setF3(String f3) {
		this.f3 = f3;
	}

	public void setChaFlag(String chaFlag) {
		this.chaFlag = chaFlag;
	}

	public void setLoad(String load) {
		this.load = load;
	}

	public String getVff() {
		return vff;
	}

	public String getLoad() {
		return load;
	}
}
