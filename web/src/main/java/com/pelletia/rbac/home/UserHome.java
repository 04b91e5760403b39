/*
 * Declares no methods, so implementations need supply nothing.
 */
package com.pelletia.rbac.home;

public interface UserHome {

}
