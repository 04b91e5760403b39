package com.pelletia.rbac;

import com.pelletia.rbac.util.MD5;

import junit.framework.TestCase;

/**
 * The login challenge: the stored password is md5hex(plain), the browser posts md5hex(stored + code)
 * in the same lower-case hex as the page's script.
 */
public class PasswordRulesTest extends TestCase {

	public void testChallenge() throws Exception {
		MD5 md5 = new MD5();
		String stored = MD5.byteToString(md5.digest("admin".getBytes()));
		assertEquals("21232f297a57a5a743894a0e4a801fc3", stored);
		assertEquals(LoginIT.md5hex(stored + "4711"), MD5.byteToString(md5.digest((stored + "4711").getBytes())));
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5.byteToString(md5.digest(new byte[0])));
	}
}
