/*
 * Reads and writes a row's extension columns, named by getExtendFieldNames, in the table named by
 * getType, picking the row by its ID. The SELECT text is built once and cached, while the UPDATE
 * text is built on each call. Values are bound as parameters, but table and column names go into
 * the SQL text. Only statements and result sets are closed here, never the connection from
 * JDBCConnectionManager.
 */
package com.pelletia.message.dao.jdbc;

import com.pelletia.exception.DataAccessException;
import com.pelletia.message.dao.ExtAttributesManagerBase;
import com.pelletia.util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JDBCExtAttributesManager extends ExtAttributesManagerBase{
	/**
	 * Built on first use and never rebuilt, so field names that change later are not picked up.
	 */
	private String extAttributeQueryString=null;

	private Connection getConnection() throws DataAccessException {
		return JDBCConnectionManager.getConnection();
	}

	private static void closeQuietly(ResultSet rs, PreparedStatement stmt) {
		try {
			if (rs != null) rs.close();
		} catch (SQLException e) {
		}
		try {
			if (stmt != null) stmt.close();
		} catch (SQLException e) {
		}
	}

	/**
	 * 返回扩展属性查询sql串
	 */
	public String getExtAttributeQueryString() {
		// With fields A and B and type T this yields "SELECT A,B FROM T WHERE ID=? ". With no
		// fields it would yield "SELECT  FROM T WHERE ID=? ", which getExtAttributes avoids by
		// returning before it queries.
		if(extAttributeQueryString==null){
			Iterator fieldNameIter = getExtendFieldNames();
			StringBuffer sb=new StringBuffer("SELECT ");
			int i=0;
			while(fieldNameIter.hasNext()){
				if(i!=0){
					sb.append(new StringBuffer().append(",").append(fieldNameIter.next()).toString());
				}else{
					sb.append(fieldNameIter.next());
				}
				i++;
			}
			sb.append(new StringBuffer().append(" FROM ").append(getType()).append(" WHERE ID=? ").toString());
			extAttributeQueryString=sb.toString();
		}
		return extAttributeQueryString;
	}


	/**
	* 获取有关的扩展字段信息
	* @param id 扩展字段所在表格的主键ID
	* @return 一个放置了扩展字段的map
	* @throws DataAccessException
	*/
	public Map getExtAttributes(String id) throws DataAccessException {
		Map attributes = new HashMap();
		Map extMap = new HashMap();
		if(!getExtendFieldNames().hasNext()){
			return extMap;
		}
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = getConnection().prepareStatement(
					getExtAttributeQueryString());
			stmt.setString(1, id);
			rs = stmt.executeQuery();
			// Only the first matching row is read; when no row matches, the empty map is returned.
			if (rs.next()) {
				attributes = new HashMap();
				Iterator fieldNameIter = getExtendFieldNames();
				while (fieldNameIter.hasNext()) {
					String fieldName = (String) fieldNameIter.next();
					attributes
							.put(fieldName, StringUtil.trim(rs
									.getString(fieldName)));
				}
			}
			rs.close();
			stmt.close();
			return attributes;
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			closeQuietly(rs, stmt);
		}
	}


	/**
	* 本方法暂不提供实现
	*/
	public void removeExtAttritutes(String id) {

	}

	/**
	* 更新扩展字段
	* @param id 主键
	* @param extAttrMap 放置了扩展字段的map
	* @throws DataAccessException
	*/
	public void updateExtAttributes(String id,Map extAttrMap)
			throws DataAccessException {
		Iterator fieldNameIter = getExtendFieldNames();
		if(!fieldNameIter.hasNext()){
			return ;
		}
		// values bound to the '?' placeholders, in column order
		ArrayList fieldValues = new ArrayList();
		StringBuffer sb=new StringBuffer(" UPDATE ");
		sb.append(getType()).append(" SET ");
		while(fieldNameIter.hasNext()){
			String fieldName=(String)fieldNameIter.next();
			// Every configured column is set, so a column missing from extAttrMap is written with
			// whatever StringUtil.trim returns for null.
			String fieldValue = StringUtil.trim((String)extAttrMap.get(fieldName));
			sb.append(new StringBuffer().append(fieldName).append("=?,").toString());
			fieldValues.add(fieldValue);
		}
		// Drops the trailing comma: fields A and B with type T give " UPDATE T SET A=?,B=? WHERE
		// ID=?", with A bound at 1, B at 2 and the id at 3.
		String sql=new StringBuffer().append(sb.substring(0,sb.length()-1)).
				append(" WHERE ID=?").toString();
		Connection connection = getConnection();
		PreparedStatement stmt = null;
		try {
			stmt = connection.prepareStatement(sql);
			for (int i = 0; i < fieldValues.size(); i++) {
				stmt.setString(i + 1, (String) fieldValues.get(i));
			}
			stmt.setString(fieldValues.size() + 1, id);
			// The row count is not checked, so an unknown id changes nothing and raises no error.
			stmt.executeUpdate();
			stmt.close();
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			closeQuietly(null, stmt);
		}
	}




}
