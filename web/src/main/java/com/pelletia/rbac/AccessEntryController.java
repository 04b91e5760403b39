package com.pelletia.rbac;

import com.pelletia.rbac.base.BaseMenu;
import com.pelletia.rbac.base.BasePermission;
import com.pelletia.rbac.base.BaseRBACSessionContext;
import com.pelletia.rbac.base.UserPrincipal;
import com.pelletia.rbac.config.RBACConfig;

import java.security.AccessControlException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 *
 * The security access entry controversial. Provided the security access entry
 * purpose.
 */

public class AccessEntryController
{
  /**
   *
   * An AccessEntryController fits the request.
   */

  private RBACRequestContext request = null;

  static Class userPrincipalClass;

  /**
   *
   * Creates a security access entry controversial based on a given RBAC request
   * context.
   *
   * @param request
   *          The RBAC request context to be fits with this access entry
   *          controversial.
   */

  public AccessEntryController(RBACRequestContext request)
  {
    if (request == null) throw new IllegalArgumentException(
        "Parameter 'request' cannot be null!");
    this.request = request;

    // Obtain the authenticateType if the user is login by certificate.

    Set principals = ((BaseRBACSessionContext) this.request
        .getSessionContext()).getSubject()
        .getPrincipals(userPrincipalClass == null ? (userPrincipalClass = classForName("com.pelletia.rbac.base.UserPrincipal"))
            : userPrincipalClass);
    // Any UserPrincipal with authentication type "2" marks the user as a certificate login, which
    // valid() relies on.
    userCertificateLogin = false;
    if (principals != null && principals.size() > 0)
    {
      for (Iterator principalsIterator = principals.iterator(); principalsIterator
          .hasNext();)
      {
        UserPrincipal principal = (UserPrincipal) principalsIterator.next();
        if ("2".equals(principal.getAuthenticateType()))
        {
          userCertificateLogin = true;
          break;
        }
      }
    }
  }

  /**
   *
   * Build menu tree from the menus of the given valid permissions.
   *
   * @param menuTreeBuilder
   *          The passed menu tree bulider.
   * @param permissionsIterator
   *          The permissions
   */

  private void buildMenuTree(MenuTreeBuilder menuTreeBuilder,
      Iterator permissionsIterator)
  {
    while (permissionsIterator.hasNext())
    {
      Permission permission = (Permission) permissionsIterator.next();
      // Invalid permissions are skipped. A failure while loading one permission's menus is printed
      // and skipped, so the rest of the tree is still built.
      if (!valid(permission)) continue;
      try
      {
        Iterator subMenusIterator = BaseMenu.getMenuByPermission(permission
            .getId());
        while (subMenusIterator.hasNext())
        {
          menuTreeBuilder.addMenu((Menu) subMenusIterator.next());
        }
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }
  }

  /**
   *
   * Checks a permission using JAAS access control mechanism to ensure the user
   * who originated this access to has access to a specified ResourceQualifier
   * based on a resource path.
   *
   * @param URL
   *          The resource path to make a URL length string to be checked.
   * @return true if the access is permitted, otherwise false.
   * @throws RBACException
   *           Thrown if unhandled exception raised when executing.
   */

  public boolean checkPermission(String URL) throws RBACException
  {
    try
    {
      // Only AccessControlException becomes false; RBACException and the null-URL error still
      // propagate.
      if (URL == null)
        throw new IllegalArgumentException("Parameter URL cannot be null");
      AccessController accessController = new AccessController(request);
      accessController.checkPermission(URL);
    }
    catch (AccessControlException ace)
    {
      return false;
    }
    return true;
  }

  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new java.lang.NoClassDefFoundError(e.getMessage());
    }
  }

  private MenuTreeBuilder menuTreeBuilder = null;
  private boolean userCertificateLogin = false; // whether login by certificate type.

  /**
   *
   * Get authorized menu iterator of the given parent menu.The sub menu are
   * determined by the menu's parent permission, and the permission are
   * determined by the menu's uri field.
   *
   * @param menu
   *          The parent menu.
   * @throws RBACException
   *           Thrown if unhandled exception raised when executing.
   * @return The sub menu collector,menu object
   */

  public Iterator getAuthorizedSubMenu(Menu menu) throws RBACException
  {
    Iterator permissionsIterator = null;
    // The menu tree is built once, on the first call, and reused for this controller's lifetime,
    // so later role changes are not reflected.
    if (menuTreeBuilder == null)
    {
      menuTreeBuilder = new MenuTreeBuilder();

      // In single-role mode the anonymous permissions are added first. The permissions of the
      // session roles are then merged by id, so a permission shared by several roles is added only
      // once.
      if (RBACConfig.getRBACConfig().getAuth().isSingleRoleLogin())
      {
        // first add anonymous's menus,such as index.jsp ,entry.jsp
        permissionsIterator = BasePermission.getAnonymousPermissions();
        // build the menu tree
        buildMenuTree(menuTreeBuilder, permissionsIterator);

        // then add login's user or role's menus
        Iterator roles = request.getRequestRoles();
        HashMap permissions = new HashMap();
        // add the selected role or the first role
        while (roles.hasNext())
        {
          Role role = (Role) roles.next();
          for (Iterator tempPermissions = role.getPermissions(); tempPermissions
              .hasNext();)
          {
            Permission permission = (Permission) tempPermissions.next();
            permissions.put(permission.getId(), permission);
          }
        }

        permissionsIterator = permissions.values().iterator();

      }
      else
      {
        // Otherwise the menus come from all of the user's permissions.
        permissionsIterator = request.getRequestUser().getPermissions();

      }
      buildMenuTree(menuTreeBuilder, permissionsIterator);
    }

    return menuTreeBuilder.getSubMenu(menu);
  }

  private boolean valid(Permission permission)
  {
    if (!permission.isValid()) return false;
    // A permission with authentication type "2" is shown only to certificate logins.
    return userCertificateLogin
        || !permission.getAuthenticateType().equals("2");
  }
}// end of class
