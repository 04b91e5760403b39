/*
 * Exports whole database tables to XML files and bundles them into one zip whose path is returned.
 * For each comma-separated entry, the table's columns are read from JDBC metadata to build a
 * select statement. Each row is then written as a record element with one child per column into a
 * GBK-encoded file in the directory that holds components.xml. After all tables are written, the
 * files are zipped and then deleted. Any failure becomes an EFormException, and the data source is
 * released in every case.
 */
package com.pelletia.eform.util;

import com.pelletia.commons.datasource.jdbc.JDBCDataSource;
import com.pelletia.eform.service.config.ServiceFormConfig;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.sd_tax.common.util.StringUtil;
import com.pelletia.util.DateUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DatabaseTableDataExport {
	
	/**
	 * 导出指定数据库表的内容到XML
	 * @param tables 使用schema:tableName的方式指定需要导出的表
	 */		
	public static String doExport(String tables) throws EFormException{
		
		//检查数据库表是否为空
		if(tables==null || tables.trim().equals("")) {
			throw new EFormException("必须指定数据表名，表名之间用,分割！");
		}
		// Each entry may be "schema:table" or just "table"; for example "tais:rbac_group,dict"
		// exports two tables, the second with no schema.
		String[] tableNames = tables.split(",");
		String dataSourceName = ServiceFormConfig.getServiceFormConfig().getDataSource(); 
		JDBCDataSource dataSource = JDBCDataSource.getJDBCDataSource(dataSourceName);
		// Both the per-table XML files and the zip go into this classpath directory.
		String filePath = FilePathUtil.getFilePath("components.xml");
		
		//zip文件路径
		String zipFileFullName = new StringBuffer(filePath).append(File.separator).append("导出数据文件").append(DateUtil.getFormatedDateString(new Date())).append(".zip").toString();
		try{
			DatabaseMetaData metaData = dataSource.getConnection().getMetaData();

			List files = new ArrayList();
			for(int i=0;i<tableNames.length;i++){
				
				String schemTableName = tableNames[i];
				String[] schemTableNames = schemTableName.split(":");
				String schemaName = null;
				String tableName = null;
				if(schemTableNames.length>1){
					schemaName = schemTableNames[0];
					tableName = schemTableNames[1];
				}else{
					tableName = schemTableNames[0];
				}
				//获取表字段和对应的SQL语句
				ResultSet rs1 = metaData.getColumns(null, schemaName,tableName, "%");
				StringBuffer selectSql = new StringBuffer(" select ");
				List colNames = new ArrayList();
				while (rs1.next()) {
					String colName = rs1.getString(4);
					colName = colName.toUpperCase();
					
					// Any column whose upper-cased name contains COMMENT is left out of both the
					// select list and the XML.
					if(colName.indexOf("COMMENT")>=0){
						continue;
					}
					selectSql.append(new StringBuffer(colName).append(",").toString());
					colNames.add(colName);
				}
				rs1.close();
				// Drops the comma that follows the last column name.
				selectSql.deleteCharAt(selectSql.length()-1);
				if(schemaName==null){
					// The schema becomes empty so the XML attribute and the file name still get a
					// value: for table dict the file is "__dict.xml", while "tais:rbac_group"
					// gives "tais__rbac_group.xml".
					schemaName = "";
					selectSql.append(" from ").append(tableName);
				}else{
					selectSql.append(" from ").append(schemaName).append(".").append(tableName);
				}
				
				//输出XML到文件
				StringBuffer tableData = new StringBuffer("<?xml version=\"1.0\" encoding=\"GBK\"?>");
				tableData.append("<table schema=\"").append(schemaName).append("\" name=\"").append(tableName).append("\" >");
				String value;
				Statement st = dataSource.getConnection().createStatement();
				//获取数据内容
				ResultSet rs = st.executeQuery(selectSql.toString());
				while(rs.next()){
					tableData.append("<record>");
					for(int k=0;k<colNames.size();k++){
						// Columns are read by position, which matches colNames because the select
						// list was built in the same order.
						Object columnValue = rs.getObject(k+1);
						if(columnValue==null){
							columnValue="";				
						}else if(columnValue instanceof String){
							value = (String)columnValue;
							value = StringUtil.isoToGbk(value);
							// The ampersand is replaced first so that the entities added
							// afterwards are not escaped a second time; parentheses are swapped
							// for full-width characters rather than escaped.
							value = value.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("'", "&apos;").replaceAll("\"", "&quot;").replaceAll("\\(", "（").replaceAll("\\)", "）");
							columnValue = value;
						}
						tableData.append("<").append(colNames.get(k)).append(">").append(columnValue).append("</").append(colNames.get(k)).append(">");
					}
					tableData.append("</record>");
				}
				tableData.append("</table>");
				rs.close();
				st.close();
				
				String fileFullName = new StringBuffer(filePath).append(File.separator).append(schemaName).append("__").append(tableName).append(".xml").toString();
				File file = new File(fileFullName);
				files.add(file);
				if(!file.exists()){
					file.createNewFile();
				}
				OutputStream outputStrem = new FileOutputStream(file);
				outputStrem.write(tableData.toString().getBytes("GBK"));
				outputStrem.close();
				outputStrem = null;

			}
			//压缩为zip
			CompressUtil.compressZip(zipFileFullName, files);
			//删除文件
			for(int i=0;i<files.size();i++){
				File file = (File)files.get(i);
				file.delete();
			}
		}catch(Exception ex){
			ex.printStackTrace();
			throw new EFormException("导出数据失败：" + ex.getMessage());
		}finally{
			try{
				dataSource.release();
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		return zipFileFullName;
	}
}
