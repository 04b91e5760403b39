/*
 * URI permission that grants any requested URI containing its own name anywhere as a substring.
 */
package com.pelletia.rbac.jaas;

public class SubstrURIRBACSecurityPermission extends URIRBACSecurityPermission {

    public SubstrURIRBACSecurityPermission(String name) {
        super(name);
    }

    protected boolean nameImplies(String name) {
    	if(name.indexOf(getName()) == -1)
    		return false;
    	else
    		return true;
    }
}
