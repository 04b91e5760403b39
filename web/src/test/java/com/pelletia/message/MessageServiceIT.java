/*
 * Walks one internal message over HTTP from sender to receiver. A forum user is registered, admin
 * issues the message to that user, the user reads and deletes it from the inbox, and admin then
 * deletes it for all. The flag parameter of each call chooses whether the caller acts as issuer or
 * as receiver. Stored state is checked through Content.value between the steps.
 */
package com.pelletia.message;

import com.pelletia.Browser;

import junit.framework.TestCase;

/**
 * An internal message with an attachment sent to a forum user, who reads it from the inbox (marked read) and
 * deletes it; the sender's delete removes it for all. Only the sender and the receivers read it, and only the sender
 * deletes it for all. Several attachments keep their names.
 */
public class MessageServiceIT extends TestCase {

	public void testSendReadDelete() throws Exception {
		String login = "inbox" + System.nanoTime() % 100000000;
		new Browser().post("/message/forumUserRegister.do", "user.loginName", login, "user.password", "secret",
				"user.name", "Inbox Reader", "userBirthStr", "1990-05-06");
		// The new user's id, needed for the receiver field and the inbox lookups.
		String userId = Content.value("SELECT ID FROM RBAC_USER WHERE LOGINNAME=?", login);
		Browser admin = Content.login("admin", "admin", "");
		// A receiver is written as user: followed by the id and a semicolon.
		String page = admin.multipart("/message/serviceIssue.do", "newFile", "note.txt", "hello".getBytes(), "groupUserIds",
				"user:" + userId + ";", "title", "Meeting " + login, "content", "<p>Tomorrow</p>", "newAttachmentName", "note",
				"newType", "txt", "newDescription", "");
		assertTrue(page, page.contains("Saved."));
		// A post with no receiver and no file is refused with the error page.
		page = admin.multipart("/message/serviceIssue.do", "newFile", "", new byte[0], "groupUserIds", "", "title", "x");
		assertTrue(page, page.contains("The request could not be processed."));
		String id = Content.value("SELECT MESSAGEID FROM MESS_RECIEVER WHERE USERID=?", userId);
		assertTrue(admin.get("/message/serviceIssueList.do").contains(">Meeting " + login + "<"));

		// 001000000000 is the group that forum registration puts users in.
		Browser reader = Content.login(login, "secret", "001000000000");
		page = reader.get("/message/serviceReceiveList.do");
		assertTrue(page, page.contains(">Meeting " + login + "<") && page.contains(">unread<"));
		// An empty flag reads the message as a receiver; the content comes back escaped.
		page = reader.get("/message/serviceDetail.do?flag=&messageId=" + id);
		assertTrue(page, page.contains("<content>&lt;p&gt;Tomorrow&lt;/p&gt;</content>") && page.contains("attachmentName=\"note\""));
		// Reading set the receiver row to status 1.
		assertEquals("1", Content.value("SELECT STATUS FROM MESS_RECIEVER WHERE USERID=?", userId));
		assertTrue(admin.get("/message/serviceDetail.do?flag=issuer&messageId=" + id).contains("Tomorrow"));
		// Admin is the issuer but not a receiver, so reading as a receiver shows nothing; the
		// reader likewise can't read as the issuer.
		assertFalse(admin.get("/message/serviceDetail.do?flag=&messageId=" + id).contains("Tomorrow"));
		assertFalse(reader.get("/message/serviceDetail.do?flag=issuer&messageId=" + id).contains("Tomorrow"));
		// The receiver asking for an issuer delete leaves the message row in place.
		reader.get("/message/serviceReceiveDelete.do?flag=issuer&messageId=" + id);
		assertEquals("1", Content.value("SELECT COUNT(*) FROM MESS_MESSAGE WHERE ID=?", id));
		reader.get("/message/serviceReceiveDelete.do?flag=&messageId=" + id);
		assertFalse(reader.get("/message/serviceReceiveList.do").contains(">Meeting " + login + "<"));

		// The issuer's delete removes the message row itself.
		admin.get("/message/serviceReceiveDelete.do?flag=issuer&messageId=" + id);
		assertEquals("0", Content.value("SELECT COUNT(*) FROM MESS_MESSAGE WHERE ID=?", id));

		// several attachments: each row's name goes with its own file
		page = admin.multipart("/message/serviceIssue.do", new String[] { "attachment0", "a.txt", "first", "attachment1", "b.txt",
				"second", "attachment2", "c.txt", "third" }, "groupUserIds", "user:" + userId + ";", "title", "Files " + login,
				"content", "three", "newAttachmentName", "a", "newAttachmentName", "b", "newAttachmentName", "c", "newType", "txt",
				"newType", "txt", "newType", "txt", "newDescription", "", "newDescription", "", "newDescription", "");
		assertTrue(page, page.contains("Saved."));
		String uri = Content.value("SELECT a.URI FROM MESS_ATTACHMENT a JOIN MESS_MESSAGE m ON m.ID=a.MESSAGEID"
				+ " WHERE m.TITLE=? AND a.NAME='b'", "Files " + login);
		// The stored URI is fetched under /message/ with its square brackets percent-encoded. The
		// body must be the second file, the one posted next to the name b.
		assertEquals("second", admin.get("/message/" + uri.replace("[", "%5B").replace("]", "%5D")));
	}
}
