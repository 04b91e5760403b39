/*
 * Builds keys for parameter-class, parameter and extension-field objects by choosing the table
 * name and key length from ParamConfig by seed type. It then delegates to the groupRelKey
 * generator with a GroupRelObjectKeySeed. The group id passed on is always the literal set at the
 * top and the prefix is always empty, whatever group a Param carries.
 */
package com.pelletia.parammain.dao.jdbc;

import com.pelletia.commons.key.KeyGeneratorException;
import com.pelletia.commons.key.ObjectKeyGeneratorContainer;
import com.pelletia.commons.key.base.BaseObjectKeyGenerator;
import com.pelletia.commons.key.base.GroupRelObjectKeySeed;
import com.pelletia.exception.ExceptionUtil;
import com.pelletia.parammain.Param;
import com.pelletia.parammain.ParamClass;
import com.pelletia.parammain.ParamExtfield;
import com.pelletia.parammain.config.ParamConfig;
import com.pelletia.rbac.config.EntityConfig;
import com.pelletia.rbac.config.KeyGeneratorConfig;
import com.pelletia.rbac.config.RBACConfig;

/**
 * 采用按类型分组生成关联关系对象KEY的算法
 */
public class JDBCExtendParamObjectKeyGenerator extends BaseObjectKeyGenerator{

  public JDBCExtendParamObjectKeyGenerator(){
  }
  public Object getKey(Object seed) throws KeyGeneratorException{	
    ExceptionUtil.throwIllegalArgumentExceptionWhenNull(seed);
  	String groupId = "000000";
    String tableName=null;
    String prefix=null;
    int length=0;
    prefix="";
		if(seed instanceof ParamClass){
		  tableName="PARAM_CLASS";
		  length=ParamConfig.getParamConfig().getParamClass().getKeyGenerator().getKeyLength();
		}
		else if(seed instanceof Param){
		  tableName="PARAM_PARAM";
		  length=ParamConfig.getParamConfig().getParam().getKeyGenerator().getKeyLength();
		  // A Param with an empty group id is given a zero-filled one as wide as the RBAC group
		  // key length, e.g. length 3 gives "000". This only changes the seed; the key request
		  // still uses the fixed literal.
		  if(((Param)seed).getGroupId().equals("")){
		    EntityConfig entityConfig=RBACConfig.getRBACConfig().getGroup();
		    KeyGeneratorConfig keyGeneratorConfig = entityConfig.getKeyGenerator();
		    int groupIdLength=keyGeneratorConfig.getKeyLength();    
		    String tempGroupId = "";
		    for(int i=0;i<groupIdLength;i++)
		    	tempGroupId += "0";
		    ((Param)seed).setGroupId(tempGroupId);
		 	}
		}
		else if(seed instanceof ParamExtfield){
		  tableName="PARAM_EXTFIELD";
		  length=ParamConfig.getParamConfig().getParamExtfield().getKeyGenerator().getKeyLength();
		}else
		  throw new KeyGeneratorException("Invalid type of seed");
  		
	  return ObjectKeyGeneratorContainer.getObjectKeyGeneratorContainer().
				get("groupRelKey").
				  getKey(new GroupRelObjectKeySeed(tableName,
													             prefix,
													             groupId,
													             length));
  	
  }
}
