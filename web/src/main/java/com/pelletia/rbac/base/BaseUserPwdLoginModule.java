package com.pelletia.rbac.base;

import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.User;
import com.pelletia.rbac.jaas.NormalContextCallback;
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

public class BaseUserPwdLoginModule implements LoginModule {
	private String userId;

	private CallbackHandler callbackHandler;

	private boolean commitSucceeded = false;

	private boolean debug = false;

	private Map options;

	// state passed in by initialize
	private Map sharedState;

	private javax.security.auth.Subject subject;

	private boolean succeeded = false;

	public BaseUserPwdLoginModule() {
		super();
	}

	public boolean abort() throws LoginException {
		if (succeeded == false) {
			return false;
		} else {
			succeeded = false;
			logout();
		}
		return true;
	}

	/**
	 * true if accessor user is validate
	 * @param groupId
	 * @param loginName
	 * @param passwd MD5 digest of the stored password followed by the attach code
	 * @param attachCode 附加码
	 * @return
	 * @throws LoginException
	 */
	private boolean authenticateUser(String groupId, String loginName, String passwd, String attachCode) throws LoginException {
		try {
			// get user by groupId and loginName
			User user = BaseUser.getUser(groupId, loginName);
			if (user == null) {
				return false;
			}
			userId = user.getId();
			if (!user.isValid()) {
				return false;
			}
			// without a code from the session the digest would be the same at every login
			if (attachCode.equals("")) {
				return false;
			}
			MD5 md5 = new MD5();
			String result = MD5.byteToString(md5.digest((user
					.getPassword()+attachCode).getBytes()));
			if (result.equals(passwd)) {
				return true;
			} else {
				return false;
			}
		} catch (RBACException ex) {
			throw new LoginException(ex.toString());
		}

	}

	public boolean commit() throws LoginException {
		if (succeeded == false) {
			return false;
		}
		// Add used Principal
		subject.getPrincipals().add(
				new UserPrincipal(userId, "0"));
		commitSucceeded = true;
		return true;
	}

	public void initialize(javax.security.auth.Subject subject,
			CallbackHandler callbackHandler, Map sharedState, Map options) {
		this.subject = subject;
		this.callbackHandler = callbackHandler;
		this.sharedState = sharedState;
		this.options = options;
		// set the initial state to debug value
		debug = "true".equalsIgnoreCase((String) options.get("debug"));
	}

	public boolean login() throws LoginException {
		if (callbackHandler == null) {
			throw new LoginException("Error: CallbackHandler cannot be null");
		}
		Callback callbacks[] = new Callback[4];
		// request parameter names
		callbacks[0] = new NormalContextCallback(
				"request_param", "groupId");
		callbacks[1] = new NormalContextCallback(
				"request_param", "loginName");
		callbacks[2] = new NormalContextCallback(
				"request_param", "password");
		// attachCode is read from the session
		callbacks[3] = new NormalContextCallback(
				"session", "com.pelletia.rbac.attachCode", true);
		try {
			callbackHandler.handle(callbacks);
			String groupId = (String) ((NormalContextCallback) callbacks[0])
					.getValue();
			String loginName = (String) ((NormalContextCallback) callbacks[1])
					.getValue();
			String password = (String) ((NormalContextCallback) callbacks[2])
					.getValue();
			String attachCode = (String) ((NormalContextCallback) callbacks[3])
					.getValue();
			// if value of attachCode is null ,make it to empty string
			attachCode = StringUtil.trim(attachCode);
			// if value of groupId is null ,make it to empty string
			groupId = StringUtil.trim(groupId);
			// if value of loginName is null ,make it to empty string
			loginName = StringUtil.trim(loginName);
			// if value of password is null , make it to empty String
			password = StringUtil.trim(password);

			succeeded = authenticateUser(groupId, loginName, password, attachCode);
			return succeeded;
		} catch (IOException e) {
			throw new LoginException(e.getMessage());
		} catch (UnsupportedCallbackException e) {
			throw new LoginException("Error: " + e.getMessage());
		}

	}

	public boolean logout() throws LoginException {
		subject.getPrincipals().remove(
				new UserPrincipal(userId, "0"));
		// clean out state
		succeeded = false;
		commitSucceeded = false;
		userId = null;
		return true;
	}
}
