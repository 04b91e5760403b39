/*
 * Reads every row of RBAC_GROUP from the data source configured as "jdbc.default", maps each row
 * to a BaseGroup through an anonymous ObjectBuilder, and prints each group name. setUp obtains the
 * data source before each test and tearDown releases it afterwards.
 */
package com.pelletia.commons.datasource.jdbc;

import com.pelletia.commons.datasource.ObjectBuilder;
import com.pelletia.commons.datasource.UserReleaseIterator;
import com.pelletia.exception.DataAccessException;
import com.pelletia.rbac.base.BaseGroup;

import java.sql.ResultSet;
import java.sql.SQLException;

import junit.framework.TestCase;

public class TestJDBCDataSource extends TestCase {

	private JDBCDataSource dataSource = null;

	private JDBCDataSource secondDataSource = null;

	protected void setUp() throws Exception {
		super.setUp();
		dataSource = JDBCDataSource.getJDBCDataSource("jdbc.default");
	}

	protected void tearDown() throws Exception {
		dataSource.release();
		super.tearDown();
	}

	public void testFetchObjects() throws Exception {
		UserReleaseIterator iterator = this.dataSource.fetchUserRealseIterator(
				"SELECT ID,PARENTID,CODE,NAME,BRIEFNAME,NODENAME,DESCRIPTION,"
						+ "TYPE,VALID FROM RBAC_GROUP ", null,
				new ObjectBuilder() {
					public Object build(ResultSet resultSet)
							throws DataAccessException {
						BaseGroup group = new BaseGroup();
						try {
							group.setBriefName(resultSet.getString("BRIEFNAME"));
							group.setCode(resultSet.getString("CODE"));
							group.setDescription(resultSet
									.getString("DESCRIPTION"));
							group.setId(resultSet.getString("ID"));
							group.setName(resultSet.getString("NAME"));
							group.setNodeName(resultSet.getString("NODENAME"));
							group.setParentId(resultSet.getString("PARENTID"));
							group.setType(resultSet.getString("TYPE"));
							// A group is valid unless VALID is exactly "0": "0" gives false, while
							// "1" or a null column gives true.
							group.setValid(!"0".equals(resultSet
									.getString("VALID")));
							return group;
						} catch (SQLException e) {
							// The SQLException is wrapped because build declares only
							// DataAccessException.
							throw new DataAccessException(e);
						}
					}
				});
		while (iterator.hasNext()) {
			BaseGroup group = (BaseGroup) iterator.next();
			System.out.println(group.getName());
		}
	}

}
