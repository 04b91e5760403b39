/*
 * Generates primary keys for RBAC objects. getKey(Object) chooses a counter name and key length
 * from RBACConfig by the object's type. It returns fixed all-zero keys for a root group, a
 * membership role or a root menu, returns a user's own id, and otherwise hands an
 * RBACObjectKeySeed to getKey(RBACObjectKeySeed). That method reads the RBAC_OBJECT_MAXKEY row for
 * the table name and group id, inserts or increments it, and returns the prefix plus the new
 * value. It holds a class-wide lock while doing so.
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
import com.pelletia.rbac.config.RBACConfig;
import com.pelletia.util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class JDBCExtendObjectKeyGenerator extends BaseObjectKeyGenerator
{
    /**
     * Builds the reserved membership role id as a run of '0' characters as long as the configured
     * role key length; for example, length 4 gives "0000".
     */
    public static String getMembershipRoleId()
    {
        String roleId = "";
        for (int i = 0; i < RBACConfig.getRBACConfig().getRole().getKeyGenerator().getKeyLength(); i++)
        {
            roleId = roleId + '0';
        }
        
        return roleId;
    }
    
    /**
     * Works like the membership role id but is sized by the group key length; a root group is
     * given this key.
     */
    public static String getRootGroupId()
    {
        String groupId = "";
        for (int i = 0; i < RBACConfig.getRBACConfig().getGroup().getKeyGenerator().getKeyLength(); i++)
        {
            groupId = groupId + '0';
        }
        return groupId;
    }
	public Object getKey(Object object) throws KeyGeneratorException
	{
       
	    ExceptionUtil.throwIllegalArgumentExceptionWhenNull(object);
		
		String groupId = null;
		String tableName = null;
		String perifx = null;
		int defaultLength = 0;
		// The branches test the type in order, so an object implementing several of these types
		// takes the first matching branch.
		if (object instanceof Group)
		{
			BaseGroup group = (BaseGroup) object;
		    RBACConfig.getRBACConfig().getGroup().getKeyGenerator();
		    try
            {
                if (group.isRootGroup())
                {
                    return getRootGroupId();
                }
            }
            catch (Exception e)
            {
                throw new KeyGeneratorException(e); 
            }
            tableName = "RBAC_GROUP";
			// Every counter here uses the GROUPID value "000000", so each table has a single
			// running counter row.
			groupId = "000000";
			perifx = "";
			defaultLength = RBACConfig.getRBACConfig().getGroup().getKeyGenerator().getKeyLength();
		}
		else if (object instanceof Role)
		{
		    BaseRole role = (BaseRole)object;
		    try
            {
                if (role.isMembership())
                {
                    return getMembershipRoleId();
                }
            }
            catch (Exception e)
            {
                throw new KeyGeneratorException(e); 
            }
		    groupId = "000000";
			perifx = "";
			tableName = "RBAC_ROLE";
			defaultLength = RBACConfig.getRBACConfig().getRole().getKeyGenerator().getKeyLength();
		}
		else if (object instanceof User)
		{
            // Users carry their own id, so no counter is read or advanced for them.
            System.out.println("***********" + ((User)object).getId());
		    return ((User)object).getId();
		}
		else if (object instanceof Resource)
		{
			groupId = "000000";
			perifx = "";
			tableName = "RBAC_RESOURCE";
			defaultLength = RBACConfig.getRBACConfig().getResource().getKeyGenerator().getKeyLength();
		}
		else if (object instanceof Permission)
		{
			groupId = "000000";
			perifx = "";
			tableName = "RBAC_PERMISSION";
			defaultLength = RBACConfig.getRBACConfig().getPermission().getKeyGenerator().getKeyLength();
		}
		else if (object instanceof Menu)
		{
		    BaseMenu menu = (BaseMenu)object;
			groupId = "000000";
			perifx = "";
		    try
            {
                // A root menu's key is "000000" padded with '0' up to the menu key length; for
                // example, length 8 gives "00000000". With a length of 6 or less the loop does not
                // run and "000000" is returned.
                if (menu.isRootMenu())
                {
                    String retkey = groupId;
                    for (int i = 0; i < RBACConfig.getRBACConfig().getMenu().getKeyGenerator().getKeyLength()  - groupId.length(); i++)
                    {
                        retkey = retkey + '0';
                    }
                    return retkey;
                }
            }
            catch (Exception e)
            {
                throw new KeyGeneratorException(e);
            }
			tableName = "RBAC_MENU";
			defaultLength = RBACConfig.getRBACConfig().getMenu().getKeyGenerator().getKeyLength();
		}
        else if (object instanceof AccessLog)
        {
            AccessLog accessLog = (AccessLog)object;
            groupId = "000000";
            perifx = "";
            tableName = "RBAC_ACCESS_LOG";
            defaultLength = RBACConfig.getRBACConfig().getAccessLog().getKeyGenerator().getKeyLength();
        }
			
		
		return getKey(new RBACObjectKeySeed(tableName,perifx,groupId,defaultLength));
	}

	public Object getKey(RBACObjectKeySeed keySeed) throws KeyGeneratorException
	{	
	    // The counter width is the key length minus the prefix length; for example, length 8 with
	    // an empty prefix gives 8. A width of zero or less is rejected before the database is
	    // touched.
	    int length = keySeed.getDefaultLength() - keySeed.getPrefix().length();
	    if (length <= 0)
	    {
	        throw new IllegalArgumentException("parameter 'defaultLength' must lager than length of 'perfix'");
	    }
		String existKey = "";
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		// The read-then-write below must not interleave between threads, or two callers could read
		// the same MAXVALUE and return the same key. The lock is on the class, so it covers all
		// instances, but only within this JVM.
		synchronized (JDBCExtendObjectKeyGenerator.class)
		{
			try
			{
				//1. get exist key value from db
				String sql = "SELECT MAXVALUE FROM RBAC_OBJECT_MAXKEY WHERE KEYNAME=? AND GROUPID=?";
				Connection connection = JDBCConnectionManager.getConnection();
				pstmt = connection.prepareStatement(sql);
				pstmt.setString(1,keySeed.getTableName());
				pstmt.setString(2,keySeed.getGroupId());
				rs = pstmt.executeQuery();
				
				// With no counter row yet, the first value is 1 as formatted by
				// StringUtil.stringNumberAdd for the width, except for RBAC_USER, which starts at
				// the plain string "0". The new row is then inserted.
				if (!rs.next())
				{
					pstmt.close();
					//not exist
					if (keySeed.getTableName().equals("RBAC_USER"))
						existKey = "0";
					else
						existKey = StringUtil.stringNumberAdd("0",1,length);
					//add to db
					insert(connection,keySeed.getTableName(),keySeed.getGroupId(),existKey);
				}else
				{
					existKey = rs.getString("MAXVALUE");
					pstmt.close();
					//update to db
					if (!keySeed.getTableName().equals("RBAC_USER"))
						existKey = StringUtil.stringNumberAdd(existKey,1,length);
					else
					{
						// RBAC_USER values are counted as plain integers with no width formatting;
						// for example, "41" becomes "42".
						int iKey = Integer.parseInt(existKey);
						iKey += 1;
						existKey = new Integer(iKey).toString();
					}	
					update(connection,keySeed.getTableName(),keySeed.getGroupId(),existKey);		
				}

			}catch (Exception e)
			{
				// Any SQL or parsing failure is wrapped in a KeyGeneratorException for the caller.
				throw new KeyGeneratorException(e);
			}finally
			{
				// Close failures are ignored, so they cannot replace the key or the wrapped
				// exception.
				try
				{
					if (rs != null)
						rs.close();
					if (pstmt != null)
						pstmt.close();
				}
				catch (Exception e)
				{
				}
			}
		}
		
		return keySeed.getPrefix()+existKey;
	}
	
	/**
	 * Creates the counter row for a table name and group id with its first value; the statement is
	 * closed even if the insert fails.
	 */
	private void insert(Connection con,String tableName,String groupId,String value) throws Exception
	{
		String sql = "INSERT INTO RBAC_OBJECT_MAXKEY (KEYNAME,GROUPID,MAXVALUE) "+
					 "VALUES (?,?,?)";
		PreparedStatement stmt = con.prepareStatement(sql);
		try
		{
			stmt.setString(1,tableName);
			stmt.setString(2,groupId);
			stmt.setString(3,value);
			stmt.executeUpdate();
		}
		finally
		{
			stmt.close();
		}
	}

	/**
	 * Writes the incremented value back into the existing counter row matched by table name and
	 * group id.
	 */
	private void update(Connection con,String tableName,String groupId,String value) throws Exception
	{
		String sql = " UPDATE RBAC_OBJECT_MAXKEY SET MAXVALUE=? WHERE KEYNAME=? AND GROUPID=?";
		PreparedStatement pstmt = con.prepareStatement(sql);
		try
		{
			pstmt.setString(1,value);
			pstmt.setString(2,tableName);
			pstmt.setString(3,groupId);

			pstmt.execute();
		}
		finally
		{
			pstmt.close();
		}
	}
}
