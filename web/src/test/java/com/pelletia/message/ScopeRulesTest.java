/*
 * Calls the directory, message and templet classes directly against the database, without HTTP.
 * The child helper builds published test directories, and DirectoryScopeManager is asked for their
 * children, parents, names and implication. The other tests check a tree search, an issuer query,
 * ordering columns, templet setters and missing templet lookups. tearDown releases the resources
 * after each test.
 */
package com.pelletia.message;

import java.util.Iterator;

import com.pelletia.commons.datasource.container.BaseResourceContainer;
import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.message.base.BaseContentTemplet;
import com.pelletia.message.base.BaseDirectory;
import com.pelletia.message.base.BaseMessage;
import com.pelletia.message.base.BasePageTemplet;
import com.pelletia.message.dao.jdbc.JDBCContentTempletManagerForEN;
import com.pelletia.message.dao.jdbc.JDBCMessageManagerForEN;
import com.pelletia.message.rbac.DirectoryScopeManager;
import com.pelletia.rbac.Scope;

import junit.framework.TestCase;

/** The directory scopes RBAC offers: only directories with their own permissions, each implying only itself. */
public class ScopeRulesTest extends TestCase {

	protected void tearDown() throws Exception {
		BaseResourceContainer.releaseAllResource();
	}

	/**
	 * Creates, publishes and saves a child; inherited chooses whether it takes its parent's
	 * permissions.
	 */
	private static Directory child(Directory parent, String name, boolean inherited) throws Exception {
		Directory directory = parent.createChild(name);
		directory.setState("publish");
		directory.setInheritedParentAuth(inherited);
		directory.save();
		return directory;
	}

	public void testScopes() throws Exception {
		// A top directory with a nanoTime name, placed directly under the root and not inheriting.
		Directory top = child(BaseDirectory.getRootDirectory(), "Scopes " + System.nanoTime(), false);
		Directory own = child(top, "own", false);
		Directory inherited = child(top, "inherited", true);
		DirectoryScopeManager scopes = new DirectoryScopeManager();

		// Each id is followed by a space, so a single child gives "id ".
		String ids = "";
		for (Iterator i = scopes.getChildren(top.getId()); i.hasNext();) {
			ids += ((Scope) i.next()).getId() + " ";
		}
		// Only own is listed; inherited, which takes its parent's permissions, is not.
		assertEquals(own.getId() + " ", ids);
		assertEquals(top.getId(), scopes.getParent(own.getId()).getId());
		assertEquals("own", scopes.get(own.getId()).getName());
		// A scope implies itself but not a child below it.
		assertTrue(scopes.implies(own.getId(), own.getId()));
		assertFalse(scopes.implies(top.getId(), inherited.getId()));
		// An unknown id gives null rather than an exception.
		assertNull(scopes.get("999999"));
	}

	public void testTreeSearchUnderALeafFindsNone() throws Exception {
		Directory leaf = child(BaseDirectory.getRootDirectory(), "Leaf " + System.nanoTime(), false);
		DirectoryQueryCondition condition = new DirectoryQueryCondition();
		condition.setTreeSearch(true);
		// With tree search on, a directory with no children yields an empty iterator.
		assertFalse(leaf.getChildren("", condition).hasNext());
	}

	public void testMessagesOfAnIssuerWithAnApostrophe() throws Exception {
		// a directory of type messserv keeps its messages out of the search index
		Directory directory = BaseDirectory.getRootDirectory().createChild("Issuer " + System.nanoTime());
		directory.setType("messserv");
		directory.save();
		Message message = directory.createMessage();
		message.setTitle("Minutes");
		message.setIssuer("o'neil");
		message.save();
		MessageQueryCondition condition = new MessageQueryCondition();
		// The issuer with an apostrophe still matches the saved one; exactly one message is found.
		condition.setIssuer("o'neil");
		Iterator messages = directory.getMessages(false, condition);
		assertEquals(message.getId(), ((Message) messages.next()).getId());
		assertFalse(messages.hasNext());
	}

	/** Messages are ordered by one of their columns, in any letter case; anything else is refused. */
	public void testOrderColumn() throws Exception {
		Directory root = BaseDirectory.getRootDirectory();
		MessageQueryCondition condition = new MessageQueryCondition();
		// A column name in lower case is accepted.
		condition.setOrderColumn("hitcount");
		root.getMessages(false, condition);
		// A list of columns is refused: with MessageException through the directory, and with
		// DataAccessException from the JDBC manager called directly.
		condition.setOrderColumn("TITLE,ID");
		try {
			root.getMessages(false, condition);
			fail();
		} catch (MessageException expected) {
		}
		try {
			new JDBCMessageManagerForEN().getMessageIds(root.getId(), false, condition);
			fail();
		} catch (DataAccessException expected) {
		}
	}

	/** A message's inner page templet set after another one was kept is the one it gives. */
	public void testInnerPageTempletReplaced() throws Exception {
		BaseMessage message = new BaseMessage();
		BasePageTemplet first = new BasePageTemplet();
		first.setId("000001");
		BasePageTemplet second = new BasePageTemplet();
		second.setId("000002");
		// setTemplet comes first and setInnerPageTemplet second; the id read back is the later
		// one.
		message.setTemplet(first);
		message.setInnerPageTemplet(second);
		assertEquals("000002", message.getInnerPageTempletId());
	}

	/** A content templet looked up by an id that no templet has is reported missing. */
	public void testContentTempletMissing() throws Exception {
		try {
			// The JDBC manager reports a missing id with ObjectNotExistException, while
			// BaseContentTemplet reports it as MessageException.
			new JDBCContentTempletManagerForEN().get("999999");
			fail();
		} catch (ObjectNotExistException expected) {
		}
		try {
			BaseContentTemplet.getTemplet("999999");
			fail();
		} catch (MessageException expected) {
		}
	}
}
