package com.pelletia.rbac;

import com.pelletia.commons.datasource.container.BaseResourceContainer;
import com.pelletia.rbac.app.AppRBACRequestContext;
import com.pelletia.rbac.jaas.BaseCallbackHandler;
import com.pelletia.rbac.util.MD5;

import java.util.HashMap;

import javax.security.auth.Subject;
import javax.security.auth.spi.LoginModule;

import junit.framework.TestCase;

/**
 * The login challenge: the stored password is md5hex(plain), the browser posts md5hex(stored + code)
 * in the same lower-case hex as the page's script; a login without a code in the session is refused.
 */
public class PasswordRulesTest extends TestCase {

	protected void tearDown() throws Exception {
		BaseResourceContainer.releaseAllResource();
	}

	public void testChallenge() throws Exception {
		MD5 md5 = new MD5();
		String stored = MD5.byteToString(md5.digest("admin".getBytes()));
		assertEquals("21232f297a57a5a743894a0e4a801fc3", stored);
		assertEquals(LoginIT.md5hex(stored + "4711"), MD5.byteToString(md5.digest((stored + "4711").getBytes())));
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5.byteToString(md5.digest(new byte[0])));
	}

	/** Whether the password module (configured and the one in rbac.base) logs admin in with the given session code. */
	private static boolean login(LoginModule module, String code) throws Exception {
		MD5 md5 = new MD5();
		String stored = MD5.byteToString(md5.digest("admin".getBytes()));
		AppRBACRequestContext request = new AppRBACRequestContext("/login");
		request.setParameter("groupId", "");
		request.setParameter("loginName", "admin");
		request.setParameter("password", MD5.byteToString(md5.digest((stored + (code == null ? "" : code)).getBytes())));
		request.getSessionContext().setAttribute("com.pelletia.rbac.attachCode", code);
		module.initialize(new Subject(), new BaseCallbackHandler(request), new HashMap(), new HashMap());
		return module.login();
	}

	public void testLoginWithoutCodeInTheSession() throws Exception {
		assertTrue(login(new com.pelletia.rbac.jaas.BaseUserPwdLoginModule(), "1234"));
		assertFalse(login(new com.pelletia.rbac.jaas.BaseUserPwdLoginModule(), null));
		assertTrue(login(new com.pelletia.rbac.base.BaseUserPwdLoginModule(), "1234"));
		assertFalse(login(new com.pelletia.rbac.base.BaseUserPwdLoginModule(), null));
	}
}
