/*
 * JUnit tests that export the "rbac.rbacgroup" element to .xls files, once from all groups as
 * beans and once from a SQL query over RBAC_GROUP. tearDown releases the JDBC data source after
 * each test.
 */
package com.pelletia.commons.export;

import com.pelletia.commons.datasource.jdbc.JDBCDataSource;
import com.pelletia.rbac.base.BaseGroup;

import java.sql.ResultSet;
import java.sql.Statement;

import junit.framework.TestCase;

	public class TestExportManager extends TestCase{
		
		protected void setUp() throws Exception {
			super.setUp();
		}
		
		protected void tearDown() throws Exception {
			JDBCDataSource source = JDBCDataSource.getJDBCDataSource();
			source.release();
	
			super.tearDown();
		}
		
		public void testExport() throws Throwable{
			String export = "rbac.rbacgroup";
			// The output goes to a fixed absolute path.
			ExportManager.export(export,"c:/export3.xls",BaseGroup.getAllGroups());
		}
		
		public void testExport1() throws Throwable{
			String export = "rbac.rbacgroup";
			String fileName = "c:/export4.xls";
			Statement stmt = null;
			
			JDBCDataSource source = JDBCDataSource.getJDBCDataSource();
			stmt = source.getConnection().createStatement();
			ResultSet rs = stmt.executeQuery("select ID,NAME,CODE,TYPE from RBAC_GROUP ");
			ExportManager.export(export,fileName,rs);
			
			// Closed only after the export, because closing a JDBC statement also closes its
			// ResultSet, which the export reads.
			stmt.close();
		}
	}
