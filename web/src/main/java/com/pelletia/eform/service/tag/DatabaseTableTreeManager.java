/*
 * Supplies a two-level tree of database objects for a tree tag. The root nodes are the schema
 * names listed as parameter ids in the eform.schemaName parameter set; they are not leaves and
 * carry no checkbox. Expanding a schema runs two queries on the configured JDBC data source, one
 * over sys.dba_tables and one over sys.dba_views, filtered by owner. Every row becomes a checkable
 * leaf whose id, name and code are "schema:object". getTreeNodeDataSet returns null, so this tree
 * is only ever built from the root down.
 */
package com.pelletia.eform.service.tag;

import com.pelletia.commons.datasource.jdbc.JDBCDataSource;
import com.pelletia.commons.param.Parameter;
import com.pelletia.commons.param.ParameterDataSet;
import com.pelletia.commons.param.base.ParameterDataSetFactory;
import com.pelletia.commons.tree.TreeNodeDataSet;
import com.pelletia.commons.tree.base.DefaultTreeNode;
import com.pelletia.commons.tree.base.DefaultTreeNodeDataSet;
import com.pelletia.commons.tree.base.SQLTreeManager;
import com.pelletia.eform.service.config.ServiceFormConfig;
import com.pelletia.exception.DataAccessException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Iterator;
import java.util.List;

/**
 * 得到与解析数据库表信息树的管理器
 * 
 */
public class DatabaseTableTreeManager extends SQLTreeManager {
	/**
	 * 根据给定数据集获取符合该条件的数据集，其中的数值就只有一项--配置的schema项
	 *
	 * @param rootConditions 在获取树的顶级节点时需要的一些条件的数据集
	 * @param conditions 在获取树时需要的一些条件的数据集
	 */
	public TreeNodeDataSet getRootTreeNodeDataSet(List rootConditions, List conditions)
			throws DataAccessException {
		// Any failure, including a missing parameter set, discards the nodes built so far and is
		// rethrown as a DataAccessException.
		DefaultTreeNodeDataSet treeNodeDataSet = new DefaultTreeNodeDataSet();
		try {
			ParameterDataSetFactory parameterDataSetFactory = ParameterDataSetFactory.getParameterDataSetFactory();
			// One root node is made per parameter, and the parameter id serves as the schema name
			// for id, name and code.
			ParameterDataSet parameterDataSet = parameterDataSetFactory.getParamDataSet("eform.schemaName", null);
			Iterator parameters = parameterDataSet.getParameters();
			while(parameters.hasNext()){
				Parameter parameter = (Parameter)parameters.next();
				String schema = parameter.getId();
				DefaultTreeNode treeNode = new DefaultTreeNode();
				//节点id
				treeNode.setId(schema);
				//节点显示名称
				treeNode.setName(schema);
				//节点值
				treeNode.setCode(schema);
				//判断是否叶子节点
				treeNode.setLeaf(false);
				// Schema nodes are not checkable, so only the table and view leaves can be
				// selected.
				treeNode.setShowCheck(false);
				treeNodeDataSet.addTreeNode(treeNode);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new DataAccessException(e);
		}
		return treeNodeDataSet;
	}

	/* (non-Javadoc)
	 * @see com.pelletia.commons.tree.TreeManager#getChildrenTreeNodeDataSet(java.lang.String,
	 *      java.util.List)
	 */
	private static String SCHEMA_TABLES_SQL = "select t.table_name from sys.dba_tables t where t.owner=?";
	private static String SCHEMA_VIEWS_SQL =  "select t.view_name from sys.dba_views t where t.owner=?";
	public TreeNodeDataSet getChildrenTreeNodeDataSet(String parentId, List conditions)
			throws DataAccessException {
		DefaultTreeNodeDataSet treeNodeDataSet = new DefaultTreeNodeDataSet();
		JDBCDataSource dataSource = null;
		PreparedStatement pt = null;
		ResultSet rs = null;
		try {
			String dataSourceName = ServiceFormConfig.getServiceFormConfig().getDataSource();
			dataSource = JDBCDataSource.getJDBCDataSource(dataSourceName);
			// Both statements come from dataSource.getConnection(). The first is closed before the
			// second is prepared, and release is called once, after both are closed.
			pt = dataSource.getConnection().prepareStatement(SCHEMA_TABLES_SQL);
			pt.setString(1, parentId);
			rs = pt.executeQuery();
			while(rs.next()){
				// For example, parentId "HR" and table "EMPLOYEES" give "HR:EMPLOYEES" as the id,
				// name and code. String.valueOf turns a null parentId into "null".
				String tableName = new StringBuffer(String.valueOf(parentId)).append(":").append(rs.getString(1)).toString();
				DefaultTreeNode treeNode = new DefaultTreeNode();
				//节点id
				treeNode.setId(tableName);
				//节点显示名称
				treeNode.setName(tableName);
				//节点值
				treeNode.setCode(tableName);
				//判断是否叶子节点
				treeNode.setLeaf(true);
				treeNode.setShowCheck(true);
				treeNodeDataSet.addTreeNode(treeNode);
			}
			rs.close();
			pt.close();
			// The views are appended after the tables, so the list holds all tables of the schema
			// first and then all its views.
			pt = dataSource.getConnection().prepareStatement(SCHEMA_VIEWS_SQL);
			pt.setString(1, parentId);
			rs = pt.executeQuery();
			while(rs.next()){
				String tableName = new StringBuffer(String.valueOf(parentId)).append(":").append(rs.getString(1)).toString();
				DefaultTreeNode treeNode = new DefaultTreeNode();
				//节点id
				treeNode.setId(tableName);
				//节点显示名称
				treeNode.setName(tableName);
				//节点值
				treeNode.setCode(tableName);
				//判断是否叶子节点
				treeNode.setLeaf(true);
				treeNode.setShowCheck(true);
				treeNodeDataSet.addTreeNode(treeNode);
			}
			rs.close();
			pt.close();
			dataSource.release();
		} catch (Exception ex) {
			ex.printStackTrace();
			// On failure, rs and pt may still point at the first query's already-closed objects.
			// closeQuietly closes them again and swallows any error before the original exception
			// is rethrown.
			closeQuietly(rs, pt, dataSource);
			throw new DataAccessException(ex);
		}
		return treeNodeDataSet;
	}

	/**
	 * Each close sits in its own try, so a failure in one still lets the later ones run. Their
	 * exceptions are dropped so that the caller's original error is the one propagated.
	 */
	private static void closeQuietly(ResultSet rs, PreparedStatement pt, JDBCDataSource dataSource) {
		try { if (rs != null) rs.close(); } catch (Exception e) { }
		try { if (pt != null) pt.close(); } catch (Exception e) { }
		try { if (dataSource != null) dataSource.release(); } catch (Exception e) { }
	}

	/* (non-Javadoc)
	 * @see com.pelletia.commons.tree.TreeManager#getTreeNodeDataSet(java.util.List)
	 */
	public TreeNodeDataSet getTreeNodeDataSet(List conditions) throws DataAccessException {
		// Returns null, since only the root-and-children calls above build this tree.
		return null;
	}
}
