/*
 * Generates primary keys for RBAC objects by keeping one counter per table and group in
 * RBAC_OBJECT_MAXKEY. getKey(Object) picks the table name, prefix, group and key length from the
 * object's type and RBACConfig, and returns fixed keys for the root group, the membership role and
 * root menus. It then calls getKey(RBACObjectKeySeed), which reads the counter, increments it,
 * writes it back through insert or update, and returns the prefix plus the new value. The read,
 * increment and write run under a class-wide lock, so instances in one JVM do not hand out the
 * same value.
 */
package com.pelletia.rbac.dao.jdbc;

import com.pelletia.commons.key.KeyGeneratorException;
import com.pelletia.commons.key.base.BaseObjectKeyGenerator;
import com.pelletia.exception.ExceptionUtil;
import com.pelletia.rbac.AccessLog;
import com.pelletia.rbac.Group;
import com.pelletia.rbac.Menu;
import com.pelletia.rbac.Permission;
import com.pelletia.rbac.Resource;
import com.pelletia.rbac.Role;
import com.pelletia.rbac.User;
import com.pelletia.rbac.base.BaseGroup;
import com.pelletia.rbac.base.BaseMenu;
import com.pelletia.rbac.base.BaseRole;
import com.pelletia.rbac.config.KeyGeneratorConfig;
import com.pelletia.rbac.config.RBACConfig;
import com.pelletia.util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class JDBCDefaultRBACObjectKeyGenerator extends BaseObjectKeyGenerator {
	/**
	 * 以RBACObjectKeySeed为种子生成主关键字：
	 * 首先，根据存放键值表查找最新使用的键值，然后根据keyseed的要求生成新的键值；
	 * 最后，将存放键值表更新为新值。
	 */
    public synchronized Object getKey(RBACObjectKeySeed keySeed) throws KeyGeneratorException{
	int generatedValueLength;
	String generatedValue;
	
	// The counter part gets whatever length the prefix leaves. A default length of 10 with a
	// 4-character prefix gives 6, and a prefix at least as long as the default length is rejected.
	generatedValueLength = keySeed.getDefaultLength() - keySeed.getPrefix().length();
	if (generatedValueLength <= 0) {
	    throw new IllegalArgumentException("parameter 'defaultLength' must lager than length of 'perfix'");
	}
	generatedValue = "";
	ResultSet result;
	
	
	// Locking the class as well as the instance serializes key generation across every instance of
	// this generator. Two callers therefore cannot read the same MAXVALUE before either writes it
	// back.
	synchronized (JDBCDefaultRBACObjectKeyGenerator.class) {
	try {
	    String query = "SELECT MAXVALUE FROM RBAC_OBJECT_MAXKEY WHERE KEYNAME=? AND GROUPID=?";
	    Connection connection = JDBCConnectionManager.getConnection(); 
	    PreparedStatement stmt =  connection.prepareStatement(query);
	    stmt.setString(1, keySeed.getTableName());
	    stmt.setString(2, keySeed.getGroupId());
	    result = stmt.executeQuery();
	    // If there is no counter row yet for this table and group, the first value is "0" plus 1
	    // at the computed width and a new row is inserted. Otherwise the stored value is
	    // incremented and the row is updated.
	    if (!result.next()) {
		stmt.close();
		generatedValue = StringUtil.stringNumberAdd("0", 1, generatedValueLength);
		insert(connection, keySeed.getTableName(), keySeed.getGroupId(), generatedValue);
	    } else {
		generatedValue = result.getString("MAXVALUE");
		stmt.close();
		generatedValue = StringUtil.stringNumberAdd(generatedValue, 1, generatedValueLength);
		update(connection, keySeed.getTableName(), keySeed.getGroupId(), generatedValue);
	    }
	    return new StringBuffer().append(keySeed.getPrefix()).append(generatedValue).toString();
	} catch (Exception ex) {
		throw new KeyGeneratorException(ex);
	}
	}
    }
    /**
     * 根据不同的对象类型生成不同形式的主关键字：
	 * 组织机构以层次化形式表示；
	 * 缺省的父角色和其它系统级角色采用特定值；
	 * 按照对象所属的组计算其有效长度和前缀以后，调用getKey(RBACObjectKeySeed)生成主关键字。
     */
    public Object getKey(Object seed) throws KeyGeneratorException {
	// Null seeds are rejected before any type check.
	ExceptionUtil.throwIllegalArgumentExceptionWhenNull(seed);
	
	String groupId = null;
	String tableName = null;
	String prefix = null;
	int length = 0;
	
	if(seed instanceof Group) {
	    BaseGroup group = (BaseGroup) seed;
	    KeyGeneratorConfig groupKeyGeneratorConfig = RBACConfig.getRBACConfig().getGroup().getKeyGenerator();
	    
	    //如果是系统/根组织机构，则采用特定的ID：全0表示；
	    try {
			if (group.isRootGroup()) {
			    return getRootGroupId();
			}
	    } catch (Exception ex) {
	    	throw new KeyGeneratorException(ex);
	    }
	    
	    // Group keys are hierarchical. The counter is kept per parent ID, and the prefix is the
	    // parent ID after StringUtil.trimStringNumberRightZero.
	    groupId = ((Group) seed).getParentId();
	    // 表名
	    tableName = "RBAC_GROUP";
	    //设定前缀：除去"最右"的0
	    prefix = StringUtil.trimStringNumberRightZero(groupId);
	    int stepLength = groupKeyGeneratorConfig.getStepLength();
	    // The prefix is padded with zeros up to a multiple of the step length, and the new key
	    // adds one step. With step 2, a 3-character prefix gets one zero to become 4 characters,
	    // and the key length is 6.
	    int prefixModeStep = prefix.length() % stepLength;
	    //prefix的长度必须扩充到按步长的倍数
	    if (prefixModeStep > 0) {
	    	for (int i = 0; i < stepLength - prefixModeStep; i++) {
	    	    prefix = new StringBuffer().append(prefix).append("0").toString();
	    	}
	    }
	    //设定主键的长度
	    length = groupKeyGeneratorConfig.getStepLength() + prefix.length();
	    //生成主键
	    groupId = (String) getKey(new RBACObjectKeySeed(tableName, prefix, groupId, length));
	    // The generated key is then right-padded with zeros to the configured group key length; a
	    // 6-character key with key length 8 gains two zeros.
	    int addZeroLength = groupKeyGeneratorConfig.getKeyLength() - groupId.length();
	    for (int i = 0; i < addZeroLength; i++) {
	    	groupId = new StringBuffer().append(groupId).append("0").toString();
	    }
	    return groupId;
	   
	} else if (seed instanceof Role) {
	    BaseRole role = (BaseRole) seed;
	    //缺省父子角色的特定主关键字全0表示；
	    try {
			if (role.isMembership()) {
			    return getMembershipRoleId();
			}
	    } catch (Exception ex) {
	    	throw new KeyGeneratorException(ex);
	    }
	    
	    // Roles, users, resources, menus and access logs use their own group ID as both the prefix
	    // and the counter group, so their keys are numbered per group.
	    prefix = groupId = role.getGroupId();
	    tableName = "RBAC_ROLE";
	    length = RBACConfig.getRBACConfig().getRole().getKeyGenerator().getKeyLength();
	} else if ( seed instanceof User) {
	    prefix = groupId = ((User)seed).getGroupId();
	    tableName = "RBAC_USER";
	    length = RBACConfig.getRBACConfig().getUser().getKeyGenerator().getKeyLength();
	} else if (seed instanceof Resource) {
	    prefix = groupId = ((Resource) seed).getGroupId();
	    tableName="RBAC_RESOURCE";
	    length = RBACConfig.getRBACConfig().getResource().getKeyGenerator().getKeyLength();
	} else if (seed instanceof Permission) {
	    try {
			// Permissions take the group of their resource, and any failure while fetching the
			// resource is wrapped in KeyGeneratorException.
			prefix = groupId = ((Permission)seed).getResource().getGroupId();
	    } catch (Throwable ex) {
	    	throw new KeyGeneratorException(ex);
	    }
	    
	    tableName="RBAC_PERMISSION";
	    length = RBACConfig.getRBACConfig().getPermission().getKeyGenerator().getKeyLength();
	} else if (seed instanceof Menu) {
	    BaseMenu menu = (BaseMenu)seed;
	    prefix = groupId = ((Menu)seed).getGroupId();
	    //如果是根菜单，则以组ID右补0作为ID
		try {
			// A root menu uses no counter value. Its ID is the group ID right-padded with zeros to
			// the menu key length.
			if (menu.isRootMenu()) {
			    String menuId = groupId;
			    for (int i = 0; i < RBACConfig.getRBACConfig().getMenu().getKeyGenerator().getKeyLength() - groupId.length(); i++) {
			    	menuId = new StringBuffer().append(menuId).append("0").toString();
			    }
			    return menuId;
			}
		} catch (Exception ex) {
			throw new KeyGeneratorException(ex);
		}
	    
	    tableName="RBAC_MENU";
	    length = RBACConfig.getRBACConfig().getMenu().getKeyGenerator().getKeyLength();
	} else if (seed instanceof AccessLog) {
	    AccessLog accessLog = (AccessLog)seed;
	    
	    prefix = groupId = accessLog.getGroupId();
	    tableName="RBAC_ACCESS_LOG";
	    length = RBACConfig.getRBACConfig().getAccessLog().getKeyGenerator().getKeyLength();
	}
	return getKey(new RBACObjectKeySeed(tableName, prefix, groupId, length));
    }
    
    /**
     * Builds a string of zeros as long as the role key length, so a length of 8 gives "00000000".
     * getKey(Object) returns it for membership roles instead of a counter value.
     */
    public static String getMembershipRoleId() {
	String roleId = "";
	for (int i = 0; i < RBACConfig.getRBACConfig().getRole().getKeyGenerator().getKeyLength(); i++) {
	    roleId = new StringBuffer().append(roleId).append("0").toString();
	}
	return roleId;
    }
    
    /**
     * Builds a string of zeros as long as the group key length. getKey(Object) returns it for the
     * root group, and a length of zero gives an empty string.
     */
    public static String getRootGroupId() {
	String groupId = "";
	for (int i = 0; i <  RBACConfig.getRBACConfig().getGroup().getKeyGenerator().getKeyLength(); i++) {
	    groupId = new StringBuffer().append(groupId).append("0").toString();
	}
	return groupId;
    }
    
    /**
     * Creates the counter row on first use, on the same connection that ran the lookup.
     */
    private void insert(Connection connection, String tableName, String groupId, String value) throws Exception{
	String updateStr = "INSERT INTO RBAC_OBJECT_MAXKEY (KEYNAME,GROUPID,MAXVALUE) VALUES (?,?,?)";
	PreparedStatement stmt = connection.prepareStatement(updateStr);
	stmt.setString(1, tableName);
	stmt.setString(2, groupId);
	stmt.setString(3, value);
	stmt.executeUpdate();
	stmt.close();
    }
    
    /**
     * Stores the incremented counter, and is called only after a row for this table and group was
     * found.
     */
    private void update(Connection connection, String tableName, String groupId, String value) throws Exception{
	String updateStr = " UPDATE RBAC_OBJECT_MAXKEY SET MAXVALUE=? WHERE KEYNAME=? AND GROUPID=?";
	PreparedStatement stmt = connection.prepareStatement(updateStr);
	stmt.setString(1, value);
	stmt.setString(2, tableName);
	stmt.setString(3, groupId);
	stmt.execute();
	stmt.close();
    }
}
