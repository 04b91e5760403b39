/*
 * Presents a Resource limited to one Scope: id, type, URL and attributes come from the wrapped
 * resource, while the name comes from the scope. Children and parent are computed through the
 * resource's ScopeManager from ScopeManagerFactory, so navigation moves between scopes of the same
 * resource. getPermissions and getValidPermissions wrap each permission in a ScopePermission that
 * carries this scope. getPath follows getParent until a resource equals its own parent and returns
 * the chain root first. Apart from setScope, setters and persistence calls do nothing.
 */
package com.pelletia.rbac.sac;

import com.pelletia.exception.ExceptionUtil;
import com.pelletia.rbac.Group;
import com.pelletia.rbac.Permission;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.Resource;
import com.pelletia.rbac.Scope;
import com.pelletia.rbac.ScopeManager;
import com.pelletia.util.LazyLoadIterator;
import com.pelletia.util.ObjectFetch;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 *
 * <p>
 * 数据范围资源<br>
 * 目前主要的功能是提供Resource的Children的范围限制
 * </p>
 */
public class ScopeResource implements Resource{
  private Resource resource = null;
  private Scope scope = null;

  /**
   * Rejects a null resource with IllegalArgumentException. A null scope is accepted, but getName
   * and getParent then throw NullPointerException.
   */
  public ScopeResource(Resource resource, Scope scope) {
    if(resource==null){
      throw new IllegalArgumentException("Parameter resource cannot be null");
    }
    this.resource = resource;
    this.scope = scope;
  }

  public Resource createChild(String name) throws RBACException {
    return resource.createChild(name);
  }

  public Permission createPermission(String name) {
    return null;
  }

  /**
   * Equal when the other object is a ScopeResource with the same wrapped resource id and an equal
   * scope. getPath relies on this test to detect the top of the chain.
   */
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (!(object instanceof ScopeResource)) {
      return false;
    }
    ScopeResource sr = (ScopeResource) object;
    if (sr.getId().equals(getId()) && sr.getScope().equals(getScope())) {
      return true;
    }
    return false;
  }

  public boolean exist() throws RBACException {
    return true;
  }

  public Object getAttribute(String name) {
    return resource.getAttribute(name);
  }

  public Map getAttributes() {
    return resource.getAttributes();
  }

  /**
   * Validates name, then scans getChildren in order for the first child whose name, which is its
   * scope's name, matches. No match raises RBACException naming the child and this resource's id.
   */
  public Resource getChild(String name) throws RBACException {
    ExceptionUtil.throwIllegalArgumentExceptionWhenNullOrEmpty(name, "name");
    Iterator iterator = getChildren();
    while (iterator.hasNext()) {
      Resource r = (Resource)iterator.next();
      if (r.getName().equals(name)) {
        return r;
      }
    }
    throw new RBACException("Child Resource[" + name + "] Of scopeResource[" + getId() + "] not exist!");
  }

  /**
   * Children are the scopes under this scope's id, each wrapped with the same underlying resource.
   * A null or empty resource URL yields no children.
   */
  public Iterator getChildren() throws RBACException {
    return ScopeManagerFactory.getScopeManagerFactory().getResourceChildren(resource, getScope());
  }

  public Group getCreator() throws RBACException {
    return resource.getCreator();
  }

  public String getDescription() {
    return resource.getDescription();
  }

  public java.lang.String getGroupId() {
    return resource.getGroupId();
  }

  public String getId() {
    return resource.getId();
  }

  /**
   * Returns the scope's name rather than the wrapped resource's, so wrappers over one resource
   * differ by scope.
   */
  public String getName() {
    return scope.getName();
  }

  /**
   * Asks the resource's ScopeManager for the parent scope. A non-null parent that differs from
   * this scope yields a ScopeResource one level up. A null or equal parent returns the plain
   * wrapped resource, which leaves the scope hierarchy.
   */
  public Resource getParent() throws RBACException {
    ScopeManager manager = ScopeManagerFactory.getScopeManagerFactory().getScopeManager(resource);
    Scope scope_parent = manager.getParent(scope.getId());
    if(scope_parent!=null&&!scope_parent.equals(scope)) return new ScopeResource(resource, scope_parent);
    return resource;
  }

  public String getParentId() {
    return resource.getParentId();
  }

  public Iterator getPath() throws RBACException {
    return getPath(true);
  }

  /**
   * Collects this resource when withCurrent is true, plus every ancestor reached by repeated
   * getParent calls, stopping once a resource equals its own parent. It then reverses the list in
   * place. Example: this, P, R, where R.getParent() equals R, becomes R, P, this.
   */
  public Iterator getPath(boolean withCurrent) throws RBACException {
    ArrayList currentResourceAndAncestors = new ArrayList();
    Resource resource = this;
    if (withCurrent) {
      currentResourceAndAncestors.add(resource);
    }
    // The loop ends only when some resource equals its parent, so the parent chain must reach such
    // a fixed point.
    Resource parent = resource.getParent();
    while (!resource.equals(parent)) {
      resource = parent;
      currentResourceAndAncestors.add(resource);
      parent = resource.getParent();
    }
    int currentResouceAndAncerstorsSize = currentResourceAndAncestors.size();
    // Swaps index i with size-1-i for the first half; with size 3, only indexes 0 and 2 swap and
    // the middle stays.
    if (currentResouceAndAncerstorsSize > 1) {
      for (int i = 0; i < currentResouceAndAncerstorsSize / 2; i++) {
        Object object = currentResourceAndAncestors.get(i);
        currentResourceAndAncestors.set(i,
                                        currentResourceAndAncestors.get(
            currentResouceAndAncerstorsSize - i - 1));
        currentResourceAndAncestors.set(currentResouceAndAncerstorsSize - i - 1,
                                        object);
      }
    }
    return currentResourceAndAncestors.iterator();
  }

  /**
   * Wraps each of the wrapped resource's permissions in a ScopePermission, reading getScope() when
   * fetch runs rather than when the iterator is built.
   */
  public java.util.Iterator getPermissions() throws RBACException {
    return
        new LazyLoadIterator(resource.getPermissions(),new ObjectFetch(){
          public Object fetch(Object key){
            return new ScopePermission((Permission)key,getScope());
          }
        });
  }

  public Scope getScope() {
    return scope;
  }

  public String getType() {
    return resource.getType();
  }

  public String getURL() {
    return resource.getURL();
  }

  /**
   * Applies the same wrapping as getPermissions, over the wrapped resource's getValidPermissions.
   */
  public Iterator getValidPermissions() throws RBACException {
    return new LazyLoadIterator(resource.getValidPermissions(), new ObjectFetch() {
      public Object fetch(Object key) {
        return new ScopePermission( (Permission) key, getScope());
      }
    });
  }

  /**
   * Returns true regardless of the wrapped resource.
   */
  public boolean isScopeResource(){
    return true;
  }

  public boolean isValid() {
    return resource.isValid();
  }

  /**
   * Does nothing; the same holds for every mutator and persistence method below except setScope.
   */
  public void refresh() throws RBACException {

  }

  public void remove() throws RBACException {

  }

  public void removePermission(Permission permission) throws RBACException {

  }

  public void save() throws RBACException {

  }

  public void setAttribute(String key, Object object) {

  }

  public void setDescription(String description) {

  }

  public void setId(String id) {

  }

  public void setName(String name) {

  }

  public void setParentId(String parentId) {

  }

  /**
   * Changes the scope used by getName, getParent, getChildren, equals and permission wrapping.
   */
  public void setScope(Scope scope) {
    this.scope = scope;
  }

  public void setType(String type) {

  }

  public void setURL(String URL) {

  }

  public void setValid(boolean valid) {

  }

  public boolean uriIsPermissionPrefix() {
    return resource.uriIsPermissionPrefix();
  }
}
