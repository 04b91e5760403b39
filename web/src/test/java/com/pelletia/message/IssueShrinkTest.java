package com.pelletia.message;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionServlet;
import org.apache.struts.upload.FormFile;

import com.pelletia.commons.datasource.container.BaseResourceContainer;
import com.pelletia.message.action.MessageServiceDetailActionForm;
import com.pelletia.message.action.MessageServiceDetailQueryAction;
import com.pelletia.message.action.MessageServiceReceiveDeleteAction;
import com.pelletia.message.action.MessageTransferAction;
import com.pelletia.message.action.MessageTransferActionForm;
import com.pelletia.message.action.UploadResourceDetailActionForm;
import com.pelletia.message.action.UploadResourcePersistentAction;
import com.pelletia.message.base.BaseDirectory;
import com.pelletia.message.base.BaseIssuer;
import com.pelletia.message.base.BaseReceiverGroup;
import com.pelletia.message.spublish.HttpHtmlClient;
import com.pelletia.message.spublish.util.HtmlUtil;
import com.pelletia.message.util.JPGImageOperator;
import com.pelletia.rbac.User;
import com.pelletia.rbac.base.BaseGroup;
import com.pelletia.rbac.base.BaseRBACSessionContext;
import com.pelletia.rbac.base.BaseUser;
import com.pelletia.rbac.web.WebRBACRequestContext;

import junit.framework.TestCase;

/**
 * Used from code: a message made from the templets of bean message.create reaches its receiver's inbox, only its issuer
 * and receivers read it, and only its issuer deletes it for all; a message is not moved to a directory that is not
 * there; an uploaded page is not stored as a page; a JPG shrinks to the width asked, keeping its proportions;
 * publishing rewrites each link of a page once.
 */
public class IssueShrinkTest extends TestCase {

	private static final String ADMIN = "0000000000000001";

	protected void tearDown() throws Exception {
		BaseResourceContainer.releaseAllResource();
	}

	public void testIssueFromTemplets() throws Exception {
		BaseReceiverGroup receivers = new BaseReceiverGroup();
		receivers.addUser(BaseUser.getUser(ADMIN));
		String subject = "s" + System.nanoTime();
		MessageCreateContext context = new MessageCreateContext("notice", receivers);
		context.setAttribute("subject", subject);
		context.setAttribute("body", "The meeting moves to Friday.");
		new BaseIssuer(ADMIN).issueMessage(context);

		String id = Content.value("SELECT ID FROM MESS_MESSAGE WHERE TITLE=?", "Notice: " + subject);
		assertEquals("The meeting moves to Friday.", Content.value("SELECT CONTENT FROM MESS_MESSAGE WHERE ID=?", id));
		assertEquals("0", Content.value("SELECT STATUS FROM MESS_RECIEVER WHERE MESSAGEID=? AND USERID=?", id, ADMIN));
		try {
			new BaseIssuer(ADMIN).issueMessage(new MessageCreateContext("nosuch", receivers));
			fail();
		} catch (IllegalStateException expected) {
		}
	}

	/** Issues a message from the templet notice to admin and returns its id. */
	private static String issueToAdmin() throws Exception {
		BaseReceiverGroup receivers = new BaseReceiverGroup();
		receivers.addUser(BaseUser.getUser(ADMIN));
		String subject = "s" + System.nanoTime();
		MessageCreateContext context = new MessageCreateContext("notice", receivers);
		context.setAttribute("subject", subject);
		context.setAttribute("body", "The meeting moves to Friday.");
		new BaseIssuer(ADMIN).issueMessage(context);
		return Content.value("SELECT ID FROM MESS_MESSAGE WHERE TITLE=?", "Notice: " + subject);
	}

	private static User newUser() throws Exception {
		User user = BaseGroup.getRootGroup().createUser("test", "test" + System.nanoTime());
		user.save();
		return user;
	}

	/** A request of the user logged in. */
	private static HttpServletRequest request(User user) {
		final Map attributes = new HashMap();
		final HttpSession session = (HttpSession) Proxy.newProxyInstance(IssueShrinkTest.class.getClassLoader(),
				new Class[] { HttpSession.class }, (proxy, method, args) -> method.getName().equals("getAttribute")
						? attributes.get(args[0]) : method.getName().equals("setAttribute") ? attributes.put(args[0], args[1]) : null);
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(IssueShrinkTest.class.getClassLoader(),
				new Class[] { HttpServletRequest.class }, (proxy, method, args) -> method.getName().equals("getSession")
						? session : method.getName().equals("getAttribute") ? attributes.get(args[0])
						: method.getName().equals("setAttribute") ? attributes.put(args[0], args[1]) : null);
		((BaseRBACSessionContext) WebRBACRequestContext.getRBACRequestContext(request).getSessionContext(true)).setUser(user);
		return request;
	}

	/** Runs an action of the internal messages page for the user logged in; returns what it wrote. */
	private static String run(Action action, User user, String flag, String messageId) throws Exception {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(IssueShrinkTest.class.getClassLoader(),
				new Class[] { HttpServletResponse.class }, (proxy, method, args) -> method.getName().equals("getOutputStream")
						? new ServletOutputStream() {
							public void write(int b) {
								out.write(b);
							}
						} : method.getName().equals("getWriter") ? new PrintWriter(out)
						: method.getName().equals("isCommitted") ? Boolean.FALSE : null);
		MessageServiceDetailActionForm form = new MessageServiceDetailActionForm();
		form.setFlag(flag);
		form.setMessageId(messageId);
		action.execute(null, form, request(user), response);
		return out.toString("GBK");
	}

	public void testDetailOnlyForIssuerAndReceivers() throws Exception {
		String id = issueToAdmin();
		User other = newUser();
		assertTrue(run(new MessageServiceDetailQueryAction(), BaseUser.getUser(ADMIN), "", id).contains("<content>The meeting"));
		assertTrue(run(new MessageServiceDetailQueryAction(), BaseUser.getUser(ADMIN), "issuer", id).contains("<content>The meeting"));
		assertFalse(run(new MessageServiceDetailQueryAction(), other, "", id).contains("The meeting"));
		assertFalse(run(new MessageServiceDetailQueryAction(), other, "issuer", id).contains("The meeting"));
	}

	public void testOnlyTheIssuerDeletesForAll() throws Exception {
		String id = issueToAdmin();
		run(new MessageServiceReceiveDeleteAction(), newUser(), "issuer", id);
		assertEquals("0", Content.value("SELECT STATUS FROM MESS_RECIEVER WHERE MESSAGEID=? AND USERID=?", id, ADMIN));
		run(new MessageServiceReceiveDeleteAction(), BaseUser.getUser(ADMIN), "issuer", id);
		assertNull(Content.value("SELECT ID FROM MESS_MESSAGE WHERE ID=?", id));
	}

	private static ActionMapping mapping() {
		ActionMapping mapping = new ActionMapping();
		mapping.addForwardConfig(new ActionForward("success", "/done", false));
		mapping.addForwardConfig(new ActionForward("failure", "/failed", false));
		return mapping;
	}

	/** Moving to a directory that is not there moves nothing and says so. */
	public void testMoveToAMissingDirectory() throws Exception {
		String id = issueToAdmin();
		String directoryId = Content.value("SELECT DIRECTORYID FROM MESS_MESSAGE WHERE ID=?", id);
		MessageTransferActionForm form = new MessageTransferActionForm();
		form.setTransferedMessageIds(new String[] { id });
		form.setTransferedDirectoryId("nosuch");
		assertEquals("failure", new MessageTransferAction().execute(mapping(), form, request(BaseUser.getUser(ADMIN)), null).getName());
		assertEquals(directoryId, Content.value("SELECT DIRECTORYID FROM MESS_MESSAGE WHERE ID=?", id));
	}

	/** The upload folder is in the web application: an uploaded page is stored without its extension, under its name. */
	public void testUploadedPageIsNotStoredAsAPage() throws Exception {
		final File home = Files.createTempDirectory("home").toFile();
		new File(home, "message/upload").mkdirs();
		final ServletContext context = (ServletContext) Proxy.newProxyInstance(IssueShrinkTest.class.getClassLoader(),
				new Class[] { ServletContext.class }, (proxy, method, args) -> method.getName().equals("getRealPath") ? home + (String) args[0] : null);
		UploadResourcePersistentAction action = new UploadResourcePersistentAction();
		action.setServlet(new ActionServlet() {
			public ServletContext getServletContext() {
				return context;
			}
		});
		Directory directory = BaseDirectory.getRootDirectory().createChild("Files " + System.nanoTime());
		directory.save();
		UploadResourceDetailActionForm form = new UploadResourceDetailActionForm();
		form.reset(null, null);
		form.setDirectoryId(directory.getId());
		form.setTheFile((FormFile) Proxy.newProxyInstance(IssueShrinkTest.class.getClassLoader(), new Class[] { FormFile.class },
				(proxy, method, args) -> method.getName().equals("getFileName") ? "page.jsp"
						: method.getName().equals("getInputStream") ? new ByteArrayInputStream("<p>page</p>".getBytes()) : null));
		assertEquals("success", action.execute(mapping(), form, request(BaseUser.getUser(ADMIN)), null).getName());
		String uri = form.getUploadResource().getUri();
		assertFalse(uri, uri.toLowerCase().endsWith(".jsp"));
		assertEquals("page.jsp", form.getUploadResource().getName());
		assertTrue(new File(home, "message/" + uri).isFile());
	}

	public void testShrink() throws Exception {
		File src = File.createTempFile("shrink", ".jpg");
		File dst = File.createTempFile("shrunk", ".jpg");
		ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "jpg", src);
		JPGImageOperator.shrinkImage(50, 0, src.getPath(), dst.getPath());
		BufferedImage shrunk = ImageIO.read(dst);
		assertEquals(50, shrunk.getWidth());
		assertEquals(25, shrunk.getHeight());
		try {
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
		for (Iterator it = HtmlUtil.getAllLinks(html).iterator(); it.hasNext();) {
			String link = (String) it.next();
			html = HtmlUtil.replaceLink(link, HtmlUtil.getURL(base, link).toString(), html);
		}
		assertEquals("<a href=\"http://host:8001/m/d.jsp?directoryId=1\">a</a> <a href='http://host:8001/m/d.jsp?directoryId=1'>b</a>"
				+ " <a href=\"http://host:8001/m/d.jsp\">c</a> <a href=\"http://host:8001/m/d.jsp?directoryId=1&amp;messageId=2\">e</a> <img src=\"http://host:8001/m/d.jsp\"> /m/d.jsp", html);
	}

	/** A page whose content type names its charset in quotes is read in that charset. */
	public void testQuotedCharset() throws Exception {
		URL page = new URL(null, "page:/directory", new URLStreamHandler() {
			protected URLConnection openConnection(URL u) {
				return new URLConnection(u) {
					public void connect() {
					}

					public String getContentType() {
						return "text/html; charset=\"UTF-8\"";
					}

					public InputStream getInputStream() {
						return new ByteArrayInputStream(new byte[] { 'c', 'a', 'f', (byte) 0xc3, (byte) 0xa9 });
					}
				};
			}
		});
		assertEquals("caf\u00e9", HttpHtmlClient.fetchHtmlContent(page));
	}
}
