/*
 * A JAAS LoginModule that authenticates a user by an X.509 certificate and a signature over a
 * one-time code. login asks the CallbackHandler for the certificate and signature request
 * parameters and for a session value marked for clearing. It then checks the certificate against a
 * configured CertificateManager and its CA certificate, verifies the signature and records the
 * user id. commit then adds a UserPrincipal to the Subject, and logout, or abort after a
 * successful login, removes it; initialize must run first, since it stores the Subject and the
 * handler.
 */
package com.pelletia.rbac.jaas;

import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.base.UserPrincipal;
import com.pelletia.rbac.config.RBACConfig;
import com.pelletia.rbac.dao.CertificateManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

public class BaseCertificateLoginModule implements LoginModule
{
 
  // initial state
  private Subject subject;

  private CallbackHandler callbackHandler;

  private Map sharedState;

  private Map options;

  // configurable option
  private boolean debug = false;

  // the authentication status
  private boolean succeeded = false;
  /**
   * Id of the authenticated user, set only by a successful login and used by commit and logout;
   * logout resets it to null.
   */
  private String userId;
  private boolean commitSucceeded = false;

  public BaseCertificateLoginModule()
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
    // With no successful login there is nothing to undo; otherwise logout removes any principal
    // that commit added and resets the state.
    if (!succeeded)
    {
      return false;
    }
    else
    {
      logout();
    }

    return true;
  }
  /**
   * <p>Title: </p>
   * <p>Description: 这个方法在认证成功后被调用</p>
   * @return
   * @throws LoginException
   */
  public boolean commit() throws LoginException
  {
    if (!succeeded)
    {
      return false;
    }
    // The principal is built from userId and the fixed second argument "2"; logout builds one with
    // the same two arguments to remove it, so the two calls must stay in step.
    subject.getPrincipals().add(new UserPrincipal(userId, "2"));
    return true;
  }
  /**
   * Instantiates the class named in the RBAC auth configuration through its no-argument
   * constructor, so each login gets a new manager; a null class name raises RBACException, which
   * login reports as a LoginException.
   */
  private CertificateManager getCertificateManager() throws Exception
  {
    String certFectcherClassName = RBACConfig.getRBACConfig().getAuth().getCertificateManagerClassName();
    if(certFectcherClassName==null) throw new RBACException("CertificateManagerClassName is null");
    Class clazz = Class.forName(certFectcherClassName);
    return (CertificateManager)clazz.newInstance();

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
   * <p>Description: </p>
   * @return
   * @throws LoginException
   */
  public boolean login() throws LoginException
  {
    // initialize must have supplied a handler; without one, login fails at once instead of
    // returning false.
    if (callbackHandler == null)
    {
      throw new LoginException("Error: CallbackHandler cannot be null");
    }
    Callback[] callbacks = new Callback[3];
    callbacks[0] = new NormalContextCallback(NormalContextCallback.REQUEST_PARAMETER, "certificate");
    callbacks[1] = new NormalContextCallback(NormalContextCallback.REQUEST_PARAMETER, "signature");
    // The third callback asks for the session code with clear set to true, so a handler that
    // honours the flag, as BaseCallbackHandler does, nulls the attribute after reading it and a
    // code is used only once.
    callbacks[2] = new NormalContextCallback(NormalContextCallback.SESSION,"com.pelletia.rbac.certRandomCode",true);
    try 
    {
      callbackHandler.handle(callbacks);
      String certStr = (String) ((NormalContextCallback)callbacks[0]).getValue();
      // A missing or blank value for any of the three inputs ends login with false rather than an
      // exception.
      if(certStr==null||certStr.trim().equals("")){
		succeeded = false;
        return false;
      }
      // The certificate text is turned into bytes with the platform default charset and then
      // parsed as X.509 by CertificateFactory below.
      byte[] certBytes = certStr.getBytes();
      String signatureStr = (String) ((NormalContextCallback)callbacks[1]).getValue();
      if(signatureStr==null||signatureStr.trim().equals("")){
		succeeded = false;
		return false;
      }
      byte[] signatureBytes = signatureStr.getBytes();
      String randomStr = (String) ((NormalContextCallback)callbacks[2]).getValue();
      if(randomStr==null||randomStr.trim().equals("")){
        succeeded = false;
        return false;
      }
      byte[] randomCodeBytes = randomStr.getBytes();
      X509Certificate userX509 = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
          new ByteArrayInputStream(certBytes));
      // The serial number is written as lowercase hex without leading zeros, for example serial
      // 255 becomes "ff"; this string is the key for every CertificateManager lookup.
      String serialNumber = userX509.getSerialNumber().toString(16);
      CertificateManager certificateManager = getCertificateManager();
      if(!certificateManager.userCertExist(serialNumber)){
		succeeded = false;
		return false;
      }
      // verify checks that the CA key signed the certificate, and checkValidity checks that the
      // current time lies within its validity period. Only InvalidKeyException turns into a false
      // result here; other failures, such as an expired certificate or a bad signature, reach the
      // outer catch and become LoginException.
      try{
        X509Certificate caX509 = certificateManager.getCACert();
        userX509.verify(caX509.getPublicKey());
        userX509.checkValidity();
      }catch(InvalidKeyException keyEx){
		succeeded = false;
		return false;
      }
      // The session code bytes are checked against the certificate's public key, and the signature
      // text is decoded with the MIME Base64 decoder, which accepts line breaks in the input.
      Signature signature = Signature.getInstance("MD5WithRSA");
      signature.initVerify(userX509.getPublicKey());
      signature.update(randomCodeBytes);
      if(!signature.verify(Base64.getMimeDecoder().decode(signatureBytes))){
		succeeded = false;
		return false;
      }
      // The user id is looked up and succeeded set only after every check passes; commit relies on
      // succeeded.
      userId = certificateManager.getUserId(serialNumber);
      succeeded = true;
      return true;
    } catch (IOException e)
    {
	throw new LoginException(e.getMessage());
    } catch (UnsupportedCallbackException e)
    {
	throw new LoginException("Error: " + e.getMessage());
    } catch (Throwable e)
    {
	// Any remaining failure, including runtime exceptions and Errors, is reported as a
	// LoginException that keeps only the message.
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
	// Removes the principal that commit added and resets every field, so the module can be used
	// again; it returns true even if login never succeeded.
	subject.getPrincipals().remove(new UserPrincipal(userId, "2"));
	succeeded = false;
	commitSucceeded = false;
	userId = null;
	return true;
  }

}
