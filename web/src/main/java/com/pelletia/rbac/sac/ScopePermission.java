/*
 * Wraps a Permission together with a Scope so one permission can be granted per data scope. Read
 * accessors delegate to the wrapped permission. getResource pairs the permission's resource with
 * this scope in a ScopeResource, and getRoles asks the role-permission manager for roles bound to
 * both the permission id and the scope id. Equality is the pair of permission id and scope.
 * Persistence methods and most setters do nothing; only setScope and setValid change state.
 */
package com.pelletia.rbac.sac;

import com.pelletia.exception.DataAccessException;
import com.pelletia.rbac.Permission;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.Resource;
import com.pelletia.rbac.Scope;
import com.pelletia.rbac.dao.RBACManagerFactoryBase;

import java.util.Iterator;
import java.util.Map;

/**
 * 包装Permission和Scope:<br>
 * 包装Permission的目的是控制对非法数据的访问;<br>
 * 包装Scope的目的是提供业务数据的访问范围。
 */
public class ScopePermission implements Permission {
  private Permission permission = null;
  private Scope scope = null;
  /**
   * Local validity flag, set to true by both constructors and combined with the wrapped
   * permission's validity in isValid.
   */
  private boolean valid;

  /**
   * Leaves scope null, so getRoles, and equals with this object as the argument, throw
   * NullPointerException until setScope is called.
   */
  public ScopePermission(Permission permission) {
    this.permission = permission;
    valid=true;
  }

  public ScopePermission(Permission permission, Scope scope) {
    this.permission = permission;
    valid=true;
    setScope(scope);
  }

  /**
   * Two scope permissions are equal when their permission ids match and the other's scope equals
   * this one's, as judged by Scope.equals.
   */
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (!(object instanceof ScopePermission)) {
      return false;
    }
    ScopePermission sp = (ScopePermission) object;
    if (sp.getId().equals(getId()) && sp.getScope().equals(getScope())) {
      return true;
    }
    return false;
  }

  /**
   * Reports existence unconditionally, without consulting the wrapped permission or storage.
   */
  public boolean exist() throws com.pelletia.rbac.RBACException {
    return true;
  }

  public Object getAttribute(String name) {
    return permission.getAttribute(name);
  }

  public Map getAttributes() {
    return permission.getAttributes();
  }

  public String getAuthenticateType() {
    return permission.getAuthenticateType();
  }

  public String getDescription() {
    return permission.getDescription();
  }

  public String getId() {
    return permission.getId();
  }

  public String getName() {
    return permission.getName();
  }

  public Permission getPermission() {
    return permission;
  }

  /**
   * Each call builds a new ScopeResource that pairs the wrapped permission's resource with the
   * scope held at call time.
   */
  public Resource getResource() throws RBACException {
    return new ScopeResource(permission.getResource(), getScope());
  }

  public java.lang.String getResourceId() {
    return permission.getResourceId();
  }

  /**
   * Looks roles up by permission id and scope id together, and rethrows a DataAccessException from
   * the manager as RBACException.
   */
  public java.util.Iterator getRoles() throws RBACException {
    try {
      return
          RBACManagerFactoryBase.getRBACManagerFactory().getRolePermissionManager().
          getRoles(getId(), getScope().getId());
    }
    catch (DataAccessException dae) {
      throw new RBACException(dae);
    }
  }

  public Scope getScope() {
    return scope;
  }

  public String getScopeClassURI() {
    return permission.getScopeClassURI();
  }

  public String getType() {
    return permission.getType();
  }

  public String getURIWithResourcePrefix() throws com.pelletia.rbac.RBACException {
    return permission.getURIWithResourcePrefix();
  }

  public String getURL() {
    return permission.getURL();
  }

  public boolean isAnonymous() {
    return permission.isAnonymous();
  }

  public boolean isAudit() {
    return permission.isAudit();
  }

  /**
   * Returns true whatever the wrapped permission reports.
   */
  public boolean isScopePermission() {
    return true;
  }

  /**
   * The non-short-circuit & still calls the wrapped isValid when the local flag is false; for
   * example, valid false and wrapped true gives false.
   */
  public boolean isValid() {
    return valid&permission.isValid();
  }

  /**
   * Does nothing, and neither do remove and save, so no changes are persisted through this
   * wrapper.
   */
  public void refresh() throws com.pelletia.rbac.RBACException {

  }

  public void remove() throws com.pelletia.rbac.RBACException {

  }

  public void save() throws com.pelletia.rbac.RBACException {

  }

  /**
   * Setters other than setScope and setValid ignore their argument and leave the wrapped
   * permission unchanged.
   */
  public void setAnonymous(boolean anonymous) {

  }

  public void setAttribute(String name, Object obj) {

  }

  public void setAudit(boolean audit) {

  }

  public void setAuthenticateType(String authenticateType) {

  }

  public void setDescription(String comments) {

  }

  public void setId(String id) {

  }

  public void setName(String name) {

  }

  /**
   * Replaces the scope read by getResource, getRoles and equals.
   */
  public void setScope(Scope scope) {
    this.scope = scope;
  }

  public void setScopeClassURI(String scopeClassURI) {

  }

  public void setType(String type) {

  }

  public void setURL(String URL) {

  }

  /**
   * Updates only the local flag; the wrapped permission's own validity still counts in isValid.
   */
  public void setValid(boolean valid){
    this.valid=valid;
  }

}
