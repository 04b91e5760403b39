package com.pelletia.rbac;

/**
 * <P>GroupPermission 为某个组织被授予的特定权限 </P>
 *
 * <P>本表主要用于团体管理员(代表某个组织机构)为指定用户授权使用自己拥有的权限，通常这种授权的前提是该组织机构管理员
 * 拥有对该权限的使用范围内的指定资源的授权管理权(详见AdminScope)。 </P>
 *
 * <P>特别注意特殊超级团体"ROOT"可以为所有用户直接指定其个人所能享有的任何权限, 但在架构体系内，[部门]只能为用户设
 * 定在组织机构级树结构上，[真正的兄弟关系部门]被授予的角色中具有*对称关系*的权限。
 * </P>
 */
public interface GroupPermission extends Participant{
  /**
   * The id getters declare no exception, while the object getters declare RBACException.
   */
  public String getPermissionId();
  public String getGroupId();
  public Permission getPermission() throws RBACException;
  public Group getGroup() throws RBACException;
}
