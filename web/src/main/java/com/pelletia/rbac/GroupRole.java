/*
 * Declares the link between one role and one group, read as raw ids or, at the risk of
 * RBACException, as resolved Role and Group objects.
 */
package com.pelletia.rbac;

/**
 * <P>团体角色，如部门经理、部门负责人、部门账号维护人员等即为团体角色，可以通过[团体管理员]所拥有的*侧权限*或[团体高级管理员]
 * 来设置团体下属人员(User)、子部门(Group)与团体角色的对应关系(即GroupRole授权)。</P>
 * <P>GroupRole是角色(Role)和*组织机构*(分配给用户，用户拥有该组织机构对应GroupRole下的所有权限) 的关联，可以通
 * 过设备管理员(拥有相关设备的授权管理权)来实现赋权，不同的设备拥有同名的GroupRole是两个不同的组织团体角色。</P>
 */
public interface GroupRole extends Participant{
  public String getRoleId();
  public String getGroupId();
  public Role getRole() throws RBACException;
  public Group getGroup() throws RBACException;
}
