/*
 * Adds an operation flag to the user detail form; the flag is empty by default and trimmed by
 * StringUtil when set.
 */
package com.pelletia.rbac.action;

import com.pelletia.util.StringUtil;

public class FxyjUserDetailActionForm extends UserDetailActionForm
{

	private String operFlag = "";

	public String getOperFlag()
	{
		return operFlag;
	}

	public void setOperFlag(String operFlag)
	{
		this.operFlag = StringUtil.trim(operFlag);
	}

}
