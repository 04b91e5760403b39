package com.pelletia.rbac;

import com.pelletia.rbac.base.BaseRBACSessionContext;
import com.pelletia.rbac.base.BaseRole;
import com.pelletia.rbac.base.BaseUser;
import com.pelletia.rbac.base.RolePrincipal;
import com.pelletia.rbac.base.UserPrincipal;
import com.pelletia.rbac.config.RBACConfig;
import com.pelletia.rbac.jaas.PolicyLoader;
import com.pelletia.rbac.jaas.RBACCallbackHandler;
import com.pelletia.rbac.jaas.RBACJAASConfiguration;
import com.pelletia.rbac.jaas.RBACSecurityPermissionFactoryFacade;
import com.pelletia.rbac.jaas.RBACSecurityPolicy;
import com.pelletia.rbac.sac.ScopeAccessControllerManager;
import com.pelletia.rbac.util.PermissionChangeNotifier;
import com.pelletia.rbac.util.PermissionsChangeEvent;

import java.security.AccessControlContext;
import java.security.AccessControlException;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginContext;

/**
 *
 * <p>
 * The security ccess controversial. Provided the security access purpose.
 * </p>
 *
 */

public final class AccessController
{
  private RBACCallbackHandler callbackHandler = null;

  static Class accessControllerClass;

  /**
   *
   * The RBAC security policy
   */

  private static RBACSecurityPolicy rbacPolicy = null;

  /**
   * The RBAC JAAS configuration is registered only when no JAAS configuration exists yet, and
   * before the policy is created.
   */
  static
  {
    if (!PolicyLoader.isJaasConfigured())
    {
      PolicyLoader.setJaasConfigurationClass(new RBACJAASConfiguration());
    }

    rbacPolicy = new RBACSecurityPolicy();
  }

  /**
   *
   * An AccessController fits the request.
   */

  private RBACRequestContext request = null;

  /**
   *
   * Creates a security access controversial based on a given RBAC request
   * context.
   *
   * @param request
   *          The RBAC request context to be fits with this access
   *          controversial.
   */

  public AccessController(RBACRequestContext request)
  {
    if (request == null) throw new IllegalArgumentException(
        "Parameter 'request' cannot be null!");
    this.request = request;
  }

  /**
   *
   * Change the current login user's role. This method enable a logged-in user
   * change his role to the current session context. This user will has and only
   * has one role with this session context. In this case, the singleRoleLogin
   * configure item in config file must be set to true.
   *
   *
   * @param roleId
   *          The role to be changed to.
   * @throws RBACException
   *           Thrown if unhandled exception raised when executing.
   */

  public void changeCurrentRole(String roleId) throws RBACException
  {
    // configure item must be true to request this method.
    if (!RBACConfig.getRBACConfig().getAuth().isSingleRoleLogin())
    {
      // This method may only be called when singleRoleLogin is true.
      throw new RBACException(
          "Configure item singleRoleLogin = false,This method cannot be revoke! ");
    }
    User user = request.getRequestUser();

    // the user must have the role
    if (user instanceof AnonymousUser || !user.hasRole(roleId)) return;

    Set principals = ((BaseRBACSessionContext) request.getSessionContext())
        .getSubject().getPrincipals();

    // get the auth method
    String authenticateType = null;
    // The principals are copied first because the loop below removes entries from the subject's
    // own set.
    ArrayList tempPrincipals = new ArrayList();
    for (Iterator principalsIterator = principals.iterator(); principalsIterator
        .hasNext();)
    {
      tempPrincipals.add(principalsIterator.next());
    }

    // remove a role session context info.
    for (Iterator principalsIterator = tempPrincipals.iterator(); principalsIterator
        .hasNext();)
    {
      Principal principal = (Principal) principalsIterator.next();
      // Every RolePrincipal is removed, and the session roles are reset to the one requested role.
      // The authentication type is taken from the last role principal found; if there was none,
      // the new principal at the end gets a null type.
      if (!(principal instanceof RolePrincipal)) continue;
      authenticateType = ((RolePrincipal) principal).getAuthenticateType();
      principals.remove(principal);
      // put a new role session context.(singleRoleLogin = true)
      List sessionRoles = new ArrayList();
      sessionRoles.add(BaseRole.getRole(roleId));
      ((BaseRBACSessionContext) request.getSessionContext())
          .setRoles(sessionRoles);
    }

    RolePrincipal rolePrincipal = new RolePrincipal(roleId, authenticateType);
    principals.add(rolePrincipal);

  }

  /**
   *
   * Checks a permission based on the request context to ensure the user who
   * originated this access to has access to a specified resource which known to
   * the request context of this controller.
   *
   * @throws RBACException
   *           Thrown if unhandled exception raised when executing.
   * @throws AccessControlException
   *           Thrown if access a resource is no permission for the user who
   *           originated this access to.
   */

  public void checkPermission() throws RBACException, AccessControlException
  {
    checkPermission(this.request.getPermission());
  }

  /**
   *
   * Checks a permission using JAAS access control mechanism to ensure the user
   * who originated this access to has access to a specified ResourceQualifier.
   *
   * @param permission
   *          The permissionQualifier to be checked.
   * @throws RBACException
   *           Thrown if unhandled exception raised when executing.
   * @throws AccessControlException
   *           Thrown if access a resource is no permission for the user who
   *           originated this access to.
   */

  public void checkPermission(RBACSecurityPermission permission)
      throws RBACException, AccessControlException
  {
    // NOTE: the request context's getSessionContext must pass a parameter
    // anonymous login,other than not login.
    RBACSessionContext rbacSession = request.getSessionContext(
        RBACConfig.getRBACConfig().getAuth().isAnonymouseLogin());

    Collection principalCollection = null;

    // When the request yields no session context, the check runs with only the anonymous
    // principal.
    if (rbacSession == null)
    {
      principalCollection = new ArrayList();
      // for the unlogin
      principalCollection.add(AnonymousPrincipal.getAnonymousePrincipal());
    }
    else
    {
      principalCollection = ((BaseRBACSessionContext) request
          .getSessionContext()).getSubject().getPrincipals();
    }

    // To get the principals for granting permission
    Principal[] principals = null;

    if (principalCollection != null)
    {
      principals = new Principal[principalCollection.size()];
      int i = 0;
      for (Iterator principalsIterator = principalCollection.iterator(); principalsIterator
          .hasNext();)
      {
        Principal principal = (Principal) principalsIterator.next();
        principals[i] = principal;
        i++;
      }
    }

    // The domain has no code source and no static permissions, so what it is granted comes from
    // the installed Policy for these principals.
    ProtectionDomain protectionDomain = new ProtectionDomain(null, null,
        this.getClass().getClassLoader(), principals);

    AccessControlContext accessControlContext = new AccessControlContext(
        new ProtectionDomain[]
        { protectionDomain });
    // Throws AccessControlException on denial. The scope check runs only after this check passes.
    accessControlContext.checkPermission(permission);

    // Check the scope
    ScopeAccessControllerManager.getScopeAccessControllerManager()
        .checkPermission(request);

  }

  /**
   *
   * Checks a permission using JAAS access control mechanism to ensure the user
   * who originated this access to has access to a specified ResourceQualifier
   * based on a resource path.
   *
   * @param URL
   *          The resource path to make a URL length string to be checked.
   * @throws RBACException
   *           Thrown if unhandled exception raised when executing.
   * @throws AccessControlException
   *           Thrown if access a resource is no permission for the user who
   *           originated this access to.
   */

  public void checkPermission(String URL) throws RBACException,
      AccessControlException
  {
    if (URL == null) throw new IllegalArgumentException(
        "Parameter URL cannot be Null");
    // The URL is turned into an RBAC security permission and checked like any other.
    checkPermission(RBACSecurityPermissionFactoryFacade
        .createPermission(URL));
  }

  /**
   * Turns a missing class into NoClassDefFoundError, so callers need not handle a checked
   * exception.
   */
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

  private CallbackHandler getLoginCallbackHandler() throws RBACException
  {
    // The handler is created once per controller from the configured class name. That class needs
    // an accessible no-argument constructor and must be an RBACCallbackHandler; otherwise a
    // ClassCastException escapes unwrapped.
    if (callbackHandler == null)
    {
      try
      {
        Class clazz = Class.forName(RBACConfig.getRBACConfig()
            .getAuth().getCallbackHandlerClassName());
        Object object = clazz.newInstance();
        callbackHandler = (RBACCallbackHandler) object;
      }
      catch (ClassNotFoundException cnfe)
      {
        throw new RBACException(cnfe);
      }
      catch (IllegalAccessException iae)
      {
        throw new RBACException(iae);
      }
      catch (InstantiationException ie)
      {
        throw new RBACException(ie);
      }

    }
    // The request is rebound on every call, so a cached handler always sees this controller's
    // request.
    callbackHandler.setRbacRequestContext(request);
    return callbackHandler;
  }

  /**
   *
   * Get a LoginContext object.
   * @throws Exception
   *           Thrown if an unhandled error occurs the actions cannot be
   *           completed
   * @return A LoginContext object.
   */

  private final LoginContext getLoginContext() throws Exception
  {
    // Login uses the session's own Subject, so the principals it adds are the ones checkPermission
    // later reads.
    return new LoginContext(RBACConfig.getRBACConfig().getAuth()
        .getLoginModuleName(),
        ((BaseRBACSessionContext) request.getSessionContext()).getSubject(),
        getLoginCallbackHandler());
  }

  /**
   *
   * Return the RBAC <code>Permission</code> object for a given URI string.
   * The security permission is first checked against the anonymous principal;
   * a failed check is ignored.
   *
   * @param URI
   *          The URI string to create the permission object.
   * @return The RBAC permission object of the created security permission.
   * @throws RBACException
   *           Thrown if unhandled exception raised when executing.
   */

  public static Permission getPermission(String URI) throws RBACException
  {
    RBACSecurityPermission securityPermission = RBACSecurityPermissionFactoryFacade
        .createPermission(URI);

    try
    {
      Principal[] principals = new Principal[1];

      principals[0] = AnonymousPrincipal.getAnonymousePrincipal();
      // The class is looked up once and cached in a static field; its class loader backs the
      // protection domain.
      ProtectionDomain protectionDomain = new ProtectionDomain(null, null,
          (accessControllerClass == null ? (accessControllerClass = classForName("com.pelletia.rbac.AccessController"))
              : accessControllerClass).getClassLoader(), principals);
      AccessControlContext accessControlContext = new AccessControlContext(
          new ProtectionDomain[]
          { protectionDomain });
      // The outcome is discarded. The RBAC permission is returned whether or not anonymous access
      // is granted.
      accessControlContext.checkPermission(securityPermission);
    }
    catch (AccessControlException ex)
    {

    }
    return securityPermission.getRbacPermission();

  }

  /**
   *
   * Whether the user had logged success and not logged out.
   *
   * @return true is logged, otherwise false.
   */

  public boolean hasLogin()
  {
    // A request counts as logged in whenever its user is not the anonymous singleton.
    if (AnonymousUser.getAnonymouseUser().equals(request.getRequestUser()))
      return false;
    return true;
  }

  /**
   *
   * login to server.When a new user login the system then fire a permission
   * changed event.
   *
   *
   * @throws RBACException
   *           Thrown if unhandled exception raised when executing.
   */

  public void login() throws RBACException
  {
    try

    {
      User oldUser = request.getRequestUser();
      // The change event carries the previous user and fires before login; anonymous users fire no
      // event.
      if (oldUser instanceof AnonymousUser)
      {
        // NOTE: not fire event for none user
      }
      else
      {
        PermissionsChangeEvent loginEvent = new PermissionsChangeEvent(this,
            oldUser);
        PermissionChangeNotifier.firePermissionsChanged(loginEvent);
      }
      LoginContext loginContext = getLoginContext();
      // NOTES: must first clear old principals before login, here it is
      // neccessary.
      loginContext.getSubject().getPrincipals().clear();

      // add anonymouse user
      loginContext.getSubject().getPrincipals().add(
          AnonymousPrincipal.getAnonymousePrincipal());

      // At this point the subject holds only the anonymous principal; the login modules add the
      // rest.
      loginContext.login();

      Set principals = loginContext.getSubject().getPrincipals();
      if (principals != null)
      {
        // The principals are copied because the second loop removes and adds entries in the
        // subject's set.
        ArrayList tempPrincipals = new ArrayList();
        boolean isMutextLogin = RBACConfig.getRBACConfig().getAuth()
            .isMutexLogin();

        for (Iterator principalsIterator = principals.iterator(); principalsIterator
            .hasNext();)
        {
          Principal principal = (Principal) principalsIterator.next();
          // close or invalidate other sessions if mutex login.
          if (isMutextLogin && principal instanceof UserPrincipal)
          {
            UserPrincipal userPrincipal = (UserPrincipal) principal;
            request.getSessionContext().getSecurityContext()
                .invalidateSessionContext(userPrincipal.getUserId(),
                    request.getSessionContext());
          }
          tempPrincipals.add(principal);
        }

        for (Iterator principalsIterator = tempPrincipals.iterator(); principalsIterator
            .hasNext();)
        {
          Principal principal = (Principal) principalsIterator.next();
          if (principal instanceof AnonymousPrincipal)
            continue;
          else
          {
            if (principal instanceof UserPrincipal)
            {
              UserPrincipal userPrincipal = (UserPrincipal) principal;
              User user = BaseUser.getUser(((UserPrincipal) principal)
                  .getUserId());
              ((BaseRBACSessionContext) request.getSessionContext())
                  .setUser(user);
              String authenticateType = userPrincipal.getAuthenticateType();

              // In single-role mode the UserPrincipal is replaced by exactly one role principal:
              // the first default role, or else the first role. A user with no roles ends up with
              // no role principal at all.
              if (RBACConfig.getRBACConfig().getAuth().isSingleRoleLogin())
              {
                // remove the user principal from subject
                principals.remove(principal);

                // put the default role if exist,otherwise put the first role
                // for the user.
                Iterator roles = user.getDefaultRoles();
                if (!roles.hasNext())
                {
                  roles = user.getRoles();
                }
                if (roles.hasNext())
                {
                  Role role = (Role) roles.next();
                  RolePrincipal rolePrincipal = new RolePrincipal(role.getId(),
                      authenticateType);
                  principals.add(rolePrincipal);
                  // put a new role session context.(singleRoleLogin = true)
                  List sessionRoles = new ArrayList();
                  sessionRoles.add(role);
                  ((BaseRBACSessionContext) request.getSessionContext())
                      .setRoles(sessionRoles);
                }

              }
              else
              // the user could has many roles at the same time.
              {
                // In multi-role mode every role becomes a principal, plus each role's descendant
                // roles when that option is set.
                Iterator roles = user.getRoles();
                while (roles.hasNext())
                {
                  Role role = (Role) roles.next();
                  RolePrincipal rolePrincipal = new RolePrincipal(role.getId(),
                      authenticateType);
                  principals.add(rolePrincipal);
                  // add descent role permissions
                  if (RBACConfig.getRBACConfig().getAuth()
                      .isHasDescentRolePermssions())
                  {
                    for (Iterator descentRolesIterator = role
                        .getDescentRoles(); descentRolesIterator.hasNext();)
                    {
                      Role descentRole = (Role) descentRolesIterator.next();
                      rolePrincipal = new RolePrincipal(descentRole.getId(),
                          authenticateType);
                      principals.add(rolePrincipal);
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    catch (Throwable ex)
    {
      // Everything, including Errors and login failures, reaches the caller as an RBACException.
      throw new RBACException(ex);
    }
  }

  /**
   *
   * logout from server.When a new user logout the system then fire a permission
   * changed event.
   *
   *
   * @throws RBACException
   *           Thrown if unhandled exception raised when executing.
   */

  public void logout() throws RBACException
  {
    try
    {
      User oldUser = request.getRequestUser();
      if (oldUser instanceof AnonymousUser)
      {
        // NOTE: not fire event for none user
      }
      else
      {
        PermissionsChangeEvent logoutEvent = new PermissionsChangeEvent(this,
            oldUser);
        PermissionChangeNotifier.firePermissionsChanged(logoutEvent);
      }
      // JAAS logout runs first, while the session's subject is still reachable, and only then is
      // the session invalidated.
      getLoginContext().logout();
      request.getSessionContext().invalidate();
    }
    catch (Throwable ex)
    {
      throw new RBACException(ex);

    }

  }

}// end of class
