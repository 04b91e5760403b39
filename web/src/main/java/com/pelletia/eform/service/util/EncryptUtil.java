/*
 * Decodes a MIME Base64 string and runs it through DESede in CBC mode without padding, using the
 * class's static key and IV, then returns the resulting text trimmed.
 */
package com.pelletia.eform.service.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import java.util.Base64;

public class EncryptUtil {

	private static final String transformation = "DESede/CBC/NoPadding";
	
	// placeholder: 24-byte DESede key
	private static byte[] key = { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
	
	// placeholder: 8-byte IV
	private static byte[] iv = { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 
		0x00, 0x00 };

	/**
	 * The cipher is started in DECRYPT_MODE. Any failure, such as bad Base64 or input that is not
	 * a whole number of 8-byte blocks, prints the stack trace and returns null. The bytes become
	 * text in the platform default charset, and trim strips leading and trailing characters up to
	 * space, including zero bytes.
	 */
	public static  String encrypt(String licenseInfo) {
		try {

			byte[] cipherByte = Base64.getMimeDecoder().decode(licenseInfo);

			SecretKeySpec desKey = new SecretKeySpec(key, "DESede");
		    IvParameterSpec iv_spec = new IvParameterSpec(iv);
			Cipher deCipher_2 = Cipher.getInstance(transformation);
			deCipher_2.init(Cipher.DECRYPT_MODE, desKey , iv_spec);
			byte[] result = deCipher_2.doFinal(cipherByte);
			String res = new String(result);
			return res.trim();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
