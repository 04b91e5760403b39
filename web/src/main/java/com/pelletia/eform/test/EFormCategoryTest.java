/*
 * Runs a manual check from main(): it fills a BaseEFormCategory with an id, a parent id,
 * create/modify times, user ids and three custom attributes, then calls remove() inside a
 * transaction on the "jdbc.tais" data source, committing on success and rolling back on any
 * exception.
 */
package com.pelletia.eform.test;

import com.pelletia.commons.datasource.jdbc.JDBCDataSource;
import com.pelletia.eform.service.EFormCategory;
import com.pelletia.eform.service.base.BaseEFormCategory;
import com.pelletia.exception.DataAccessException;

import java.util.Date;

public class EFormCategoryTest {
	public static void main(String[] args) {
		JDBCDataSource dataSource = JDBCDataSource.getJDBCDataSource("jdbc.tais");
		EFormCategory category = new BaseEFormCategory();
		
		try
		{			
			// The transaction opens before any setter runs, so whatever remove() does goes through
			// this transaction and either commits or rolls back as a unit.
			dataSource.beginTransaction();
			category.setName("内资企业所得税");
			category.setId("0016");
			category.setParentId("0000");
			category.setCreateTime(new Date());
			category.setCreateUserId("10000000000");
			category.setModifyTime(new Date());
			category.setModifyUserId("10000000000");
			category.setAttribute("name","value");
			category.setAttribute("name1","value1");
			category.setAttribute("name2","value2");
			category.remove();
			dataSource.commitTransaction();
		}
		catch(Exception e)
		{
			// A rollback failure is only printed, so the original exception below is still printed
			// as well.
			try
			{
				dataSource.rollbackTransaction();
			}
			catch (DataAccessException e1)
			{
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
	}
}
