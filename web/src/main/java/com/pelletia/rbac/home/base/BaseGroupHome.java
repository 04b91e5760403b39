/*
 * Builds groups for the GroupHome contract: createGroup returns a new BaseGroup that carries only
 * the given name, and a static helper hands out the RBAC manager factory obtained from
 * RBACManagerFactoryBase.
 */
package com.pelletia.rbac.home.base;

import com.pelletia.rbac.Group;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.base.BaseGroup;
import com.pelletia.rbac.dao.RBACManagerFactory;
import com.pelletia.rbac.dao.RBACManagerFactoryBase;
import com.pelletia.rbac.home.GroupHome;

import java.util.Iterator;

/**
 * <p>Title: BaseGroupHome</p>
 * <p>Description: 对GroupHome的基本实现类</p>
 */


public class BaseGroupHome implements GroupHome
{

  /**
   * 创建组
   * @param name String
   * @throws RBACException
   * @return Group
   */
  public Group createGroup(String name) throws RBACException
  {
    // The group is only constructed and named here; nothing in this method stores it, so a caller
    // that needs it kept must persist it elsewhere.
    Group group = new BaseGroup();
    group.setName(name);
    return group;
  }
  /* (non-Javadoc)
   * @see com.pelletia.rbac.home.GroupHome#getAllGroups()
   */
  public Iterator getAllGroups(){

    return null;
  }

  /* (non-Javadoc)
   * @see com.pelletia.rbac.home.GroupHome#getGroup(java.lang.String)
   */
  public Group getGroup(String groupId){

    return null;
  }

  /**
   * Protected and static, so it is reachable from subclasses without an instance; each call asks
   * RBACManagerFactoryBase again, and nothing is cached here.
   */
  protected static RBACManagerFactory getRBACManangerFactory()
  {
    return RBACManagerFactoryBase.getRBACManagerFactory();
  }

  /**
   * 返回根目录。
   * @throws RBACException
   * @return
   */
  public Group getRootGroup() throws RBACException{

    return null;
  }
}
