/*
 * Writes one access-log record of type "audit" for a request, but only when the global audit
 * switch and the requested permission's own audit flag are both on. log gathers the date, client
 * address, user, group, URI and permission id, and builds a description from the request
 * parameters. That description is cut to the configured maximum size before the record is saved
 * through BaseAccessLog. clear has an empty body.
 */
package com.pelletia.rbac;

import com.pelletia.rbac.base.BaseAccessLog;
import com.pelletia.rbac.config.RBACConfig;
import com.pelletia.util.DateUtil;

import java.util.Iterator;
import java.util.Map;

/**
 *
 * The server security access audit facility.
 *
 */

public final class AccessAuditor
{
  private AccessAuditor()
  {
  }

  /**
   *
   * Intended to clear the user access log records; this method does nothing.
   *
   * @throws RBACException Thrown if unhandled exception raised when executing.
   */

  public static void clear() throws RBACException
  {
  }

  /**
   *
   * Log a user security access record.
   *
   * @param request
   *          The request context.
   * @throws RBACException
   *           Thrown if unhandled exception raised when executing.
   */

  public static void log(RBACRequestContext request) throws RBACException
  {
    // Returns before reading anything from the request when auditing is switched off globally.
    if (!RBACConfig.getRBACConfig().isAudit()) return;
    Permission permission = request.getPermission().getRbacPermission();
    // A request whose permission has no RBAC permission, or one not marked for audit, produces no
    // record.
    if ((permission == null) || !permission.isAudit()) return;

    BaseAccessLog accessLog = new BaseAccessLog();
    accessLog.setAccessDate(DateUtil.getFormatedCurDateString("-"));
    accessLog.setAddr(request.getRequestAddr());

    String groupId = request.getRequestUser().getGroupId();

    accessLog.setGroupId(groupId);

    Map paramtersMap = request.getParameterMap();
    StringBuffer auditBuffer = new StringBuffer("");
    StringBuffer longSizeValueBuffer = new StringBuffer();
    for (Iterator keysIterator = paramtersMap.keySet().iterator(); keysIterator
        .hasNext();)
    {
      // A key whose value array is null is skipped. An empty array still yields "[key=]".
      String key = (String) keysIterator.next();
      String[] value = (String[]) paramtersMap.get(key);
      String valueString = "";
      if (value != null)
      {
        if (value.length > 0)
        {
          // Multiple values are joined with "|", so {"a","b"} becomes "a|b".
          valueString += value[0];
          for (int i = 1; i < value.length; i++)
            valueString += "|" + value[i];
        }
        // Values longer than 40 characters go to a separate buffer as "&key=value", so short
        // "[key=value]" entries appear first in the description.
        if (valueString.length() > 40)
        {
          longSizeValueBuffer.append("&" + key + "=" + valueString);
        }
        else
        {
          auditBuffer.append("[" + key + "=" + valueString + "]");
        }
      }
      // Only the short-value buffer counts toward this limit. Once it is reached, the remaining
      // keys are not read.
      if (auditBuffer.length() >= RBACConfig.getRBACConfig().getAuditMaxSize())
        break;
    }
    // Long values are appended after the short ones, so they are the first to be lost when the
    // text is cut.
    auditBuffer.append(longSizeValueBuffer);
    String autditString = null;
    // The text is cut to exactly the configured size. With a maximum of 10 and a 25-character
    // buffer, the first 10 characters are kept.
    if (auditBuffer.length() >= RBACConfig.getRBACConfig().getAuditMaxSize())
    {
      autditString = auditBuffer.substring(0, RBACConfig.getRBACConfig()
          .getAuditMaxSize());
    }
    else autditString = auditBuffer.toString();

    accessLog.setDescription(autditString);
    accessLog.setPermissionId(permission.getId());
    accessLog.setType("audit");
    accessLog.setURI(request.getRequestURI());
    accessLog.setUserId(request.getRequestUser().getId());
    accessLog.save();
  }
}
