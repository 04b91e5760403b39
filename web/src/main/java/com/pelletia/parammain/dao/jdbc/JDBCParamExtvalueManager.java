/*
 * Stores, deletes, updates and fetches rows of PARAM_EXTVALUE through JDBC, running one statement
 * per call on a connection from JDBCConnectionManager. Insert and update use fixed SQL whose four
 * placeholders are filled from the ParamExtvalue getters. Delete and select instead append a
 * filter that builderWhereClause builds from whichever of the four fields are non-empty.
 * SQLException is wrapped in DataAccessException, update reports a missing row as
 * ObjectNotExistException, and each PreparedStatement is closed in a finally block after it runs.
 */
package com.pelletia.parammain.dao.jdbc;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.parammain.dao.ParamExtvalue;
import com.pelletia.parammain.dao.ParamExtvalueManagerBase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 说明：用于中文操作的拓展属性值的JDBC实现类，有新建，删除，修改和查找操作
 * 与之对应的类有JDBCParamExtvalueManagerForEN(用于英文操作的实现类);
 * 对应表：param_extvalue,ParamExtvalue
 */
public class JDBCParamExtvalueManager extends ParamExtvalueManagerBase {
	/**
	 * The placeholder order is PARAMID, EXTFIELDID, GROUPID, VALUE, and add binds indexes 1 to 4
	 * in that order.
	 */
	private static final String INSERT_PARAMEXTVALUE =
		"INSERT INTO PARAM_EXTVALUE (PARAMID,EXTFIELDID,GROUPID,VALUE) "
		+ " VALUES (?,?,?,?)";

	/**
	 * Only VALUE and GROUPID change; PARAMID and EXTFIELDID select the row, so bindings 3 and 4
	 * carry the key.
	 */
	private static final String UPDATE_PARAMEXTVALUE =
		"UPDATE  PARAM_EXTVALUE SET VALUE=?, GROUPID=? WHERE PARAMID=? AND EXTFIELDID=? ";

	/**
	 * 增加主键组合不存在的拓展属性值对象
	 */
	public void add(ParamExtvalue paramExtvalue)
		throws DataAccessException {
		try {
			Connection connection = JDBCConnectionManager.getConnection();
			PreparedStatement stmt =
				connection.prepareStatement(INSERT_PARAMEXTVALUE);
			try {
			stmt.setString(1, paramExtvalue.getParamId());
			stmt.setString(2, paramExtvalue.getExtfieldId());
			stmt.setString(3, paramExtvalue.getGroupId());
			stmt.setString(4, paramExtvalue.getValue());
			// All four strings are bound as given, with no conversion of VALUE.
			stmt.executeUpdate();
			} finally {
				stmt.close();
			}
		} catch (SQLException sql) {

			throw new DataAccessException(sql);
		}

	}

	/**
	 * 删除主键组合相吻合的拓展属性值对象
	 */
	public void remove(ParamExtvalue paramExtvalue)
		throws DataAccessException, ObjectNotExistException {

		Connection connection = JDBCConnectionManager.getConnection();
		try {
			// The "1=1" lets every condition begin with AND and keeps the SQL valid when no field
			// is set, in which case the delete has no filter and removes every row.
			StringBuffer deleteStr =
				new StringBuffer(
					" DELETE FROM PARAM_EXTVALUE WHERE 1=1 ");
			List params = new ArrayList();
			deleteStr.append(builderWhereClause(paramExtvalue, params));
			PreparedStatement stmt =
				connection.prepareStatement(deleteStr.toString());
			try {
			// Parameters were collected in the same order as their placeholders, so entry i goes
			// to JDBC index i+1; for example, PARAMID "P1" and GROUPID "G1" bind to indexes 1 and
			// 2.
			for (int i = 0; i < params.size(); i++) {
				stmt.setString(i + 1, (String) params.get(i));
			}
			stmt.executeUpdate();
			} finally {
				stmt.close();
			}

		}

		catch (SQLException sqle) {

			throw new DataAccessException(sqle);
		}

	}

	/**
	 * 更新主键组合相吻合的拓展属性值
	 */
	public void update(ParamExtvalue paramExtvalue)
		throws DataAccessException, ObjectNotExistException {
		try {
			Connection connection = JDBCConnectionManager.getConnection();
			PreparedStatement stmt =
				connection.prepareStatement(UPDATE_PARAMEXTVALUE);
			int count;
			try {
			stmt.setString(1, paramExtvalue.getValue());
			stmt.setString(2, paramExtvalue.getGroupId());
			stmt.setString(3, paramExtvalue.getParamId());
			stmt.setString(4, paramExtvalue.getExtfieldId());
			
			// executeUpdate returns the number of affected rows, so 0 means no row had this
			// PARAMID and EXTFIELDID.
			count = stmt.executeUpdate();
			} finally {
				stmt.close();
			}
			// With key P1 and F2, the message reads "ParamExtvalue identified by P1.F2 is not
			// exist".
			if(count==0)
				throw new
				ObjectNotExistException(
					new StringBuffer("ParamExtvalue identified by ")
						.append(paramExtvalue.getParamId())
						.append(".")
						.append(paramExtvalue.getExtfieldId())
						.append(" is not exist")
						.toString());
		} catch (ObjectNotExistException e) {
			// This is rethrown before the general catch so that the caller sees
			// ObjectNotExistException rather than a DataAccessException wrapping it.
			throw e;
		} catch (Exception sql) {

			// Because this catches Exception, runtime failures such as a NullPointerException from
			// a getter also arrive as DataAccessException.
			throw new DataAccessException(sql);
		}

	}

	/**
	 * 查找主键组合相吻合的拓展属性值对象的集合
	 */
	public Iterator get(ParamExtvalue paramExtvalue)
		throws DataAccessException {
		ArrayList paramExtvalues = new ArrayList();
		try {
			ResultSet result = null;
			Connection connection = JDBCConnectionManager.getConnection();
			StringBuffer queryStr =
				new StringBuffer(
					" SELECT * FROM PARAM_EXTVALUE WHERE 1=1 ");
			List params = new ArrayList();
			queryStr.append(builderWhereClause(paramExtvalue, params));
			// Matching rows come back sorted by EXTFIELDID in ascending order.
			queryStr.append(" ORDER BY EXTFIELDID ASC");
			PreparedStatement stmt =
				connection.prepareStatement(queryStr.toString());
			try {
			for (int i = 0; i < params.size(); i++) {
				stmt.setString(i + 1, (String) params.get(i));
			}
			result =
				stmt.executeQuery();
			ParamExtvalue paramExtvalueResult = null;
			// Each row becomes a new ParamExtvalue with its four columns copied, and an empty
			// result yields an empty iterator.
			while (result.next()) {
				paramExtvalueResult = new ParamExtvalue();
				paramExtvalueResult.setParamId(result.getString("PARAMID"));
				paramExtvalueResult.setExtfieldId(
					result.getString("EXTFIELDID"));
				paramExtvalueResult.setGroupId(result.getString("GROUPID"));
				paramExtvalueResult.setValue(result.getString("VALUE"));
				paramExtvalues.add(paramExtvalueResult);

			}
			} finally {
				stmt.close();
			}

		} catch (SQLException sql) {

			throw new DataAccessException(sql);
		}
		return paramExtvalues.iterator();

	}

	/**
	 * 生成拓展属性值查询和删除操作"WHERE"子句
	 * @param paramExtvalue 拓展属性值查询和删除操作的查询条件
	 * @param params 按占位符顺序收集的绑定参数
	 * @return WHERE子句
	 */
	private String builderWhereClause(ParamExtvalue paramExtvalue, List params) {
		// An empty field adds no condition, so an all-empty argument returns "" and the callers
		// match every row. The getters' results are compared with equals, so a null field raises
		// NullPointerException here.
		StringBuffer whereClause = new StringBuffer("");
		if (!paramExtvalue.getParamId().equals("")) {
			whereClause.append(" AND PARAMID =?");
			params.add(paramExtvalue.getParamId());
		}
		if (!paramExtvalue.getExtfieldId().equals("")) {
			whereClause.append(" AND EXTFIELDID =?");
			params.add(paramExtvalue.getExtfieldId());
		}
		if (!paramExtvalue.getGroupId().equals("")) {
			whereClause.append(" AND GROUPID=?");
			params.add(paramExtvalue.getGroupId());
		}
		if (!paramExtvalue.getValue().equals("")) {
			whereClause.append(" AND VALUE =?");
			params.add(paramExtvalue.getValue());
		}
		return whereClause.toString();

	}
}
