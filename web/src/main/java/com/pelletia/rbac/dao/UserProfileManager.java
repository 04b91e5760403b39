/*
 * An empty interface that declares no methods or constants.
 */
package com.pelletia.rbac.dao;

public interface UserProfileManager
{
}
