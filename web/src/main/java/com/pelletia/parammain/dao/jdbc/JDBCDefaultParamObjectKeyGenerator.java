/*
 * Builds the key for a new parameter-class, parameter or extension-field object. It picks the
 * table name and key length from ParamConfig by the seed's type, then passes a
 * GroupRelObjectKeySeed to the generator registered under groupRelKey. For Param seeds the group
 * id also becomes the key prefix. An empty group id on the seed is replaced in place by a
 * zero-filled one, so the call changes the seed as a side effect.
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
public class JDBCDefaultParamObjectKeyGenerator extends BaseObjectKeyGenerator{

  public JDBCDefaultParamObjectKeyGenerator(){
  }
  public Object getKey(Object seed) throws KeyGeneratorException{	
    ExceptionUtil.throwIllegalArgumentExceptionWhenNull(seed);
    
  	//gen the base group
    EntityConfig entityConfig=RBACConfig.getRBACConfig().getGroup();
    KeyGeneratorConfig keyGeneratorConfig = entityConfig.getKeyGenerator();
    int groupIdLength=keyGeneratorConfig.getKeyLength();    
    // Zero-filled default group id whose width is the RBAC group key length; e.g. a length of 4
    // gives "0000". Every seed type passes it on unless a Param brings its own.
    String groupId="";
    for(int i=0;i<groupIdLength;i++)
    	groupId += "0";
  	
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
	    // A Param with an empty group id gets the default written back; otherwise the seed's own
	    // group id replaces the default, and either value becomes the prefix.
	    if(((Param)seed).getGroupId().equals(""))
	    	((Param)seed).setGroupId(groupId);
	    else 
	    	groupId=((Param)seed).getGroupId();
	    prefix=groupId;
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
