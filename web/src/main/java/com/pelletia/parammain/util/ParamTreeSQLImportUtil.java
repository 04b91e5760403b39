/*
 * Reads root rows from a named JDBC data source with a plain SQL statement, saves each as a
 * parameter record of the given class, then walks each node's descendants depth-first by running
 * the child SQL with the parent's code bound to its placeholder. Child rows whose code equals
 * their parent's code are skipped. Each recursion level opens its own prepared statement, and only
 * the root call releases the data source.
 */
package com.pelletia.parammain.util;

import com.pelletia.commons.datasource.jdbc.JDBCDataSource;
import com.pelletia.parammain.Param;
import com.pelletia.parammain.base.BaseParam;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * 根据SQL语句导入树形结构的参数数据
 */
public class ParamTreeSQLImportUtil {
	
	/**
	 * 
	 * @param datasourceName  数据源
	 * @param classId   参数类别
	 * @param rootSQL   获取根节点的SQL 语句，三个字段(参数编码 ，参数名称 ，描述) ，如SELECT c_code,c_name,c_descripton FROM c_nation
	 * @param childSQL  获取子节点的SQL语句，三个字段(参数编码 ，参数名称 ，描述) ，如SELECT c_code,c_name,c_descripton FROM c_nation  where c_pcode=?  ，其中？代表父节点Code
	 * @throws Throwable
	 */
	public static void importTreeData(String datasourceName,String classId,String rootSQL,String childSQL)throws Throwable{
		JDBCDataSource dataSource = JDBCDataSource.getJDBCDataSource(datasourceName);
		Connection conn = dataSource.getConnection();
		Statement stmt = null;
		ResultSet rs = null;
		try{
		stmt = conn.createStatement();
		// Columns are read by position: 1 is the code, 2 the name (also used as the brief name), 3
		// the description.
		rs = stmt.executeQuery(rootSQL); 
		 
		     while(rs.next()){
		      Param p =  new BaseParam();
		      p.setClassId(classId);
		      p.setGroupId("000000");
		      p.setCode(rs.getString(1));
			  p.setName(rs.getString(2));
			  p.setValid(true);
			  p.setDescription(rs.getString(3));
			  p.setBriefName(rs.getString(2));
			  p.setUserId("00000000000");
			  p.save();		      
           // Children are imported right after this root is saved, passing its id as their parent
           // id and its code as the query value.
           importChildData(datasourceName,classId,p.getId(),p.getCode(),childSQL);
		    }
		    
		}finally{
		     try{
		     if(rs!=null) rs.close();
		     if(stmt!=null) stmt.close();
		     }finally{
		     // The nested finally releases the data source even if closing the result set or
		     // statement throws.
		     dataSource.release();
		     }
		}

	}
	private static void importChildData(String datasourceName,String classId,String pid,String pCode,String childSQL)throws Throwable{
		JDBCDataSource dataSource = JDBCDataSource.getJDBCDataSource(datasourceName);
		Connection conn = dataSource.getConnection();
	 
		 PreparedStatement ps=conn.prepareStatement(childSQL);
		 ResultSet rs = null;
		 try{
		 // Parameter 1 of childSQL receives the parent's code.
		 ps.setString(1,pCode);
			rs = ps.executeQuery();

		 
		     while(rs.next()){
		      Param p =  new BaseParam();
		       p.setParentId(pid);
		      p.setClassId(classId); 
		      p.setGroupId("000000");
		      p.setCode(rs.getString(1));
			  p.setName(rs.getString(2));
			   // A row whose code matches its parent's, e.g. parent "A" returning row "A", is
			   // skipped; recursing on it would run the same query again without end.
			   if(p.getCode().equals(pCode)){
				//这种数据将过滤掉
			   }else{
			  p.setValid(true);
			  p.setDescription(rs.getString(3));
			  p.setBriefName(rs.getString(2));
			  p.setUserId("00000000000");
			  p.save();	
			  importChildData(datasourceName,classId,p.getId(),p.getCode(),childSQL);
		      }
	    }
		    
		 }finally{
		     try{
		     if(rs!=null) rs.close();
		     }finally{
		     // The statement is closed even if closing the result set throws.
		     ps.close(); 
		     }
		 }

	     
	}

}
