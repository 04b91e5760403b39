/*
 * Exercises messages end to end over HTTP as admin. setUp logs in and creates a fresh directory
 * for each test, and the save helper posts the message form as the message page does and returns
 * the new id. Each test reads the result back from pages by regex and from the tables through
 * Content.value, so it checks both what the pages show and what is stored. No test depends on
 * another's data, since each gets a new directory.
 */
package com.pelletia.message;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Random;

import com.pelletia.Browser;

import junit.framework.TestCase;

/**
 * Messages saved with attachments through the pages, shown through their page templet, downloaded, replied to,
 * listed with filters, audited, ordered, moved and deleted.
 */
public class MessageIT extends TestCase {

	/**
	 * Set in setUp before each test; save relies on both fields.
	 */
	private Browser admin;

	private String directory;

	protected void setUp() throws Exception {
		admin = Content.login("admin", "admin", "");
		directory = Content.newDirectory(admin, "000001", "Messages " + System.nanoTime());
	}

	/** Saves a new message (or a reply) as the message page posts it, with one file or link attachment, if any. */
	private String save(String parentId, String title, String fileName, byte[] file, String url) throws Exception {
		// Opens the form with the same parent and directory before posting it.
		admin.get("/message/messageDetail.do?messageId=&parentMessageId=" + parentId + "&directoryId=" + directory);
		// An empty parentId saves a new message; any other value saves a reply, marked by
		// forumFlag reply.
		String[] fields = {"innerDirectoryId", directory, "outerDirectoryId", directory, "parentMessageId", parentId,
				"forumFlag", parentId.equals("") ? "" : "reply", "message.title", title, "message.content", "<p>About " + title
				+ "</p>", "message.issType", "0"};
		// newFlag chooses file or url; for a file the url field is sent empty.
		String[] attachment = {"newFlag", url == null ? "file" : "url", "newAttachmentName", "attached", "newType", "doc",
				"newDescription", "the attachment", "newAttachmentUrl", url == null ? "" : url};
		String[] pairs = fields;
		// Attachment fields are added only when there is a file or a link; without either, the
		// post carries just the message fields.
		if (file != null || url != null) {
			pairs = Arrays.copyOf(fields, fields.length + attachment.length);
			System.arraycopy(attachment, 0, pairs, fields.length, attachment.length);
		}
		// newFile is always part of the post, with no bytes when file is null.
		String page = admin.multipart("/message/messagePersistent.do", "newFile", fileName, file == null ? new byte[0] : file, pairs);
		assertTrue(page, page.contains("Saved."));
		return Content.find(page, "id=\"messageId\">(\\d+)<");
	}

	public void testSaveDisplayDownloadReplyDelete() throws Exception {
		// 5000 random bytes make the byte-for-byte check of the download meaningful.
		byte[] file = new byte[5000];
		new Random().nextBytes(file);
		String id = save("", "First news", "data.bin", file, null);
		// Message ids begin with their directory's id.
		assertTrue(id, id.startsWith(directory));
		assertEquals("prepare", Content.value("SELECT STATE FROM MESS_MESSAGE WHERE ID=?", id));

		String page = admin.get("/message/messageDisplay.do?messageId=" + id);
		assertTrue(page, page.contains("<h2 id=\"title\">First news</h2>") && page.contains("<p>About First news</p>"));
		// The download link is taken from the displayed page and reused after the delete.
		String download = Content.find(page, "href=\"(/message/download.do\\?uri=[^\"]+)\"");
		assertTrue(Arrays.equals(file, admin.bytes(download)));

		// The reply has a link attachment and no file.
		String reply = save(id, "Re:First news", "", null, "http://localhost/more");
		assertEquals(id, Content.value("SELECT PARENTID FROM MESS_MESSAGE WHERE ID=?", reply));
		// Saving the reply raises the parent's reply count to 1.
		assertEquals("1", Content.value("SELECT REPLYCOUNT FROM MESS_MESSAGE WHERE ID=?", id));
		assertEquals("http://localhost/more", Content.value("SELECT URI FROM MESS_ATTACHMENT WHERE MESSAGEID=?", reply));

		// Deleting the parent also deletes its reply and both attachment rows, as the counts below
		// check.
		page = admin.get("/message/messageDelete.do?deleteId=" + id + "&directoryId=" + directory);
		assertTrue(page, page.contains("Deleted."));
		assertEquals("0", Content.value("SELECT COUNT(*) FROM MESS_MESSAGE WHERE ID IN (?, ?)", id, reply));
		assertEquals("0", Content.value("SELECT COUNT(*) FROM MESS_ATTACHMENT WHERE MESSAGEID IN (?, ?)", id, reply));
		// Once the message is deleted, the same download link returns no bytes.
		assertEquals(0, admin.bytes(download).length);
	}

	/** A file whose name has no extension is saved and downloaded like any other. */
	public void testAttachmentWithoutExtension() throws Exception {
		String id = save("", "Plain file", "README", "read me".getBytes(), null);
		String download = Content.find(admin.get("/message/messageDisplay.do?messageId=" + id), "href=\"(/message/download.do\\?uri=[^\"]+)\"");
		assertEquals("read me", new String(admin.bytes(download)));
	}

	public void testListFiltersAuditOrderMove() throws Exception {
		String first = save("", "Listed one", "", null, null);
		String second = save("", "Listed two", "", null, null);
		// Today's date in the yyyy-MM-dd form the filter fields take; both messages were saved
		// today.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String page = admin.post("/message/messageList.do", "directoryId", directory, "messageQueryCondition.startDateStr", today,
				"messageQueryCondition.endDateStr", today);
		assertTrue(page, page.contains(">Listed one<") && page.contains(">Listed two<"));
		// A start date far ahead leaves none of them listed.
		page = admin.post("/message/messageList.do", "directoryId", directory, "messageQueryCondition.startDateStr", "2999-01-01");
		assertFalse(page, page.contains(">Listed one<"));
		// A start date that can't be parsed gives the error page.
		page = admin.post("/message/messageList.do", "directoryId", directory, "messageQueryCondition.startDateStr", "someday");
		assertTrue(page, page.contains("The request could not be processed."));
		assertTrue(admin.get("/message/myMessageList.do?directoryId=" + directory).contains(">Listed two<"));
		assertTrue(admin.get("/message/todayMessageList.do?operFlag=init&directoryId=" + directory).contains(">Listed two<"));

		// The top change with top 2, sent for the second message only, publishes it and leaves the
		// first in prepare.
		page = admin.post("/message/messageAudit.do", "directoryId", directory, "changeStateType", "top", "top", "2",
				"changedMessageIds", second);
		assertTrue(page, page.contains("The messages have been changed."));
		assertEquals("publish", Content.value("SELECT STATE FROM MESS_MESSAGE WHERE ID=?", second));
		assertEquals("prepare", Content.value("SELECT STATE FROM MESS_MESSAGE WHERE ID=?", first));
		// The order list for top shows only the message set on top.
		page = admin.get("/message/messageOrderList.do?focusType=top&directoryId=" + directory);
		assertTrue(page, page.contains("value=\"" + second + "\"") && !page.contains("value=\"" + first + "\""));
		// The order is sent as a twelve-digit string and is stored exactly as sent.
		admin.post("/message/messageOrderPersistent.do", "directoryId", directory, "focusType", "top", "messageIds", second,
				"messageOrders", "000000000007");
		assertEquals("000000000007", Content.value("SELECT TOPORDER FROM MESS_MESSAGE WHERE ID=?", second));

		// An unknown target directory leaves the message where it was.
		admin.post("/message/messageTransfer.do", "directoryId", directory, "transferedDirectoryId", "nosuch",
				"transferedMessageIds", first);
		assertEquals(directory, Content.value("SELECT DIRECTORYID FROM MESS_MESSAGE WHERE ID=?", first));
		String other = Content.newDirectory(admin, "000001", "Moved to");
		admin.post("/message/messageTransfer.do", "directoryId", directory, "transferedDirectoryId", other,
				"transferedMessageIds", first);
		assertEquals(other, Content.value("SELECT DIRECTORYID FROM MESS_MESSAGE WHERE ID=?", first));
	}
}
