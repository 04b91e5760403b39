/*
 * Names a role as a principal qualified by an authenticate type. Equality and hashing both use the
 * combined name "type.roleId".
 */
package com.pelletia.rbac.base;

import com.pelletia.rbac.Principal;

public class RolePrincipal implements Principal {
	private String authenticateType;

	private String roleId;

	private static final long serialVersionUID = 1L;

	public RolePrincipal(String roleId) {
		this(roleId, null);
	}

	public RolePrincipal(String roleId, String authenticateType) {
		// A null role id becomes empty and a null type becomes "0", and both are trimmed. For
		// example, RolePrincipal(" admin ") yields the name "0.admin".
		if (roleId == null)
			roleId = "";
		if (authenticateType == null)
			authenticateType = "0";
		this.roleId = roleId.trim();
		this.authenticateType = authenticateType.trim();
	}

	public boolean equals(Object another) {
		if (!(another instanceof RolePrincipal))
			return false;
		RolePrincipal rolePrincipal = (RolePrincipal) another;
		// The same role id under two different authenticate types gives two unequal principals.
		if (rolePrincipal.getName().equals(getName())) {
			return true;
		} else {
			return false;
		}
	}

	public int hashCode() {
		return getName().hashCode();
	}

	public String getAuthenticateType() {
		return authenticateType;
	}

	public String getName() {
		return authenticateType + "." + roleId;
	}

	public String getRoleId() {
		return roleId;
	}

	public String toString() {
		// Returns the bare role id, unlike getName, so it is not a usable equality key.
		return roleId;
	}

}
