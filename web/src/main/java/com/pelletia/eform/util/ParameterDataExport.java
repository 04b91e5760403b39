/*
 * Turns query results into an XML string using JDOM. The root element is named after the table and
 * gets an optional type attribute. Each row becomes a dataItem holding an optional name element
 * and a value element, each named after its column. One data2Xml overload builds the select
 * statement from a schema, a table and column names. The other parses those names out of a given
 * select statement. Both pass the statement to doExport, which runs it and renders the document in
 * compact gb2312 form with four-space indentation.
 */
package com.pelletia.eform.util;

import com.pelletia.commons.datasource.jdbc.JDBCDataSource;
import com.pelletia.util.StringUtil;

import java.sql.ResultSet;
import java.sql.Statement;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class ParameterDataExport {
	/**
	 * 把数据表生成为XML字符串
	 */
	public static String data2Xml(String dbSchemaName, String tableName, String nameColName, String valueColName, String dataSourceName ,String type){
		String sql = "select ";
		// An empty or null name column makes a single-column query of the value column only.
		if(nameColName!=null&&!nameColName.equals("")){
			sql += nameColName + ", " + valueColName + "  from ";
		}else{
			sql += valueColName + "  from ";
		}
		
		if(dbSchemaName!=null&&!dbSchemaName.trim().equals("")){
			sql += dbSchemaName + "." + tableName;
		}else {
			sql += tableName;
		}
		return doExport(tableName,nameColName,valueColName,dataSourceName,sql,type);
	}
	
	/**
	 * 根据SQL语句生成XML字符串
	 */
	public static String data2Xml(String sql,String dataSourceName ,String type){
		
		// Only the first lowercase "from" and "select" are matched. For "select id from rbac_group
		// where id <'1'", the table is the first word after "from", here rbac_group, with any
		// "schema." prefix stripped.
		int tableNameIndex = sql.indexOf("from");
		String tableName = sql;
		tableName = tableName.substring(tableNameIndex+4);
		tableName = StringUtil.trim(tableName);
		int index = tableName.indexOf(" ");
		if(index>0){
			tableName = tableName.substring(0, index);
		}
		if(tableName.indexOf(".")>0){
			tableName = tableName.substring(tableName.indexOf(".")+1);
		}
		
		String temp = sql;
		temp = temp.substring(temp.indexOf("select")+6,temp.indexOf("from"));
		String[] cols = temp.split(",");
		String nameColName = null;
		String valueColName = null;
		// One column fills only the value column and two fill the name and value columns; any
		// other count leaves both null.
		if(cols.length==1){
			valueColName = cols[0];
		}else if(cols.length==2){
			nameColName = cols[0];
			valueColName = cols[1];
		}
		return doExport(tableName, nameColName, valueColName , dataSourceName ,sql ,type);
		
	}
	
		
	private static String doExport(String tableName,String nameColName,String valueColName,String dataSourceName,String sql,String type){
		// Trimming here removes the spaces left around column names parsed from the select
		// statement, such as " id ".
		nameColName = StringUtil.trim(nameColName);
		valueColName = StringUtil.trim(valueColName);
		
		JDBCDataSource jdbcDataSource = null;
		if(dataSourceName!=null&&!dataSourceName.trim().equals("")){
			jdbcDataSource = JDBCDataSource.getJDBCDataSource(dataSourceName);
		}else{
			// Without a data source name, the "jdbc.default" data source is used.
			jdbcDataSource = JDBCDataSource.getJDBCDataSource("jdbc.default");
		}
				
		Element rootElement = new Element(tableName);
		
		type = com.pelletia.sd_tax.common.util.StringUtil.trim(type);
		if (!type.equals("")) {
			rootElement.setAttribute("type",type);
		}

		Statement statment = null;
		ResultSet rs = null;
		try {
			statment = jdbcDataSource.getConnection()
					.createStatement();
			rs = statment.executeQuery(sql);
			while (rs.next()) {
				Element itemElement = new Element("dataItem");
				
				if (nameColName!=null&&!nameColName.equals("")) {
					Element nameElement = new Element(nameColName);
					// Only the name column is converted from ISO to GBK; the value column is taken
					// as returned.
					String name = com.pelletia.sd_tax.common.util.StringUtil
							.isoToGbk(rs.getString(nameColName));
					nameElement.setText(name);
					itemElement.addContent(nameElement);
				}

				Element valueElement = new Element(valueColName);
				String value = rs.getString(valueColName);
				valueElement.setText(value);
				
				itemElement.addContent(valueElement);

				rootElement.addContent(itemElement);
			}
			rs.close();
			statment.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			try { if (rs != null) rs.close(); } catch (Exception ex) { }
			try { if (statment != null) statment.close(); } catch (Exception ex) { }
			// Releasing the data source in finally returns the connection even when the query
			// fails.
			try { jdbcDataSource.release(); } catch (Exception ex) { }
		}
		Document xmlDocument = new Document(rootElement);
		
		Format format = Format.getCompactFormat();
		format.setEncoding("gb2312");
		format.setIndent("    ");
		XMLOutputter outputter = new XMLOutputter(format);
		return outputter.outputString(xmlDocument);
	}
	
	public static String data2Xml(String dataSourceName){
		return "";
	}
	
	public static void main(String[] args){
		String sql = "select id from rbac_group where id <'13706000000' ";
		// With an empty name column and schema "tais", this queries "select id  from
		// tais.rbac_group" on jdbc.default and gives one id element per dataItem.
		ParameterDataExport.data2Xml("tais", "rbac_group", "","id",null,"");
		
	}
	
}
