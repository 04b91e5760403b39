/*
 * Sets up, as admin, a role whose one permission is scoped to a single directory, gives it to a
 * new user and checks what that user's directory list shows. It then checks a directory with a
 * provider class, and a directory related to another. Every step goes over HTTP through the admin
 * Browser, which is kept in a field so the directory helper can use it. Results are read back from
 * pages by regex or from the database through Content.value. The unique suffix ties the role, user
 * and directory names to one run.
 */
package com.pelletia.message;

import com.pelletia.Browser;

import junit.framework.TestCase;

/**
 * A role granted the scoped directory list on one directory sees only that one (and below); a directory whose
 * provider is the sample shows the provider's domains; a related directory gets a copy of each new message with
 * its attachment file.
 */
public class DirectoryScopeIT extends TestCase {

	private static final String ROOT_GROUP = "000000000000";

	/**
	 * Set at the start of the test, before directory is first called.
	 */
	private Browser admin;

	/**
	 * Posts the default directory fields followed by the extra pairs in more. A name given again
	 * in more, such as directory.inheritedParentAuth, is posted twice, with the default first.
	 * Returns the new id read from the saved page.
	 */
	private String directory(String parentId, String name, String... more) throws Exception {
		String[] pairs = {"directory.parentId", parentId, "directory.name", name, "directory.state", "publish",
				"directory.defState", "prepare", "directory.type", "news", "directory.innerPageTempletId", "000002",
				"directory.innerMessagePageTempletId", "000001", "directory.inheritedParentAuth", "false"};
		String[] all = java.util.Arrays.copyOf(pairs, pairs.length + more.length);
		System.arraycopy(more, 0, all, pairs.length, more.length);
		return Content.find(admin.post("/message/directoryPersistent.do", all), "id=\"directoryId\">(\\d+)<");
	}

	public void testScopeProviderRelation() throws Exception {
		admin = Content.login("admin", "admin", "");
		// The list page names the current directory as Directory <b id="current">…</b> (id); the
		// group captures the digits in the parentheses.
		String root = Content.find(admin.get("/message/directoryList.do"), "Directory <b id=\"current\">[^<]*</b> \\((\\d+)\\)");
		// The remainder keeps the suffix to at most eight digits.
		String unique = "s" + System.nanoTime() % 100000000;
		String granted = directory(root, "Granted " + unique);
		String inside = directory(granted, "Inside " + unique, "directory.inheritedParentAuth", "true");
		String other = directory(root, "Other " + unique);

		// Opens the role form for the root group before posting the new role, as the page flow
		// does.
		admin.get("/rbac/roleDetail.do?groupId=" + ROOT_GROUP);
		// The new role id is read as exactly sixteen digits.
		String role = Content.find(admin.post("/rbac/rolePersistent.do", "groupId", ROOT_GROUP, "role.groupId", ROOT_GROUP,
				"role.parentId", "", "role.type", "undefine", "role.id", "", "role.name", unique, "role.scopeValue", "private",
				"role.valid", "true"), "id=\"roleId\">(\\d{16})<");
		// The granted permission is written as the permission id, a dot, then the id of the
		// directory it is scoped to.
		admin.post("/rbac/rolePermissionPersistent.do", "roleId", role, "grantPermissions", "0000000000000502." + granted);
		String user = Content.find(admin.post("/rbac/userPersistent.do", "groupId", ROOT_GROUP, "user.groupId", ROOT_GROUP,
				"user.id", "", "user.loginName", unique, "user.password", "pw", "user.name", unique, "user.type", "normal",
				"user.valid", "true", "user.phone", "1", "user.email", ""), "id=\"userId\">(\\d+)<");
		// A role grant is written as the group id, a dot, then the role id.
		admin.post("/rbac/groupUserRolePersistent.do", "grantGroupId", ROOT_GROUP, "grantedGroupId", ROOT_GROUP,
				"grantedUserId", user, "grantRoles", ROOT_GROUP + "." + role);
		Browser editor = Content.login(unique, "pw", ROOT_GROUP);
		String page = editor.get("/message/directoryAuthList.do");
		// The top level shows the granted directory but not its sibling, which was made with the
		// same defaults.
		assertTrue(page, page.contains(">Granted " + unique + "<") && !page.contains(">Other " + unique + "<"));
		page = editor.get("/message/directoryAuthList.do?directoryId=" + granted);
		// Inside was created with directory.inheritedParentAuth true, and it is listed under the
		// granted directory.
		assertTrue(page, page.contains("directoryId=" + inside + "\">Inside " + unique + "<"));
		// An unknown directory id gives the error page rather than an empty list.
		assertTrue(editor.get("/message/directoryAuthList.do?directoryId=999999").contains("The request could not be processed."));

		String domains = directory(root, "Domains " + unique, "directory.directoryProvider",
				"com.pelletia.message.sample.EMethodDirectoryExtendProvider");
		// The provider's entries have ids made by appending four digits to the directory id: 0001
		// for the domain opened here and 0002 for the child it lists.
		page = admin.get("/message/directoryList.do?directoryId=" + domains + "0001");
		assertTrue(page, page.contains(">Tax domain<") && page.contains("directoryId=" + domains + "0002\">Tax rules<"));

		String source = directory(root, "Source " + unique, "directory.attribute(relationedDirectoryIds)", other);
		// The related directory given at creation is stored as a row of MESS_DIRE_RELATION.
		assertEquals(other, Content.value("SELECT RELATIONEDDIRECTORYID FROM MESS_DIRE_RELATION WHERE DIRECTORYID=?", source));
		admin.get("/message/messageDetail.do?messageId=&parentMessageId=&directoryId=" + source);
		page = admin.multipart("/message/messagePersistent.do", "newFile", "r.txt", "related".getBytes(), "innerDirectoryId",
				source, "outerDirectoryId", source, "message.title", "Related " + unique, "message.content", "copied",
				"message.issType", "0", "message.attribute(relationedDirectoryIds)", other, "newFlag", "file",
				"newAttachmentName", "rel", "newType", "txt", "newDescription", "", "newAttachmentUrl", "");
		// The copy is found by its title inside the related directory.
		String copy = Content.value("SELECT ID FROM MESS_MESSAGE WHERE DIRECTORYID=? AND TITLE=?", other, "Related " + unique);
		String uri = Content.value("SELECT URI FROM MESS_ATTACHMENT WHERE MESSAGEID=?", copy);
		// The stored URI is sent as a query parameter encoded in GBK; the bytes returned must be
		// the file posted with the original message.
		assertEquals("related", new String(admin.bytes("/message/download.do?uri=" + java.net.URLEncoder.encode(uri, "GBK"))));
	}
}
