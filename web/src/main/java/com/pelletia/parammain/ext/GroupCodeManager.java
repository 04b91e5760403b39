/*
 * Produces a parameter code by asking the key generator registered as "groupRelKey" for a key. The
 * seed holds the fixed table name PARAMCODE, the parameter's group id used both as prefix and as
 * group, and the requested length; generator failures are rethrown as ParamException.
 */
package com.pelletia.parammain.ext;

import com.pelletia.commons.key.KeyGeneratorException;
import com.pelletia.commons.key.ObjectKeyGeneratorContainer;
import com.pelletia.commons.key.base.GroupRelObjectKeySeed;
import com.pelletia.parammain.CodeManager;
import com.pelletia.parammain.Param;
import com.pelletia.parammain.ParamException;

/**
 * key生成器
 * 由服务类生成，用于生成指定等级的主键,
 */
public class GroupCodeManager implements CodeManager {
    public String getCode(Param param, int codeLength) throws
            ParamException {
		String groupId=param.getGroupId();
    	String prefix = groupId;
    	String tableName = "PARAMCODE";
    	int length=codeLength;
    	try {
    		return (String)ObjectKeyGeneratorContainer.getObjectKeyGeneratorContainer().get("groupRelKey").getKey(new GroupRelObjectKeySeed(tableName,prefix,groupId,length));
		} catch (KeyGeneratorException e) {
			throw new ParamException(e);
		}
    }
}
