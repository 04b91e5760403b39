/*
 * Drives the content admin pages as a logged-in admin and checks each step both in the returned
 * HTML and in the tables read back through Content.value. Page templets and styles are created,
 * changed and deleted. Uploads go into a fresh directory and are fetched by the link on the result
 * page. They are then replaced under the same id, kept when saved without a new file, and deleted
 * until the link answers 404. Every test logs in by itself and makes its own names or directory,
 * so the tests need no order between them.
 */
package com.pelletia.message;

import java.util.Arrays;

import com.pelletia.Browser;

import junit.framework.TestCase;

/**
 * Page templets and styles saved, listed and deleted; files uploaded to a directory, fetched by the link the
 * upload page gives, replaced and deleted.
 */
public class TempletStyleUploadIT extends TestCase {

	public void testPageTemplets() throws Exception {
		Browser admin = Content.login("admin", "admin", "");
		// The nanosecond suffix keeps this templet's name apart from rows left by other runs,
		// since the id is then looked up by this name.
		String name = "Templet " + System.nanoTime();
		admin.post("/message/pageTempletPersistent.do", "templet.id", "", "templet.name", name, "templet.type", "message",
				"templet.uri", "/message/templet/message.jsp", "templet.description", "");
		// The save page is not read; the new id comes from the table by name and drives the list,
		// detail and delete URLs below.
		String id = Content.value("SELECT ID FROM MESS_PAGE_TEMPLET WHERE NAME=?", name);
		assertTrue(admin.get("/message/pageTempletList.do").contains(name));
		assertTrue(admin.get("/message/pageTempletDetail.do?templetId=" + id).contains("value=\"/message/templet/message.jsp\""));
		assertTrue(admin.get("/message/pageTempletDelete.do?id=" + id).contains("Deleted."));
		assertNull(Content.value("SELECT ID FROM MESS_PAGE_TEMPLET WHERE ID=?", id));
	}

	public void testStyles() throws Exception {
		Browser admin = Content.login("admin", "admin", "");
		String name = "Style " + System.nanoTime();
		// With an empty style.id the post creates a style, and the page it returns already lists
		// it by name.
		assertTrue(admin.post("/message/stylePersistent.do", "style.id", "", "style.name", name, "style.used", "true").contains(name));
		String id = Content.value("SELECT ID FROM MESS_STYLE WHERE NAME=?", name);
		// Posting the same id again updates the row instead of adding one; style.used false is
		// stored as the text 0 in the USED column.
		admin.post("/message/stylePersistent.do", "style.id", id, "style.name", name + " 2", "style.used", "false");
		assertEquals("0", Content.value("SELECT USED FROM MESS_STYLE WHERE ID=?", id));
		assertTrue(admin.get("/message/styleDelete.do?id=" + id).contains("Deleted."));
		assertNull(Content.value("SELECT ID FROM MESS_STYLE WHERE ID=?", id));
	}

	public void testUploadFetchReplaceDelete() throws Exception {
		Browser admin = Content.login("admin", "admin", "");
		// Each upload test makes its own directory under the one with id 000001 and works only
		// inside it.
		String directory = Content.newDirectory(admin, "000001", "Files");
		String page = admin.multipart("/message/uploadResourcePersistent.do", "theFile", "site.css", "a { color: blue }".getBytes(),
				"directoryId", directory, "uploadResource.id", "", "uploadResource.type", "css", "uploadResource.description", "");
		assertTrue(page, page.contains("The file has been uploaded."));
		// The regex captures the relative link, and the id is everything after its only '='; for a
		// directory 0042, a link uploadResourceWrapper?id=00420007 gives the id 00420007.
		String link = Content.find(page, "id=\"link\" href=\"(uploadResourceWrapper\\?id=\\d+)\"");
		String id = link.substring(link.indexOf('=') + 1);
		// Resource ids are built on their directory's id, and this check pins that down.
		assertTrue(id, id.startsWith(directory));
		assertEquals("a { color: blue }", new String(admin.bytes("/message/" + link)));

		// Reusing the id with a new file replaces the stored bytes while the link stays the same,
		// as the next fetch of that link shows.
		admin.multipart("/message/uploadResourcePersistent.do", "theFile", "site.css", "a { color: red }".getBytes(),
				"directoryId", directory, "uploadResource.id", id, "uploadResource.type", "css");
		assertTrue(Arrays.equals("a { color: red }".getBytes(), admin.bytes("/message/" + link)));
		assertTrue(admin.get("/message/uploadResourceList.do?directoryId=" + directory).contains(">site.css<"));

		// With no directory and no resource id the save is refused with the failure text rather
		// than an error page.
		page = admin.multipart("/message/uploadResourcePersistent.do", "theFile", "site.css", new byte[1], "directoryId", "",
				"uploadResource.id", "");
		assertTrue(page, page.contains("The file could not be uploaded."));

		// Deleting takes both ids; afterwards the row is gone and the old link must answer 404
		// instead of the old bytes.
		admin.get("/message/uploadResourceDelete.do?uploadResourceId=" + id + "&directoryId=" + directory);
		assertNull(Content.value("SELECT ID FROM MESS_UPLOAD_RESOURCE WHERE ID=?", id));
		admin.get("/message/" + link);
		assertEquals(404, admin.status);
	}

	public void testSaveWithoutNewFileKeepsFile() throws Exception {
		Browser admin = Content.login("admin", "admin", "");
		String directory = Content.newDirectory(admin, "000001", "Files");
		String page = admin.multipart("/message/uploadResourcePersistent.do", "theFile", "site.css", "a { color: blue }".getBytes(),
				"directoryId", directory, "uploadResource.id", "", "uploadResource.type", "css", "uploadResource.description", "");
		String link = Content.find(page, "id=\"link\" href=\"(uploadResourceWrapper\\?id=\\d+)\"");
		String id = link.substring(link.indexOf('=') + 1);
		// An empty file part sent with the resource's id and stored URI must leave the earlier
		// bytes in place rather than emptying the file.
		admin.multipart("/message/uploadResourcePersistent.do", "theFile", "", new byte[0], "directoryId", directory,
				"uploadResource.id", id, "uploadResource.uri", Content.value("SELECT URI FROM MESS_UPLOAD_RESOURCE WHERE ID=?", id));
		assertEquals("a { color: blue }", new String(admin.bytes("/message/" + link)));
	}

	public void testUploadWithoutExtension() throws Exception {
		Browser admin = Content.login("admin", "admin", "");
		String directory = Content.newDirectory(admin, "000001", "Files");
		// A file name without a dot must still upload and be served by its link.
		String page = admin.multipart("/message/uploadResourcePersistent.do", "theFile", "README", "read me".getBytes(),
				"directoryId", directory, "uploadResource.id", "", "uploadResource.type", "text", "uploadResource.description", "");
		assertTrue(page, page.contains("The file has been uploaded."));
		assertEquals("read me", new String(admin.bytes("/message/" + Content.find(page, "id=\"link\" href=\"([^\"]+)\""))));
		page = admin.multipart("/message/uploadResourcePersistent.do", "theFile", "page.jsp", "<p>page</p>".getBytes(),
				"directoryId", directory, "uploadResource.id", "", "uploadResource.type", "text", "uploadResource.description", "");
		// For a .jsp name the stored URI must not keep the .jsp ending, yet the link still returns
		// the bytes as uploaded.
		String uri = Content.value("SELECT URI FROM MESS_UPLOAD_RESOURCE WHERE NAME=? AND DIRECTORYID=?", "page.jsp", directory);
		assertFalse(uri, uri.endsWith(".jsp"));
		assertEquals("<p>page</p>", new String(admin.bytes("/message/" + Content.find(page, "id=\"link\" href=\"([^\"]+)\""))));
	}
}
