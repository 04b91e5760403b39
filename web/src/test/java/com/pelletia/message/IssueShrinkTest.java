/*
 * Calls the message classes directly, without HTTP. The tests issue a message from templets,
 * shrink a JPG, rewrite the links of a page, and read a page in the charset its content type
 * names. The database work goes through BaseResourceContainer, whose resources tearDown releases
 * after each test.
 */
package com.pelletia.message;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Iterator;

import javax.imageio.ImageIO;

import com.pelletia.commons.datasource.container.BaseResourceContainer;
import com.pelletia.message.base.BaseIssuer;
import com.pelletia.message.base.BaseReceiverGroup;
import com.pelletia.message.spublish.HttpHtmlClient;
import com.pelletia.message.spublish.util.HtmlUtil;
import com.pelletia.message.util.JPGImageOperator;
import com.pelletia.rbac.base.BaseUser;

import junit.framework.TestCase;

/**
 * Used from code: a message made from the templets of bean message.create reaches its receiver's inbox; a JPG shrinks
 * to the width asked, keeping its proportions; publishing rewrites each link of a page once.
 */
public class IssueShrinkTest extends TestCase {

	/**
	 * The user id that both issues the notice and receives it.
	 */
	private static final String ADMIN = "0000000000000001";

	protected void tearDown() throws Exception {
		BaseResourceContainer.releaseAllResource();
	}

	public void testIssueFromTemplets() throws Exception {
		BaseReceiverGroup receivers = new BaseReceiverGroup();
		receivers.addUser(BaseUser.getUser(ADMIN));
		String subject = "s" + System.nanoTime();
		// "notice" picks the templets used to build the message; subject and body are the
		// attributes they read.
		MessageCreateContext context = new MessageCreateContext("notice", receivers);
		context.setAttribute("subject", subject);
		context.setAttribute("body", "The meeting moves to Friday.");
		new BaseIssuer(ADMIN).issueMessage(context);

		// The title comes out as "Notice: " followed by the subject, so the lookup finds only this
		// run's message.
		String id = Content.value("SELECT ID FROM MESS_MESSAGE WHERE TITLE=?", "Notice: " + subject);
		assertEquals("The meeting moves to Friday.", Content.value("SELECT CONTENT FROM MESS_MESSAGE WHERE ID=?", id));
		// Status 0 in the receiver row for the admin user is the state of a message just issued
		// and not yet read.
		assertEquals("0", Content.value("SELECT STATUS FROM MESS_RECIEVER WHERE MESSAGEID=? AND USERID=?", id, ADMIN));
		try {
			// A templet name with no templets behind it makes issueMessage throw
			// IllegalStateException.
			new BaseIssuer(ADMIN).issueMessage(new MessageCreateContext("nosuch", receivers));
			fail();
		} catch (IllegalStateException expected) {
		}
	}

	public void testShrink() throws Exception {
		File src = File.createTempFile("shrink", ".jpg");
		File dst = File.createTempFile("shrunk", ".jpg");
		// A 200×100 picture, so its width is twice its height.
		ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "jpg", src);
		// Width 50 with height 0: the height follows from the ratio, 100 × 50 / 200 = 25.
		JPGImageOperator.shrinkImage(50, 0, src.getPath(), dst.getPath());
		BufferedImage shrunk = ImageIO.read(dst);
		assertEquals(50, shrunk.getWidth());
		assertEquals(25, shrunk.getHeight());
		try {
			// A source path that does not exist makes shrinkImage throw MessageException.
			JPGImageOperator.shrinkImage(50, 0, dst.getPath() + ".none", dst.getPath());
			fail();
		} catch (MessageException expected) {
		}
		src.delete();
		dst.delete();
	}

	/** As DirectoryTempletProcessor does: each link found is made absolute against the page's address. */
	public void testPublishedLinks() throws Exception {
		String html = "<a href=\"/m/d.jsp?directoryId=1\">a</a> <a href='/m/d.jsp?directoryId=1'>b</a> <a href=\"d.jsp\">c</a>"
				+ " <a href=\"d.jsp?directoryId=1&amp;messageId=2\">e</a> <img src=\"/m/d.jsp\"> /m/d.jsp";
		URL base = new URL("http://host:8001/m/d.jsp?directoryId=2");
		// Each link found is replaced throughout the html in turn. The expected result shows the
		// two equal /m/d.jsp?directoryId=1 links each carrying the host only once.
		for (Iterator it = HtmlUtil.getAllLinks(html).iterator(); it.hasNext();) {
			String link = (String) it.next();
			html = HtmlUtil.replaceLink(link, HtmlUtil.getURL(base, link).toString(), html);
		}
		assertEquals("<a href=\"http://host:8001/m/d.jsp?directoryId=1\">a</a> <a href='http://host:8001/m/d.jsp?directoryId=1'>b</a>"
				+ " <a href=\"http://host:8001/m/d.jsp\">c</a> <a href=\"http://host:8001/m/d.jsp?directoryId=1&amp;messageId=2\">e</a> <img src=\"http://host:8001/m/d.jsp\"> /m/d.jsp", html);
	}

	/** A page whose content type names its charset in quotes is read in that charset. */
	public void testQuotedCharset() throws Exception {
		// A URL with its own handler serves fixed bytes and a fixed content type, so the test
		// needs no server.
		URL page = new URL(null, "page:/directory", new URLStreamHandler() {
			protected URLConnection openConnection(URL u) {
				return new URLConnection(u) {
					public void connect() {
					}

					public String getContentType() {
						// The charset name is in quotes; the expected text below shows the bytes
						// are read as UTF-8.
						return "text/html; charset=\"UTF-8\"";
					}

					public InputStream getInputStream() {
						// Five bytes, the last two forming one UTF-8 character, so the text read
						// is four characters long.
						return new ByteArrayInputStream(new byte[] { 'c', 'a', 'f', (byte) 0xc3, (byte) 0xa9 });
					}
				};
			}
		});
		assertEquals("caf\u00e9", HttpHtmlClient.fetchHtmlContent(page));
	}
}
