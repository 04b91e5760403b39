/*
 * Drives the running web program over HTTP as the admin user. It builds a fresh directory and
 * subdirectory through published, then posts one message with a file attachment. It then reads the
 * directory templet page and the AJAX tree servlet and checks their markup by substring. Directory
 * names carry System.nanoTime(), so reruns against the same database don't collide, and each
 * assertion prints the whole page when it fails.
 */
package com.pelletia.message;

import com.pelletia.Browser;
import com.pelletia.commons.CommonsTagsIT;

import junit.framework.TestCase;

/**
 * The directory page (page templet 000002) through the content tags and their templets: the directory tree,
 * the path, the subdirectories, the messages ([code] shown as Java) and one message highlighted with its
 * attachment (and without a query); the AJAX tree of the directories.
 */
public class DirectoryPageIT extends TestCase {

	public void testDirectoryPage() throws Exception {
		Browser admin = Content.login("admin", "admin", "");
		String name = "Page " + System.nanoTime();
		String directory = published(admin, "000001", name);
		// The subdirectory is made under the new directory, so the tree, the path and the
		// subdirectory list all have an entry to show.
		String sub = published(admin, directory, "Sub of " + name);
		// Opens the empty message form for this directory before the multipart post, as the
		// browser does.
		admin.get("/message/messageDetail.do?messageId=&parentMessageId=&directoryId=" + directory);
		String page = admin.multipart("/message/messagePersistent.do", "newFile", "a.txt", "attached".getBytes(),
				"innerDirectoryId", directory, "outerDirectoryId", directory, "message.title", "Code sample", "message.content",
				"<p>See [code]int x = 1;[/code]</p>", "message.issType", "0", "newFlag", "file", "newAttachmentName", "sample",
				"newType", "txt", "newDescription", "", "newAttachmentUrl", "");
		// The saved page reports the new id in an element with id messageId; the regex captures
		// its digits.
		String id = Content.find(page, "id=\"messageId\">(\\d+)<");

		// q=see asks for the query word to be marked. The checks below expect it wrapped in <u>
		// inside the detail content, while the [code] block there stays as written.
		page = admin.get("/message/templet/directory.jsp?directoryId=" + directory + "&messageId=" + id + "&q=see");
		assertTrue(page, page.contains("<a href=\"/message/templet/directory.jsp?directoryId=" + sub + "\">Sub of " + name));
		assertTrue(page, page.contains("&gt; <a href=\"directory.jsp?directoryId=" + directory + "\">" + name + "</a></p>"));
		assertTrue(page, page.contains("<a class=\"directory\" href=\"directory.jsp?directoryId=" + sub + "\">"));
		// The title link and the bold navy "int" together show that the page rendered the [code]
		// text as highlighted Java.
		assertTrue(page, page.contains(">Code sample</a>") && page.contains("<b><font color=\"#000080\">int</font></b>"));
		assertTrue(page, page.contains("<div id=\"detailContent\"><u>See</u> [code]int x = 1;[/code]</div>"));
		assertTrue(page, page.contains("\">sample</a>"));
		// The same request without q brings the detail content back with no underline, so the
		// marking comes only from the query.
		page = admin.get("/message/templet/directory.jsp?directoryId=" + directory + "&messageId=" + id);
		assertTrue(page, page.contains("<div id=\"detailContent\">See [code]int x = 1;[/code]</div>"));

		// Asks the tree servlet for the children of the new directory; the empty condition puts no
		// filter on them.
		String reply = CommonsTagsIT.service("/web/ajaxtreequeryservlet",
				"<ajax-tree-query treeType=\"message.directory\" condition=\"\" parentId=\"" + directory + "\"/>");
		assertTrue(reply, reply.contains("<treeNode id=\"" + sub + "\" name=\"Sub of " + name + "\""));
	}

	/** A published directory, whose new messages are published. */
	static String published(Browser admin, String parentId, String name) throws Exception {
		// Both the directory state and its default message state are publish, so messages saved
		// there are published at once; its pages use templets 000002 and 000001.
		String page = admin.post("/message/directoryPersistent.do", "directory.parentId", parentId, "directory.name", name,
				"directory.state", "publish", "directory.defState", "publish", "directory.type", "news",
				"directory.innerPageTempletId", "000002", "directory.innerMessagePageTempletId", "000001",
				"directory.inheritedParentAuth", "true");
		return Content.find(page, "id=\"directoryId\">(\\d+)<");
	}
}
