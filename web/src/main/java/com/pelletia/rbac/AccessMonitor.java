package com.pelletia.rbac;

import java.util.Iterator;

/**
 *
 * <p>
 * The security access monitor.
 * </p>
 */

public interface AccessMonitor
{
  /**
   *
   * Get an iterator of all valid login session
   *
   * @return A iterator collect all valid login session
   */
  public Iterator getSessionContexts();

  /**
   *
   * Get an iterator of user have logged into the system
   *
   *
   * @return An user iterator.
   */
  public Iterator getUsers();

  /**
   *
   * Invalidate a logged session context
   *
   * @param sessionId
   *          The given session context id
   */
  public void invalidBySessionId(String sessionId);

  /**
   *
   * Invalidate a logged session context by a user
   *
   * @param userId
   *          The given user id
   */
  public void invalidByUserId(String userId);
}
