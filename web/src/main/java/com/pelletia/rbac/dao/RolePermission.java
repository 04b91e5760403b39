/*
 * Holds one role-to-permission link as a role id, a permission id, an optional scope id and a
 * type. It reads and writes that link through the RolePermissionManager from the RBAC manager
 * factory. save adds the link only when exist reports it missing, remove deletes it, and
 * getPermission and getRole load the linked objects. An empty scope means an unscoped permission;
 * a non-empty one makes getPermission return a ScopePermission.
 */
package com.pelletia.rbac.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.rbac.Permission;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.Role;
import com.pelletia.rbac.Scope;
import com.pelletia.rbac.base.SecurityObject;
import com.pelletia.rbac.sac.ScopeManagerFactory;
import com.pelletia.rbac.sac.ScopePermission;
import com.pelletia.rbac.util.PersistentObject;
import com.pelletia.util.StringUtil;

public class RolePermission extends SecurityObject implements PersistentObject {

	private String roleId = "";
	private String permissionId = "";
	private String scope = "";
	/**
	 * Defaults to grant and is not included in toString.
	 */
	private String type = "grant";

	public RolePermission(Role aRole, Permission aPermission) {
		if (aPermission != null) {
			setPermissionId(aPermission.getId());
			// Only a ScopePermission contributes a scope; any other permission leaves scope as the
			// empty string, which getPermission treats as unscoped.
			if (aPermission instanceof ScopePermission) {
				this.scope = ( (ScopePermission) aPermission).getScope().getId();
			}
		}
		if (aRole != null) {
			setRoleId(aRole.getId());
		}
	}

	public RolePermission(String aRoleId, String aPermissionId, String aScope) {
		setPermissionId(aPermissionId);
		setRoleId(aRoleId);
		setScope(aScope);
	}

	public RolePermission() {
	;
}

	public boolean exist() throws RBACException {
		try {
			return getRBACManangerFactory().getRolePermissionManager().exist(this);
		}
		catch (Exception e) {
			RBACException rbe = new RBACException();
			rbe.initCause(e);
			throw rbe;
		}
	}

	public Permission getPermission() throws RBACException {
		try {
			Permission tempPermission = getRBACManangerFactory().getPermissionManager().get(getPermissionId());
			// An empty scope marks an unscoped link, so the permission is returned exactly as
			// loaded.
			if ("".equals(getScope())) {
				return tempPermission;
			}
			else {
				Scope tempScope = ScopeManagerFactory.getScopeManagerFactory().getScopeManager(tempPermission).get(this.
					scope);
				// If the scope manager no longer knows the scope id, this read deletes the link
				// from the store. It then returns a ScopePermission marked invalid, built from the
				// stale scope id, so callers can still see which scope it named.
				if (tempScope == null) {
					this.getRBACManangerFactory().getRolePermissionManager().remove(this);
					tempScope = new Scope(this.scope, "invalid");
					ScopePermission aPermission = new ScopePermission(tempPermission, tempScope);
					aPermission.setValid(false);
					return aPermission;
				}
				else {
					return new ScopePermission(tempPermission, tempScope);
				}
			}
		}
		catch (ObjectNotExistException ex) {
			throw new RBACException(ex);
		}
		catch (DataAccessException ex) {
			throw new RBACException(ex);
		}

	}

	public java.lang.String getPermissionId() {
		return this.permissionId;
	}

	public Role getRole() throws RBACException {
		try {
			return getRBACManangerFactory().getRoleManager().get(this.roleId);
		}
		catch (ObjectNotExistException ex) {
			throw new RBACException(ex);
		}
		catch (DataAccessException ex) {
			throw new RBACException(ex);
		}
	}

	public java.lang.String getRoleId() {
		return this.roleId;
	}

	public java.lang.String getScope() {
		return this.scope;
	}

	public String getType() {
		return type;
	}

	public void refresh() throws RBACException {
	;
}

	public void remove() throws RBACException {
		try {
			getRBACManangerFactory().getRolePermissionManager().remove(this);
		}
		catch (Exception e) {
			RBACException rbe = new RBACException();
			rbe.initCause(e);
			throw rbe;
		}
	}

	public void save() throws RBACException {
		try {
			// Checking first makes saving an existing link a no-op instead of an
			// ObjectAlreadyExistException from add.
			if (this.exist()) {
				// already stored, nothing to do
			}
			else {
				getRBACManangerFactory().getRolePermissionManager().add(this);
			}
		}
		catch (Exception e) {
			// Every failure, including one from exist, reaches the caller as an RBACException
			// whose cause is the original exception.
			RBACException rbe = new RBACException();
			rbe.initCause(e);
			throw rbe;
		}
	}

	public void setPermissionId(String aSTring) {
		this.permissionId = StringUtil.trim(aSTring);
	}

	public void setRoleId(String aSTring) {
		this.roleId = StringUtil.trim(aSTring);
	}

	public void setScope(String aSTring) {
		this.scope = StringUtil.trim(aSTring);
	}

	public void setType(String type) {
		this.type = StringUtil.trim(type);
	}

	public String toString() {
		return new StringBuffer().append("RoleId=").append(this.roleId).append("; permissionId=").append(this.
			permissionId).append("; scope=").append(this.scope).toString();
	}

}
