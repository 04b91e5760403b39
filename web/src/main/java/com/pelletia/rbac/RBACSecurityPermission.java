/*
 * Extends java.security.Permission with state that the security framework fills in after
 * construction: the matched RBAC Permission, a scope string, a request parameter map and a
 * validity flag. Those accessors are final, so subclasses supply only the abstract members of
 * java.security.Permission: implies, equals, hashCode and getActions.
 */
package com.pelletia.rbac;

import java.util.Map;

/**
 * <P>安全框架授权凭证
 */

public abstract class RBACSecurityPermission extends java.security.Permission{
  /**
   * Defaults to true, so a permission counts as valid until setValid(false) is called.
   */
  private boolean valid=true;
  private String scope=null;
  private Map parameters=null;
  /**
   * Stays null until setRbacPermission runs.
   */
  private Permission rbacPermission=null;
  /**
   * Creates a new permission with the specified name.
   */
  public RBACSecurityPermission(String name) {
    super(name);
  }

  /**
   * 安全框架取得匹配的Permission对象
   */
  public final Permission getRbacPermission() {
    return rbacPermission;
  }

  /**
   * 该方法只能由安全框架调用
   */
  public final void setRbacPermission(Permission permission) {
    this.rbacPermission = permission;
  }

  /**
   * 取本对象的安全域，{@link com.pelletia.rbac.RBACSecurityPermission#setScope}未调用，将始终返回null
   */
  public  final String getScope(){
    return scope;
  }

  /**
   * 安全框架设置本对象的安全域
   * @param scope
   */
  public final void setScope(String scope) {
    this.scope=scope;
  }

  /**
   * 取本对象的参数，{@link com.pelletia.rbac.RBACSecurityPermission#setParameters}未调用，将始终返回null
   */
  public final Map getParameters() {
    return parameters;
  }

  /**
   * 安全框架设置本对象参数的方法<br>
   * 参数Map的Key必须为字符串（String）：
   * <li>哪些需要参数，由各子类自行定义
   * <li>参数获取为外部包容器中的安全框架提供的HTTP请求中的参数，各个参数之间通过java.security.Permission.getName()方法获得的名字
   * 加上下标（0-n）区分开来。<br>
	 * eg. "java.security.BasicPermission.*.0","java.security.BasicPermission.*.1"
   * @param parameters
   */
  public final void setParameters(Map parameters) {
    // Keeps the caller's map itself, not a copy, so later changes to that map show through
    // getParameters.
    this.parameters = parameters;
  }

  /**
   * 返回关联域中的本Permission的有效性
   */
  public final boolean isValid() {
    return valid;
  }

  /**
   * 外部包容器中的安全框架调用该方法为Permission设置有效性
   * @param valid
   */
  public final void setValid(boolean valid) {
    this.valid = valid;
  }

  /**
   * 继承自java.security.Permission的抽象方法，调用者为java.security.AccessControlContext
   */
  public abstract boolean implies(java.security.Permission p);
}
