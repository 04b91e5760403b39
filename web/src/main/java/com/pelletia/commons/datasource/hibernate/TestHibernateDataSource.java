/*
 * JUnit test that runs the default Hibernate data source through a keyed load, then 100 rounds of
 * a paged query and an update, printing start and end times.
 */
package com.pelletia.commons.datasource.hibernate;

import junit.framework.TestCase;

/**
 * TestHibernateDataSource
 */
public class TestHibernateDataSource extends TestCase {
    private HibernateDataSource dataSource = null;

    public TestHibernateDataSource() {
        dataSource = HibernateDataSource.getHibernateDataSource(
                "hibernate.default");
    }

    protected void setUp() throws Exception {
        super.setUp();
    }

    protected void tearDown() throws Exception {
        super.tearDown();
    }

    public void testHibernateDataSource() throws Exception {

        // Needs a mapped TestHibernateDataSourceVO table with a row keyed test11; otherwise get
        // throws ObjectNotExistException and the test fails.
        TestHibernateDataSourceVO aId_Define = (TestHibernateDataSourceVO)
                                               dataSource.get(
                "com.pelletia.commons.datasource.hibernate.TestHibernateDataSourceVO",
                "test11");

        int index = 100;
        System.out.println("start" + System.currentTimeMillis());
        try {
        while (index-- > 0) {
            PageListData fdm_userinfolist = new PageListData();

            // The preset count of 2 keeps get from running a count query; the page count it
            // derives is then overwritten with 11. Page 1 at size 11 fetches up to the first 11
            // rows.
            fdm_userinfolist.setCount(2);
            fdm_userinfolist.setPage(1);
            fdm_userinfolist.setPageSize(11);

            fdm_userinfolist.setPageCount(11);

            dataSource.get(
                    " FROM TestHibernateDataSourceVO", fdm_userinfolist).getDataArray();
            // No transaction is open, so each update runs and commits in its own transaction and
            // then evicts the object.
            dataSource.update(new TestHibernateDataSourceVO("test11", "000000",
                    "0005"));
        }
        System.out.println("end" + System.currentTimeMillis());
        } finally {
        // Releasing in finally removes the data source from its container and closes its sessions
        // even if a round fails.
        dataSource.release();
        }

    }

}
