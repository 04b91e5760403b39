/*
 * Base for URI-style RBAC security permissions: each holds a URI name, optional required request
 * parameters, and an optional scope with the name of the parameter that carries it. implies first
 * checks the subclass's name match, then the scope against that parameter's value through a
 * ScopeManager, then the required parameters. On success it copies the grant's scope parameter
 * name, RBAC permission and validity onto the requested permission. equals uses the name and
 * parameters; hashCode uses the name only.
 */
package com.pelletia.rbac.jaas;

import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.RBACSecurityPermission;
import com.pelletia.rbac.ScopeManager;
import com.pelletia.rbac.sac.ScopeManagerFactory;

import java.security.Permission;
import java.util.Iterator;
import java.util.Map;

public abstract class URIRBACSecurityPermission extends RBACSecurityPermission {

	static final long serialVersionUID = 1L;
	
	/**
	 * Name of the request parameter whose value is tested against this permission's scope; the
	 * factory sets it from the URL suffix after the last colon.
	 */
	private String scopeParamName = null;
	
    public URIRBACSecurityPermission(String name) {
        super(name);
    }

    /**
     * The subclass does not matter: a regex and a substring permission with the same name and
     * equal parameter maps are equal. A null map equals only another null map.
     */
    public final boolean equals(Object object) {
        if (!(object instanceof URIRBACSecurityPermission)) {
            return false;
        }

        URIRBACSecurityPermission permission = (URIRBACSecurityPermission) object;

        if (!permission.getName().equals(getName())) {
            return false;
        }

        Map thisParameters = getParameters();
        Map permissionParameters = permission.getParameters();

        if ((thisParameters == null) && (permissionParameters == null)) {
            return true;
        }

        if ((thisParameters == null) || (permissionParameters == null)) {
            return false;
        }

        if (thisParameters.size() != permissionParameters.size()) {
            return false;
        }

        if (thisParameters.equals(permissionParameters)) {
            return true;
        } else {
            return false;
        }
    }

    public final String getActions() {
        return "";
    }
    
    public String getScopeParamName() {
		return (scopeParamName);
	}

	public final int hashCode() {
        return this.getName().hashCode();
    }

    /**
     * The receiver is the grant and the argument is the request. The argument is changed only when
     * true is returned, so after a match it carries the grant's RBAC permission and validity.
     */
    public final boolean implies(Permission permission) {
        if (!(permission instanceof URIRBACSecurityPermission)) {
            return false;
        }

        URIRBACSecurityPermission URIPermission = (URIRBACSecurityPermission) permission;

        if (!this.nameImplies(URIPermission.getName())) {
            return false;
        }
        
        // The scope test runs only when both a scope and its parameter name are set; a request
        // lacking that parameter then fails.
        if(this.getScope() != null && this.scopeParamName != null) {
        	Object scopeParameterValue = URIPermission.getParameters() == null ? null : URIPermission.getParameters().get(this.scopeParamName);
        	if(!this.scopeImplies(scopeParameterValue))
        		return false;
        }

        if (!paramImplies(URIPermission.getParameters())) {
            return false;
        }
        
        URIPermission.setScopeParamName(this.getScopeParamName());
        URIPermission.setRbacPermission(this.getRbacPermission());
        URIPermission.setValid(this.isValid());
                
        return true;
    }

    protected abstract boolean nameImplies(String name);

    /**
     * Every grant parameter must appear in the request with an equal value; extra request
     * parameters are ignored. For grant {a=1}, request {a=1, b=2} reaches count 1 of 1 and passes,
     * while {a=2, b=2} fails.
     */
    protected boolean paramImplies(Map permissionParameters) {
        Map thisParameters = getParameters();

        if ((thisParameters == null) || thisParameters.isEmpty()) {
            return true;
        }

        if ((permissionParameters == null) || permissionParameters.isEmpty()) {
            return false;
        }

        if (thisParameters.size() > permissionParameters.size()) {
            return false;
        }

        int count = 0;

        for (Iterator parameterNameIterator = thisParameters.keySet().iterator(); parameterNameIterator.hasNext();) {
            Object parameterName = parameterNameIterator.next();

            if (thisParameters.get(parameterName).equals(
                        permissionParameters.get(parameterName))) {
                count++;
            }
        }

        if (count == thisParameters.size()) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * A missing value denies. Otherwise the ScopeManager chosen for this permission's RBAC
     * permission decides from this scope and the value's string form, and an RBACException denies.
     */
    protected boolean scopeImplies(Object permissionScope){
    	if(permissionScope == null)
    		return false;
    	
    	try {
    		ScopeManager scopeManager = ScopeManagerFactory.getScopeManagerFactory().getScopeManager(this.getRbacPermission());
    		if(scopeManager.implies(this.getScope(), permissionScope.toString()))
    			return true;
    		else
    			return false;
    	}
    	catch(RBACException ex) {
    		ex.printStackTrace();
			return false;
    	}
    }
    
    public void setScopeParamName(String groupParamName) {
		this.scopeParamName = groupParamName;
	}

	/**
	 * For example, name "/a.jsp" with {id=3} prints RBACSecurityPermission[name='/a.jsp' ][id=3];
	 * parameter names must be Strings.
	 */
	public String toString() {
        StringBuffer thisStringBuffer = new StringBuffer(
                "RBACSecurityPermission[name='" + getName() + "' ]");

        Map parameters = getParameters();

        if (parameters != null) {
            for (Iterator parameterNames = parameters.keySet().iterator();
                    parameterNames.hasNext();) {
                String parameterName = (String) parameterNames.next();
                thisStringBuffer.append("[").append(parameterName).append("=")
                                .append(parameters.get(parameterName)).append("]");
            }
        }

        return thisStringBuffer.toString();
    }
}
