package com.pelletia.commons.key;

import java.sql.PreparedStatement;
import java.util.concurrent.Callable;

import com.pelletia.commons.datasource.TransactionManager;
import com.pelletia.commons.datasource.container.BaseResourceContainer;
import com.pelletia.commons.datasource.jdbc.JDBCDataSource;
import com.pelletia.commons.key.base.GroupRelObjectKeySeed;
import com.pelletia.commons.key.base.NormalObjectKeySeed;

import junit.framework.TestCase;

/**
 * Key generators on KEY_OBJECT_MAXKEY: the program's groupRelKey, and the tests' types commonstest.normal,
 * commonstest.serial and commonstest.templet.
 */
public class KeyGeneratorTest extends TestCase {

	private ObjectKeyGeneratorContainer container = ObjectKeyGeneratorContainer.getObjectKeyGeneratorContainer();

	protected void setUp() throws Exception {
		PreparedStatement ps = JDBCDataSource.getJDBCDataSource().getConnection()
				.prepareStatement("DELETE FROM KEY_OBJECT_MAXKEY WHERE KEYNAME IN (?, ?, ?, ?)");
		ps.setString(1, "KEYTEST");
		ps.setString(2, "normal");
		ps.setString(3, "serial");
		ps.setString(4, "templet");
		ps.executeUpdate();
		ps.close();
		BaseResourceContainer.releaseAllResource();
	}

	protected void tearDown() throws Exception {
		BaseResourceContainer.releaseAllResource();
	}

	private Object groupRelKey(String groupId, String other) throws Exception {
		return container.get("groupRelKey").getKey(new GroupRelObjectKeySeed("KEYTEST", "G", groupId, other, 7));
	}

	public void testGroupRelKey() throws Exception {
		// a caller's transaction that rolls back takes its key back, also when the key is its first use of the data source
		TransactionManager.beginTransaction();
		assertEquals("G000001", groupRelKey("g1", ""));
		TransactionManager.rollbackTransaction();

		assertEquals("G000001", groupRelKey("g1", ""));
		assertEquals("G000002", groupRelKey("g1", ""));
		assertEquals("G000001", groupRelKey("g2", ""));
		// another OTHER (e.g. a new year) starts the count again
		assertEquals("G000001", groupRelKey("g1", "2027"));
		assertEquals("G000002", groupRelKey("g1", "2027"));

		try {
			container.get("groupRelKey").getKey(new GroupRelObjectKeySeed("KEYTEST", "GROUP01", "g1", 7));
			fail("no room for the count");
		} catch (IllegalArgumentException expected) {
		}
	}

	/** A second caller asks for the next key while the first caller's transaction, which took the first, is open. */
	private static void firstKeysAtOnce(Callable key, String first, String next) throws Exception {
		BaseResourceContainer.releaseAllResource();
		final Object[] second = new Object[1];
		// made before this thread uses a data source, the thread has its own connection
		Thread thread = new Thread(() -> {
			try {
				second[0] = key.call();
			} catch (Exception ex) {
				second[0] = ex;
			} finally {
				BaseResourceContainer.releaseAllResource();
			}
		});
		TransactionManager.beginTransaction();
		assertEquals(first, key.call());
		thread.start();
		Thread.sleep(1000);
		TransactionManager.commitTransaction();
		thread.join();
		assertEquals(next, second[0]);
	}

	public void testFirstKeysOfAGroupAtOnce() throws Exception {
		firstKeysAtOnce(() -> groupRelKey("g3", ""), "G000001", "G000002");
		ObjectKeyGenerator normal = container.get("commonstest.normal");
		firstKeysAtOnce(() -> normal.getKey(new NormalObjectKeySeed("N", "g3", 5)), "N0001", "N0002");
	}

	public void testNormalSerialAndTempletKeys() throws Exception {
		ObjectKeyGenerator normal = container.get("commonstest.normal");
		assertEquals("N0001", normal.getKey(new NormalObjectKeySeed("N", "g1", 5)));
		assertEquals("N0002", normal.getKey(new NormalObjectKeySeed("N", "g1", 5)));
		assertEquals("N0001", normal.getKey(new NormalObjectKeySeed("N", "g1", "2027", 5)));

		// prefix P, length 6; the seed is the group
		assertEquals("P00001", container.get("commonstest.serial").getKey("g1"));
		assertEquals("P00002", container.get("commonstest.serial").getKey("g1"));
		assertEquals("P00001", container.get("commonstest.serial").getKey(null));

		// K-$F{serialKey(abc,4)}-${seed}
		assertEquals("K-0001-S1", container.get("commonstest.templet").getKey("S1"));
		assertEquals("K-0002-S2", container.get("commonstest.templet").getKey("S2"));
	}
}
