package com.pelletia.rbac;

import com.pelletia.rbac.util.PersistentObject;

import java.io.Serializable;

/**
 *
 * <p>
 * The security access log. When a user use the system, all accesses by this
 * user will have logged into a database table.
 * </p>
 *
 * @see com.pelletia.rbac.base.BaseAccessLog
 */
public interface AccessLog extends PersistentObject, Serializable
{

  /**
   * Get the date of the user accessing the system.
   *
   * @return The date of the user accessing the system.
   */
  public String getAccessDate();

  /**
   * Get the host address of who is requesting to access the system.
   *
   * @return The host address of who is requesting to access the system.
   */
  public String getAddr();

  /**
   *
   *
   * Get the description of the user's accessing.
   *
   * @return The description of the user's accessing.
   */
  public String getDescription();

  /**
   *
   * Get the group id of the user who is logging into the system.
   *
   * @return The group id of the user who is logging into the system.
   */
  public String getGroupId();

  /**
   *
   * Get the host name of who is requesting to access the system.
   *
   * @return The host name of who is requesting to access the system.
   */
  public String getHost();

  /**
   * Get unique id of the access log.
   *
   * @return The unique id of the access log.
   */
  public String getId();

  /**
   * Get the permission instance of the access log.
   *
   * @return The permission instance of the access log.
   *
   * @throws RBACException
   *           Thrown if the given id is not a valid permission id or if
   *           unhandled exception raised when executing.
   *
   */
  public Permission getPermission() throws RBACException;

  /**
   * Get the valid permission id.
   *
   * @return The valid permission id.
   */
  public String getPermissionId();

  /**
   * Get the type of the access log.
   *
   * @return The type of the access log.
   */
  public String getType();

  /**
   * Get the URI of the access log.
   *
   * @return The URI of the access log.
   */
  public String getURI();

  /**
   * Get the user id.
   *
   * @return The user id.
   */
  public String getUserId();

  /**
   * Set the date of the user accessing the system.
   *
   * @param dateString
   *          The date of the user accessing the system.
   */
  public void setAccessDate(String dateString);

  /**
   * Set the description of the user's accessing.
   *
   * @param description
   *          The description of the user's accessing.
   */

  public void setDescription(String description);

  /**
   * Set the group id of the user who is logging into the system.
   *
   * @param groupId
   *          The group id of who is logging into the system.
   */
  public void setGroupId(String groupId);

  /**
   * Set the unique id of the access log.
   *
   * @param id
   *          The unique id of the access log.
   */
  public void setId(String id);

  /**
   * Set the permission id of the access log.
   *
   * @param permissionId
   *          The permission id of the access log.
   */
  public void setPermissionId(String permissionId);

  /**
   * Set the type of the access log.
   *
   * @param type
   *          The type of the access log.
   */
  public void setType(String type);

  /**
   * Set the URI of the access log.
   *
   * @param URI
   *          The URI of the access log.
   */
  public void setURI(String URI);

  /**
   * Set the user id of the access log.
   *
   * @param userId
   *          The user id of the access log.
   */
  public void setUserId(String userId);
}
