/*
 * Runs certificate login end to end with the test playing the client: it builds its own CA, an
 * admin certificate that CA issues, a forged one and an expired one. It registers the CA and the
 * serial in the database over JDBC, then posts each certificate with a signature of the random
 * code the login page shows. keyPair, certificate and pem build and encode the certificates, sign
 * answers the code that randomCode reads, and update writes the rows that the finally block
 * deletes. Only the first post is expected to log in.
 */
package com.pelletia.rbac;

import com.pelletia.Browser;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Base64;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import junit.framework.TestCase;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * Certificate login through the running program. The client side, a signing device in real use, is played
 * by the test: a CA and the administrator's certificate it issues, whose key signs the page's random code.
 */
public class CertificateLoginIT extends TestCase {

	/**
	 * A fresh 2048-bit RSA pair on every call, so the CA, user and stranger keys all differ.
	 */
	private static KeyPair keyPair() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		return generator.generateKeyPair();
	}

	/**
	 * Validity runs from one minute before now to one hour after, so the certificate stays current
	 * for the whole test. The issuer name and signing key are passed separately, which lets the
	 * test name one issuer and sign with another key.
	 */
	private static X509Certificate certificate(String subject, BigInteger serial, PublicKey key, String issuer,
			PrivateKey issuerKey) throws Exception {
		Date now = new Date();
		return new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(new X500Name(issuer),
				serial, new Date(now.getTime() - 60000), new Date(now.getTime() + 3600000), new X500Name(subject), key)
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(issuerKey)));
	}

	/**
	 * PEM text as posted in the certificate field: MIME Base64 splits the DER bytes into
	 * 76-character lines between the header and footer.
	 */
	private static String pem(X509Certificate certificate) throws Exception {
		return "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder().encodeToString(certificate.getEncoded())
				+ "\n-----END CERTIFICATE-----\n";
	}

	/**
	 * Signs the code's bytes in the platform default charset with MD5withRSA and returns plain
	 * Base64, the form posted as signature.
	 */
	private static String sign(PrivateKey key, String text) throws Exception {
		Signature signature = Signature.getInstance("MD5withRSA");
		signature.initSign(key);
		signature.update(text.getBytes());
		return Base64.getEncoder().encodeToString(signature.sign());
	}

	/**
	 * If the page has no numeric code in the randomCode span, the test fails and shows the page.
	 */
	private static String randomCode(String page) {
		Matcher m = Pattern.compile("<span id=\"randomCode\">(\\d+)</span>").matcher(page);
		assertTrue(page, m.find());
		return m.group(1);
	}

	private static void update(Connection connection, String sql, String... values) throws Exception {
		PreparedStatement statement = connection.prepareStatement(sql);
		for (int i = 0; i < values.length; i++) {
			statement.setString(i + 1, values[i]);
		}
		statement.executeUpdate();
		statement.close();
	}

	public void testLoginWithCertificate() throws Exception {
		KeyPair ca = keyPair(), user = keyPair(), stranger = keyPair();
		String serialNumber = "IT" + System.currentTimeMillis();
		// The same serial text goes into USER_INFO and USER_CERT, while its bytes, read as an
		// unsigned big-endian number, become the certificate serial.
		BigInteger serial = new BigInteger(1, serialNumber.getBytes());
		X509Certificate caCertificate = certificate("CN=Test CA", BigInteger.ONE, ca.getPublic(), "CN=Test CA",
				ca.getPrivate());
		X509Certificate userCertificate = certificate("CN=admin", serial, user.getPublic(), "CN=Test CA",
				ca.getPrivate());
		// Same subject, serial and issuer name as the real certificate, but signed by the
		// stranger's key, so only the signature tells it apart.
		X509Certificate forged = certificate("CN=admin", serial, stranger.getPublic(), "CN=Test CA",
				stranger.getPrivate());

		Connection connection = DriverManager.getConnection(System.getProperty("jdbc.default.url"), "postgres", "");
		// Clears CA_INFO so the test CA is its only row; the finally block clears it again.
		update(connection, "DELETE FROM CA_INFO");
		update(connection, "INSERT INTO CA_INFO (CA_CERT) VALUES (?)",
				Base64.getMimeEncoder().encodeToString(caCertificate.getEncoded()));
		update(connection, "INSERT INTO USER_INFO (USER_SN, USER_IDENTIFIER) VALUES (?, ?)", serialNumber, "admin");
		update(connection, "INSERT INTO USER_CERT (CERT_SN, USER_SN) VALUES (?, ?)", serialNumber, serialNumber);
		try {
			Browser browser = new Browser();
			String code = randomCode(browser.get("/rbac/certLogin.jsp"));
			String page = browser.post("/rbac/login.do", "certificate", pem(userCertificate), "signature",
					sign(user.getPrivate(), code));
			assertTrue(page, page.contains("Administrator"));

			// A signature of an earlier code, and a certificate the CA did not issue, are refused.
			browser = new Browser();
			// Loading the page again shows a new code, yet the signature sent is of the first
			// code.
			randomCode(browser.get("/rbac/certLogin.jsp"));
			page = browser.post("/rbac/login.do", "certificate", pem(userCertificate), "signature",
					sign(user.getPrivate(), code));
			assertTrue(page, page.contains("Login failed"));
			code = randomCode(browser.get("/rbac/certLogin.jsp"));
			page = browser.post("/rbac/login.do", "certificate", pem(forged), "signature",
					sign(stranger.getPrivate(), code));
			assertTrue(page, page.contains("Login failed"));
			// The CA's own certificate for the registered serial, but expired an hour ago, is refused too.
			Date now = new Date();
			// Issued by the real CA with the user's key, but valid from two hours ago to one hour
			// ago, so only the dates make it fail.
			X509Certificate expired = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
					new X500Name("CN=Test CA"), serial, new Date(now.getTime() - 7200000), new Date(now.getTime() - 3600000),
					new X500Name("CN=admin"), user.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(
					ca.getPrivate())));
			code = randomCode(browser.get("/rbac/certLogin.jsp"));
			page = browser.post("/rbac/login.do", "certificate", pem(expired), "signature", sign(user.getPrivate(), code));
			assertTrue(page, page.contains("Login failed"));
			assertFalse(browser.get("/desktop.jsp").contains("Administrator"));
		} finally {
			update(connection, "DELETE FROM USER_CERT WHERE CERT_SN = ?", serialNumber);
			update(connection, "DELETE FROM USER_INFO WHERE USER_SN = ?", serialNumber);
			update(connection, "DELETE FROM CA_INFO");
			connection.close();
		}
	}
}
