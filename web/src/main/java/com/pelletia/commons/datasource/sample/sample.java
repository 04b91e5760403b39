/*
 * Shows two ways to wrap work in a transaction: begin, then commit, roll back on
 * DataAccessException, and release all container resources in finally. test1 gets the data source
 * before beginning and returns quietly after rollback. test2 gets it inside the transaction,
 * attaches any rollback failure as suppressed, and rethrows unchecked.
 */
package com.pelletia.commons.datasource.sample;

import com.pelletia.commons.datasource.TransactionManager;
import com.pelletia.commons.datasource.container.BaseResourceContainer;
import com.pelletia.commons.datasource.jdbc.JDBCDataSource;
import com.pelletia.exception.DataAccessException;

public class sample{
	public static void main(String args[])
	{
		
	}
	
	public void test1() throws Exception{
		JDBCDataSource.getJDBCDataSource();
		try{
			TransactionManager.beginTransaction();
			
			
			
			TransactionManager.commitTransaction();
		}
		catch(DataAccessException e){
			TransactionManager.rollbackTransaction();
			return;
		}
		finally{
			BaseResourceContainer.releaseAllResource();
		}
	}
	
	public void test2(){
		try{
			TransactionManager.beginTransaction();
			
			JDBCDataSource.getJDBCDataSource();
			
			TransactionManager.commitTransaction();
		}
		catch(DataAccessException e){
			try{
				TransactionManager.rollbackTransaction();
			}
			catch(Exception re){
				e.addSuppressed(re);
			}
			throw new RuntimeException(e);
		}
		finally{
			BaseResourceContainer.releaseAllResource();
		}
	}
}
