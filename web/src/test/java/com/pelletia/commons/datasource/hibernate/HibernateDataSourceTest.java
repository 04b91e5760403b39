/*
 * Runs the same sequence on the Hibernate 2 and Hibernate 3 data sources: add, update, get by key,
 * HQL query, paging and removal, on KEY_OBJECT_MAXKEY rows whose group id is "hibernate". setUp
 * registers the two named configs from Config into the data sources config under the names the
 * tests pass in. It then deletes the group's rows with plain JDBC so each test starts from none,
 * and tearDown releases all resources after every test. The last test asks for names with no
 * settings and expects the first session to fail.
 */
package com.pelletia.commons.datasource.hibernate;

import java.sql.PreparedStatement;
import java.util.List;

import com.pelletia.commons.config.Config;
import com.pelletia.commons.datasource.config.DataSourceConfig;
import com.pelletia.commons.datasource.config.DataSourcesConfig;
import com.pelletia.commons.datasource.container.BaseResourceContainer;
import com.pelletia.commons.datasource.jdbc.JDBCDataSource;
import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;

import junit.framework.TestCase;

/**
 * Hibernate 2 and 3 data sources on the test database: TestHibernateDataSourceVO mapped on KEY_OBJECT_MAXKEY
 * (settings and mappings in the tests' /commonstest folder).
 */
public class HibernateDataSourceTest extends TestCase {

	/**
	 * The class name serves as the entity name passed to get.
	 */
	private static final String VO = TestHibernateDataSourceVO.class.getName();

	/**
	 * The ORDER BY on keyName fixes which row falls on the second page.
	 */
	private static final String HQL = "FROM TestHibernateDataSourceVO vo WHERE vo.groupId = 'hibernate' ORDER BY vo.keyName";

	protected void setUp() throws Exception {
		for (String name : new String[] { "commonstest.hibernate2", "commonstest.hibernate3" }) {
			DataSourcesConfig.getDataSourcesConfig().add(name, (DataSourceConfig) Config.getBean(name));
		}
		PreparedStatement ps = JDBCDataSource.getJDBCDataSource().getConnection()
				.prepareStatement("DELETE FROM KEY_OBJECT_MAXKEY WHERE GROUPID = ?");
		ps.setString(1, "hibernate");
		ps.executeUpdate();
		ps.close();
	}

	protected void tearDown() throws Exception {
		BaseResourceContainer.releaseAllResource();
	}

	public void testHibernate2() throws Exception {
		HibernateDataSource ds = HibernateDataSource.getHibernateDataSource("commonstest.hibernate2");
		// The arguments are key name, group id and max value, as the later getKeyName and
		// getMaxValue checks show.
		TestHibernateDataSourceVO first = new TestHibernateDataSourceVO("hib2.1", "hibernate", "0001");
		ds.add(first);
		ds.add(new TestHibernateDataSourceVO("hib2.2", "hibernate", "0002"));
		ds.add(new TestHibernateDataSourceVO("hib2.3", "hibernate", "0003"));
		first.setMaxValue("0009");
		ds.update(first);
		assertEquals("0009", ((TestHibernateDataSourceVO) ds.get(VO, "hib2.1")).getMaxValue());
		assertEquals(3, ds.getByHQL(HQL).size());

		// Three rows at two per page leave a single row on page 2, hib2.3, while the count still
		// reports all 3.
		PageListData page = new PageListData();
		page.setPageSize(2);
		page.setPage(2);
		List rows = ds.get(HQL, page).getCurPageList();
		assertEquals(3, page.getCount());
		assertEquals(1, rows.size());
		assertEquals("hib2.3", ((TestHibernateDataSourceVO) rows.get(0)).getKeyName());

		// The object passed to remove comes from get, and a get after the removal throws
		// ObjectNotExistException.
		ds.remove(ds.get(VO, "hib2.1"));
		try {
			ds.get(VO, "hib2.1");
			fail("removed");
		} catch (ObjectNotExistException expected) {
		}
		// an object just added (not updated) is removed, then added again
		ds.remove(ds.get(VO, "hib2.2"));
		ds.add(new TestHibernateDataSourceVO("hib2.2", "hibernate", "0004"));
		assertEquals(2, ds.getByHQL(HQL).size());
		assertEquals("0004", ((TestHibernateDataSourceVO) ds.get(VO, "hib2.2")).getMaxValue());
	}

	public void testHibernate3() throws Exception {
		Hibernate3DataSource ds = Hibernate3DataSource.getHibernateDataSource("commonstest.hibernate3");
		TestHibernateDataSourceVO first = new TestHibernateDataSourceVO("hib3.1", "hibernate", "0001");
		ds.add(first);
		ds.add(new TestHibernateDataSourceVO("hib3.2", "hibernate", "0002"));
		ds.add(new TestHibernateDataSourceVO("hib3.3", "hibernate", "0003"));
		first.setMaxValue("0009");
		ds.update(first);
		assertEquals("0009", ((TestHibernateDataSourceVO) ds.get(VO, "hib3.1")).getMaxValue());
		assertEquals(3, ds.getByHQL(HQL).size());

		// the count query gives a Long in Hibernate 3
		PageListData page = new PageListData();
		page.setPageSize(2);
		page.setPage(2);
		// As in the Hibernate 2 test, page 2 of three rows at two per page holds only hib3.3, with
		// a count of 3.
		List rows = ds.get(HQL, page).getCurPageList();
		assertEquals(3, page.getCount());
		assertEquals(1, rows.size());
		assertEquals("hib3.3", ((TestHibernateDataSourceVO) rows.get(0)).getKeyName());

		ds.remove(ds.get(VO, "hib3.1"));
		try {
			ds.get(VO, "hib3.1");
			fail("removed");
		} catch (ObjectNotExistException expected) {
		}
		// an object just added (not updated) is removed, then added again
		ds.remove(ds.get(VO, "hib3.2"));
		ds.add(new TestHibernateDataSourceVO("hib3.2", "hibernate", "0004"));
		assertEquals(2, ds.getByHQL(HQL).size());
		assertEquals("0004", ((TestHibernateDataSourceVO) ds.get(VO, "hib3.2")).getMaxValue());
		// a save whose commit fails is rolled back, and the next save goes on
		try {
			// hib3.2 already exists, so this add fails with DataAccessException.
			ds.add(new TestHibernateDataSourceVO("hib3.2", "hibernate", "0005"));
			fail("duplicate key");
		} catch (DataAccessException expected) {
		}
		// The add after the failure succeeds, leaving hib3.2, hib3.3 and hib3.4: three rows.
		ds.add(new TestHibernateDataSourceVO("hib3.4", "hibernate", "0006"));
		assertEquals(3, ds.getByHQL(HQL).size());
	}

	/** A name without settings takes Hibernate's default configuration, which this program does not ship. */
	public void testNameWithoutSettings() throws Exception {
		try {
			// The failure comes from getSession, not from getHibernateDataSource. Its cause names
			// hibernate.cfg.xml.
			HibernateDataSource.getHibernateDataSource("commonstest.none2").getSession();
			fail();
		} catch (ExceptionInInitializerError expected) {
			assertTrue(String.valueOf(expected.getCause()).contains("hibernate.cfg.xml"));
		}
		try {
			Hibernate3DataSource.getHibernateDataSource("commonstest.none3").getSession();
			fail();
		} catch (ExceptionInInitializerError expected) {
			assertTrue(String.valueOf(expected.getCause()).contains("hibernate.cfg.xml"));
		}
	}
}
