/*
 * URI permission whose name is a regular expression that must match the whole requested URI.
 */
package com.pelletia.rbac.jaas;

import java.util.regex.Pattern;

public class RegexURIRBACSecurityPermission extends URIRBACSecurityPermission {

    public RegexURIRBACSecurityPermission(String name) {
        super(name);
    }

    protected boolean nameImplies(String name) {
        return Pattern.matches(this.getName(), name);
    }
}
