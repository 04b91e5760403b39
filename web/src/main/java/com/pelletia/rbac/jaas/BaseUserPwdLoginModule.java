/*
 * Checks a login against the RBAC users. login() fetches group id, login name, password and a
 * session code through the callback handler, and authenticateUser compares the submitted password
 * with an MD5 digest built from the stored password and that code. commit() then adds a
 * UserPrincipal for the user to the Subject, and logout() or abort() remove it again. The fields
 * succeeded and userId carry the outcome from login to commit and logout, so initialize must run
 * before login, and commit or abort must come after it.
 */
package com.pelletia.rbac.jaas;

import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.User;
import com.pelletia.rbac.base.BaseUser;
import com.pelletia.rbac.base.UserPrincipal;
import com.pelletia.rbac.util.MD5;
import com.pelletia.util.StringUtil;

import java.io.IOException;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

/**
 * <p>Title: BaseUserPwdLoginModule</p>
 * <p>Description: 基于JAAS的扩展LoginModule。</p>
 *
 */
public class BaseUserPwdLoginModule implements LoginModule
{

  // initial state
  private Subject subject;

  /**
   * This is where login() gets its values; login() throws if it is null.
   */
  private CallbackHandler callbackHandler;

  private Map sharedState;

  private Map options;

  // configurable option
  private boolean debug = false;

  // the authentication status
  private boolean succeeded = false;
  /**
   * This is the id of the user found by authenticateUser, used for the principal that commit adds
   * and logout removes. It is set as soon as the user is found, before the validity and password
   * checks.
   */
  private String userId;
  private boolean commitSucceeded = false;

  public BaseUserPwdLoginModule()
  {
  }
  /**
   * <p>Title: abort</p>
   * <p>Description: 这个方法在认证失败后被调用.</p>
   * @see javax.security.auth.spi.LoginModule#abort()
   * @return
   * @throws LoginException
   */
  public boolean abort() throws LoginException
  {
    // A failed login leaves nothing to undo, so abort reports false. After a successful login it
    // goes through logout to clear the state.
    if (!succeeded)
    {
      return false;
    }
    else
    {
      succeeded = false;
      logout();
    }

    return true;
  }
  private boolean authenticateUser(String groupId, String loginName,String password,String attachCode)throws LoginException
  {
	try
	{
	  // A missing user, an invalid user or an empty code gives false, not an exception. Only an
	  // RBACException becomes a LoginException.
	  User gu = BaseUser.getUser(groupId,loginName);
	  if(gu==null) return false;
	  userId = gu.getId();
	  if(!gu.isValid()){
		return false;
		}
	  // without a code from the session the digest would be the same at every login
	  if(attachCode.equals("")) return false;
	  MD5 md5 = new MD5();
	  // The expected value is the lowercase 32-character hex MD5 of the stored password followed
	  // by the code. The submitted password must equal it exactly, so an uppercase digest fails.
	  String result = MD5.byteToString(md5.digest((gu.getPassword()+attachCode).getBytes()));
	  if(result.equals(password)){
		return true;
	  }else{
		return false;
      }
    }
    catch (RBACException ex)
    {
      throw new LoginException(ex.toString());
    }
  }
  /**
   * <p>Title: commit</p>
   * <p>Description: 认证成功后调用commit()</p>
   * @return
   * @throws LoginException
   */
  public boolean commit() throws LoginException
  {
    if (!succeeded)
    {
      return false;
    }

    // add a Principal (authenticated identity)
    // to the Subject
    subject.getPrincipals().add(new UserPrincipal(userId, "0"));

    commitSucceeded = true;
    return true;
  }

  /**
   * <p>Title: initialize</p>
   * <p>Description: 初始这个类 使用必要的信息 .</p>
   * @param subject
   * @param callbackHandler
   * @param sharedState
   * @param options
   */
  public void initialize(Subject subject, CallbackHandler callbackHandler,
      Map sharedState, Map options)
  {

    this.subject = subject;
    this.callbackHandler = callbackHandler;
    this.sharedState = sharedState;
    this.options = options;

    // 初始其他的配置选项
    debug = "true".equalsIgnoreCase((String) options.get("debug"));
  }

  /**
   * <p>Title: login</p>
   * <p>Description: 登陆方法. </p>
   * @return
   * @throws LoginException
   */
  public boolean login() throws LoginException
  {
    if (callbackHandler == null)
    {
      throw new LoginException("Error: CallbackHandler cannot be null");
    }
    // All four values are fetched in one handle call: three with REQUEST_PARAMETER and the code
    // with SESSION.
    Callback[] callbacks = new Callback[4];
    callbacks[0] = new NormalContextCallback(NormalContextCallback.REQUEST_PARAMETER,"groupId");
    callbacks[1] = new NormalContextCallback(NormalContextCallback.REQUEST_PARAMETER,"loginName");
    callbacks[2] = new NormalContextCallback(NormalContextCallback.REQUEST_PARAMETER,"password");
    callbacks[3] = new NormalContextCallback(NormalContextCallback.SESSION,"com.pelletia.rbac.attachCode",true);
    try 
    {
      callbackHandler.handle(callbacks);
	  String groupId = (String) ((NormalContextCallback)callbacks[0]).getValue();
      String loginName = (String) ((NormalContextCallback)callbacks[1]).getValue();
      String password = (String) ((NormalContextCallback)callbacks[2]).getValue();
      String attachCode = (String) ((NormalContextCallback)callbacks[3]).getValue();
      // StringUtil.trim turns a missing value into "", so authenticateUser can call equals on the
      // code without a null check.
      attachCode = StringUtil.trim(attachCode);
      groupId = StringUtil.trim(groupId);
      loginName = StringUtil.trim(loginName);
      password = StringUtil.trim(password);
      succeeded = authenticateUser(groupId, loginName, password, attachCode);
      return succeeded;
    } catch (IOException e)
    {
	throw new LoginException(e.getMessage());
    } catch (UnsupportedCallbackException e)
    {
	throw new LoginException("Error: " + e.getMessage());
    }
  }

  /**
   * <p>Title: logout</p>
   * <p>Description: 注销用户.</p>
   * @return
   * @throws LoginException
   */
  public boolean logout() throws LoginException
  {
	// This removes a principal built the same way as in commit and resets all login state, so a
	// new login starts fresh.
	subject.getPrincipals().remove(new UserPrincipal(userId, "0"));
	succeeded = false;
	commitSucceeded = false;
	userId = null;
	return true;
  }

}
