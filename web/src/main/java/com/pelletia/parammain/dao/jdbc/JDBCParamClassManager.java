/*
 * Reads and writes data-dictionary class records in the PARAM_CLASS table over JDBC. Each method
 * takes a connection from JDBCConnectionManager, prepares one SQL statement, binds or reads the
 * ParamClass fields column by column, and turns SQLException into DataAccessException. The three
 * boolean flags are stored as the strings "1" and "0". Statements and result sets are released
 * through the private close helper, while the connection itself is never closed here. The paged
 * lookup builds its WHERE clause as text and hands row mapping to the data source's fetch method.
 */
package com.pelletia.parammain.dao.jdbc;

import com.pelletia.commons.datasource.ObjectBuilder;
import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.parammain.ParamClass;
import com.pelletia.parammain.base.BaseParamClass;
import com.pelletia.parammain.dao.ParamClassManagerBase;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

public class JDBCParamClassManager extends ParamClassManagerBase
{

	/**
	 * SQL语句：查询所有数据字典类型
	 */
	private static final String QUERY_ALL_PARAMCLASS
	= "SELECT ID,NAME,SCOPE,TREE,CODEGENERATOR,CODELENGTH,CODEAUTOGENERATE,"
			+ "DESCRIPTION,DISPLAY,NAMECAPTION,CODECAPTION,BRIEFNAMECAPTION,CLASSURI,TYPE"
			+ " FROM PARAM_CLASS";

	/**
	 * Uses the same column list as QUERY_ALL_PARAMCLASS, filtered by ID. get reads the columns by
	 * name, so the order of the list does not affect mapping.
	 */
	private static final String QUERY_PARAMCLASS
	= "SELECT ID,NAME,SCOPE,TREE,CODEGENERATOR,CODELENGTH,CODEAUTOGENERATE,"
			+ "DESCRIPTION,DISPLAY,NAMECAPTION,CODECAPTION,BRIEFNAMECAPTION,CLASSURI,TYPE"
			+ " FROM PARAM_CLASS "
			+ " WHERE ID = ? ";

	/**
	 * Filters by NAME instead of ID. getByName reads only the first row, so if several rows share
	 * a name, the one the database returns first wins.
	 */
	private static final String QUERY_PARAMCLASS_BYNAME
	= "SELECT ID,NAME,SCOPE,TREE,CODEGENERATOR,CODELENGTH,CODEAUTOGENERATE,"
			+ "DESCRIPTION,DISPLAY,NAMECAPTION,CODECAPTION,BRIEFNAMECAPTION,CLASSURI,TYPE"
			+ " FROM PARAM_CLASS "
			+ " WHERE NAME = ? ";

	/**
	 * SQL语句：删除指定的数据字典类型
	 */
	private static final String DELETE_PARAMCLASS
	= "DELETE FROM PARAM_CLASS WHERE ID = ? ";

	/**
	 * SQL语句：向数据字典类型表插入一个新的数据字典类型
	 */
	private static final String INSERT_PARAMCLASS
	= "INSERT INTO PARAM_CLASS ("
			+ "ID,NAME,SCOPE,TREE,CODEGENERATOR,CODELENGTH,CODEAUTOGENERATE,"
			+ "DESCRIPTION,DISPLAY,NAMECAPTION,CODECAPTION,BRIEFNAMECAPTION,CLASSURI,TYPE)"
			+ "  VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

	/**
	 * SQL语句：修改数据字典类型的信息
	 */
	private static final String UPDATE_PARAMCLASS
	= "UPDATE  PARAM_CLASS "
			+ "SET NAME=?,SCOPE=?,TREE=?,CODEGENERATOR=?,"
			+ "CODELENGTH=?,CODEAUTOGENERATE=?,"
			+ "DESCRIPTION=?,DISPLAY=?,NAMECAPTION=?,CODECAPTION=?,"
			+ "BRIEFNAMECAPTION=?,CLASSURI=?,TYPE=? "
			+ "WHERE ID=? ";

	/**
	 * 增加一个数据字典类型
	 *
	 * @param paramClass 所要增加的数据字典类型
	 * @throws DataAccessException
	 *             在数据访问遇到错误时
	 */
	public void add(ParamClass paramClass) throws DataAccessException {
		//通过连接管理器获得一个连接
		Connection connection = JDBCConnectionManager.getConnection();

		PreparedStatement stmt = null;

		try {
			// The 14 parameters below must follow the column order of INSERT_PARAMCLASS, because
			// JDBC binds them by position.
			stmt = connection.prepareStatement(INSERT_PARAMCLASS);
			stmt.setString(1, paramClass.getId());
			stmt.setString(2, paramClass.getName());
			// Flags are written as "1" or "0". get and getByName read them back with equals("1"),
			// so any other stored value reads as false.
			stmt.setString(3, paramClass.isScope() ? "1" : "0");
			stmt.setString(4, paramClass.isTree() ? "1" : "0");
			stmt.setString(5, paramClass.getCodeGenerator());
			stmt.setInt(6, paramClass.getCodeLength());
			stmt.setString(7, paramClass.isCodeAutoGenerate() ? "1" : "0");
			stmt.setString(8, paramClass.getDescription());
			stmt.setString(9, paramClass.getDisplay());
			stmt.setString(10, paramClass.getNameCaption());
			stmt.setString(11, paramClass.getCodeCaption());
			stmt.setString(12, paramClass.getBriefNameCaption());
			stmt.setString(13, paramClass.getClassUri());
			stmt.setString(14, paramClass.getType());
			stmt.executeUpdate();
			// The statement is closed again in finally through close, which ignores SQLException,
			// so this second close does not raise.
			stmt.close();
		} catch (SQLException sql) {
			throw new DataAccessException(sql);
		} finally {
			// There is no result set for an insert, so only the statement is passed.
			close(null, stmt);
		}
	}

	/**
	 * 删除指定的数据字典类型
	 *
	 * @param paramClassId
	 *            要删除的数据字典类型的id
	 * @throws DataAccessException
	 *             在数据访问遇到错误或该数据字典类型不存在时
	 */
	public void remove(String paramClassId) throws DataAccessException, ObjectNotExistException {
		Connection connection = JDBCConnectionManager.getConnection();

		PreparedStatement stmt = null;

		try {
			stmt = connection.prepareStatement(DELETE_PARAMCLASS);
			stmt.setString(1, paramClassId);
			// The update count is the number of deleted rows. Zero means no row had this id.
			int count = stmt.executeUpdate();
			stmt.close();

			// A missing id raises DataAccessException here, not ObjectNotExistException, so
			// callers catching only the latter will not see this case.
			if (count == 0) {
				throw new DataAccessException("ParamClass identified by "
						+ paramClassId + " is not exist");
			}
		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		} finally {
			close(null, stmt);
		}
	}

	/**
	 * 更新一个数据字典类型的信息
	 *
	 * @param paramClass
	 *            更新的内容
	 * @throws DataAccessException
	 *             在数据访问遇到错误时，或当这个数据字典类型在数据库中不存在时
	 */
	public void update(ParamClass paramClass) throws DataAccessException, ObjectNotExistException {
		PreparedStatement stmt = null;

		try {
			Connection connection = JDBCConnectionManager.getConnection();

			stmt = connection.prepareStatement(UPDATE_PARAMCLASS);
			// Binding follows the SET list order, and the id goes last at position 14 for the
			// WHERE clause.
			stmt.setString(1, paramClass.getName());
			stmt.setString(2, paramClass.isScope() ? "1" : "0");
			stmt.setString(3, paramClass.isTree() ? "1" : "0");
			stmt.setString(4, paramClass.getCodeGenerator());
			stmt.setInt(5, paramClass.getCodeLength());
			stmt.setString(6, paramClass.isCodeAutoGenerate() ? "1" : "0");
			stmt.setString(7, paramClass.getDescription());
			stmt.setString(8, paramClass.getDisplay());
			stmt.setString(9, paramClass.getNameCaption());
			stmt.setString(10, paramClass.getCodeCaption());
			stmt.setString(11, paramClass.getBriefNameCaption());
			stmt.setString(12, paramClass.getClassUri());
			stmt.setString(13, paramClass.getType());
			stmt.setString(14, paramClass.getId());
			int count = stmt.executeUpdate();
			stmt.close();

			// Zero affected rows means no record with this id, which is reported as
			// ObjectNotExistException.
			if (count == 0) {
				throw new ObjectNotExistException("ParamClass identified by "
						+ paramClass.getId() + " is not exist");
			}
		} catch (ObjectNotExistException e) {
			// Rethrown unchanged so that the broad catch below does not wrap it in
			// DataAccessException.
			throw e;
		} catch (Exception sql) {
			// This catches every other Exception, including runtime ones such as a
			// NullPointerException from a null paramClass, and wraps it as DataAccessException.
			throw new DataAccessException(sql);
		}
	}

	/**
	 * 获得数据字典类型的详细信息
	 *
	 * @param paramClassId
	 *            要查询的数据字典类型的id
	 * @return 所查询的数据字典类型的详细信息
	 * @throws DataAccessException
	 *             无法访问到数据时
	 * @throws ObjectNotExistException
	 *             这个数据字典类型在数据库中不存在时
	 */
	public ParamClass get(String paramClassId) throws DataAccessException, ObjectNotExistException {
		BaseParamClass paramClass = null;
		PreparedStatement stmt = null;
		ResultSet result = null;

		try {
			Connection connection = JDBCConnectionManager.getConnection();

			stmt = connection.prepareStatement(QUERY_PARAMCLASS);
			stmt.setString(1, paramClassId);
			result = stmt.executeQuery();

			// An empty result raises ObjectNotExistException. It is not an SQLException, so it
			// passes the catch unchanged, and the finally block still runs.
			if (!result.next()) {
				result.close();
				stmt.close();
				throw new ObjectNotExistException("ParamClass idenfied by '" + paramClassId + "' not exist!");
			} else {
				paramClass = new BaseParamClass();
				paramClass.setId(result.getString("ID"));
				paramClass.setName(result.getString("NAME"));
				// equals is called on the column value itself, so a NULL in SCOPE, TREE or
				// CODEAUTOGENERATE throws NullPointerException, which this method does not catch.
				paramClass.setScope(result.getString("SCOPE").equals("1"));
				paramClass.setTree(result.getString("TREE").equals("1"));
				paramClass.setCodeGenerator(result.getString("CODEGENERATOR"));
				paramClass.setCodeLength(result.getInt("CODELENGTH"));
				paramClass.setCodeAutoGenerate(
						result.getString("CODEAUTOGENERATE").equals("1"));
				paramClass.setDescription(result.getString("DESCRIPTION"));
				paramClass.setDisplay(result.getString("DISPLAY"));
				paramClass.setNameCaption(result.getString("NAMECAPTION"));
				paramClass.setCodeCaption(result.getString("CODECAPTION"));
				paramClass.setBriefNameCaption(result.getString("BRIEFNAMECAPTION"));
				paramClass.setClassUri(result.getString("CLASSURI"));
				paramClass.setType(result.getString("TYPE"));

				result.close();
				stmt.close();
			}
		} catch (SQLException sql) {
			throw new DataAccessException(sql);
		} finally {
			close(result, stmt);
		}

		// The method is only reached when a row was found, so it never returns null.
		return paramClass;
	}

	/**
	 * 按名称获得数据字典类型的详细信息
	 *
	 * @param paramClassName
	 *            要查询的数据字典类型的名称
	 * @return 所查询的数据字典类型的详细信息
	 * @throws DataAccessException
	 *             无法访问到数据时
	 * @throws ObjectNotExistException
	 *             这个数据字典类型在数据库中不存在时
	 */
	public ParamClass getByName(String paramClassName) throws DataAccessException, ObjectNotExistException {
		BaseParamClass paramClass = null;
		PreparedStatement stmt = null;
		ResultSet result = null;

		try {
			Connection connection = JDBCConnectionManager.getConnection();

			stmt = connection.prepareStatement(QUERY_PARAMCLASS_BYNAME);
			stmt.setString(1, paramClassName);
			result = stmt.executeQuery();

			// Only the first matching row is mapped, and any further rows with the same name are
			// ignored.
			if (!result.next()) {
				result.close();
				stmt.close();
				throw new ObjectNotExistException("ParamClass idenfied by '" + paramClassName + "' not exist!");
			} else {
				paramClass = new BaseParamClass();
				paramClass.setId(result.getString("ID"));
				paramClass.setName(result.getString("NAME"));
				paramClass.setScope(result.getString("SCOPE").equals("1"));
				paramClass.setTree(result.getString("TREE").equals("1"));
				paramClass.setCodeGenerator(result.getString("CODEGENERATOR"));
				paramClass.setCodeLength(result.getInt("CODELENGTH"));
				paramClass.setCodeAutoGenerate(
						result.getString("CODEAUTOGENERATE").equals("1"));
				paramClass.setDescription(result.getString("DESCRIPTION"));
				paramClass.setDisplay(result.getString("DISPLAY"));
				paramClass.setNameCaption(result.getString("NAMECAPTION"));
				paramClass.setCodeCaption(result.getString("CODECAPTION"));
				paramClass.setBriefNameCaption(result.getString("BRIEFNAMECAPTION"));
				paramClass.setClassUri(result.getString("CLASSURI"));
				paramClass.setType(result.getString("TYPE"));

				result.close();
				stmt.close();
			}
		} catch (SQLException sql) {
			throw new DataAccessException(sql);
		} finally {
			close(result, stmt);
		}

		return paramClass;
	}

	/**
	 * 获得系统中的所有数据字典类型Id
	 *
	 * @return 所有数据字典类型Id的集合的迭代器
	 * @throws DataAccessException
	 *             无法访问到数据时
	 */
	public Iterator getParamClassIds() throws DataAccessException {
		ArrayList paramClassIds = new ArrayList();

		try {
			// IDs are sorted descending as the database compares them. For example, string IDs "A"
			// and "B" come back as "B", "A".
			String sql = "SELECT ID FROM PARAM_CLASS ORDER BY ID DESC";

			Connection connection = JDBCConnectionManager.getConnection();
			PreparedStatement stmt = connection.prepareStatement(sql);
			ResultSet rs = null;
			try {
				rs = stmt.executeQuery();

				while (rs.next()) {
					paramClassIds.add(rs.getString("ID"));
				}
			} finally {
				// The finally block closes both the result set and the statement even when reading
				// a row fails, so the later stmt.close() is a second close.
				close(rs, stmt);
			}

			stmt.close();

		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		}

		// The list is fully loaded before the result set closes, so the iterator does not depend
		// on the database. An empty table gives an empty iterator.
		return paramClassIds.iterator();
	}

	/**
	 * 获得指定类型下的所有数据字典类型Id
	 *
	 * @return 所有数据字典类型Id的集合的迭代器
	 * @throws DataAccessException
	 *             无法访问到数据时
	 */
	public Iterator getParamClassIds(String typeId) throws DataAccessException {
		ArrayList paramClassIds = new ArrayList();

		try {
			String sql = "SELECT ID FROM PARAM_CLASS WHERE TYPE=? ORDER BY ID DESC";

			Connection connection = JDBCConnectionManager.getConnection();
			PreparedStatement stmt = connection.prepareStatement(sql);
			// A null typeId binds SQL NULL, and TYPE = NULL matches no row, so the iterator comes
			// back empty.
			stmt.setString(1, typeId);
			ResultSet rs = null;
			try {
				rs = stmt.executeQuery();

				while (rs.next()) {
					paramClassIds.add(rs.getString("ID"));
				}
			} finally {
				close(rs, stmt);
			}

		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		}

		return paramClassIds.iterator();
	}

	/**
	 * 按类型和名称分页查询数据字典类型Id
	 *
	 * @return 数据字典类型Id的分页结果
	 * @throws DataAccessException
	 *             无法访问到数据时
	 */
	public PageResult getParamClassIds(
			String typeId,
			String matchedName,
			PageCondition pageCondition)
					throws DataAccessException {
		// "WHERE 1=1" lets each optional filter be appended with a leading AND, whether or not an
		// earlier filter was added.
		String sql = "SELECT ID FROM PARAM_CLASS WHERE 1=1";
		StringBuffer sb = new StringBuffer();

		// 单引号加倍转义，防止拼接的条件破坏SQL语句
		if (typeId != null && !typeId.equals("")) {
			// Each single quote in typeId is doubled before being placed inside the literal. For
			// example, a'b becomes 'a''b', which keeps the value inside one SQL string.
			sb.append(" AND TYPE='").append(typeId.replace("'", "''")).append("'");
		}

		// A null or empty matchedName adds no name filter, so only the type filter, if any,
		// applies.
		if (matchedName != null && !matchedName.equals("")) {
			// The value is wrapped in % on both sides for a substring match. Any % or _ inside
			// matchedName is not escaped, so it also acts as a wildcard.
			sb.append(" AND NAME LIKE '%").append(matchedName.replace("'", "''")).append("%'");
		}

		sql = sql + sb.toString();

		// Paging is done by the data source's fetch method, which receives the filtered SQL, the
		// ID column, the page condition and a row builder.
		PageResult pageResult = JDBCConnectionManager.getDataSource().fetch(
				sql, "ID", pageCondition, true,
				new ObjectBuilder() {
					// Turns each fetched row into its ID string and wraps SQLException as
					// DataAccessException, matching the other lookups.
					public Object build(ResultSet rs)
							throws DataAccessException {
						try {
							return rs.getString("ID");
						} catch (SQLException ex) {
							throw new DataAccessException(ex);
						}
					}
				}
		);

		return pageResult;
	}

	/**
	 * Closes the result set before its statement, each in its own try so that a failure on one
	 * does not skip the other. Null arguments are skipped, and close errors are dropped.
	 */
	private static void close(ResultSet rs, PreparedStatement stmt) {
		try {
			if (rs != null) rs.close();
		} catch (SQLException e) {
		}
		try {
			if (stmt != null) stmt.close();
		} catch (SQLException e) {
		}
	}
}
