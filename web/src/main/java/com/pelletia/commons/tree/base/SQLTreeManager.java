/*
 * Loads tree nodes from a JDBC data source named in an SQLTreeConfig: root nodes come from the
 * root SQL, and children from the child SQL, whose parent-id placeholder is rewritten into a bind
 * marker. Each result row becomes a DefaultTreeNode: columns 1 to 5 give id, code, name,
 * show-check flag and icon URI, and further columns become attributes keyed by column name. Each
 * node's leaf flag comes from running the child query again with that node's id, so N rows cost N
 * extra queries. The tree config must be set before any query method runs.
 */
package com.pelletia.commons.tree.base;

import com.pelletia.commons.datasource.jdbc.JDBCDataSource;
import com.pelletia.commons.tree.TreeNodeDataSet;
import com.pelletia.commons.tree.config.SQLTreeConfig;
import com.pelletia.exception.DataAccessException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SQLTreeManager
    extends BaseTreeManager
{


  public SQLTreeManager()
  {
  }


  /**
   * get children TreeNodeDataSet
   * @param parentId String
   * @param params List
   * @throws DataAccessException
   * @return TreeNodeDataSet
   */
  public TreeNodeDataSet getChildrenTreeNodeDataSet(String parentId,
      List params)
      throws DataAccessException
  {
    // The cast requires the config set on this manager to be an SQLTreeConfig; any other type
    // fails here with a ClassCastException.
    SQLTreeConfig treeConfig = (SQLTreeConfig) super.getTreeConfig();

    JDBCDataSource jdbcDataSource = JDBCDataSource.getJDBCDataSource(treeConfig.
        getDataSource());
    Connection connection = jdbcDataSource.getConnection();
    PreparedStatement pstmt = null;

    try
    {
      DefaultTreeNode treeNode = null;
      DefaultTreeNodeDataSet treeNodeDataSet = null;

      String sqlStr = treeConfig.getSqlStr();
      List values = new ArrayList();

      // With params, replaceParentId fills values with the caller's params and the parent id in
      // the order their markers appear in the SQL.
      if (params != null && params.size() > 0)
      {
        sqlStr = replaceParentId(sqlStr, parentId, params, values);
      }
      else
      {
        // Without params, a '?' after the first character means binds cannot be supplied, so
        // everything from the first " where " (found case-insensitively) is cut; e.g. "select id
        // from t where a = ? and p = {$PARENTID}" becomes "select id from t", which also drops the
        // placeholder and lists every row.
        if (sqlStr.indexOf("?") > 0)
        {
          int indexInt = sqlStr.toLowerCase().indexOf(" where ");
          if (indexInt != -1)
          {
            sqlStr = sqlStr.substring(0, indexInt);
          }
        }

        // With null params, only the parent id is bound, once per placeholder still present in the
        // SQL.
        sqlStr = replaceParentId(sqlStr, parentId, null, values);
      }

      pstmt = connection.prepareStatement(sqlStr);
      for (int i = 0; i < values.size(); i++)
      {
        // JDBC parameter indexes start at 1, and values already follows the order of the '?'
        // markers in sqlStr.
        pstmt.setObject(i + 1, (String) values.get(i));
      }

      ResultSet rs = pstmt.executeQuery();
      int colNum = rs.getMetaData().getColumnCount();
      treeNodeDataSet = new DefaultTreeNodeDataSet();

      while (rs.next())
      {
        treeNode = new DefaultTreeNode();

        treeNode.setId(rs.getString(1));
        treeNode.setCode(rs.getString(2));
        treeNode.setName(rs.getString(3));
        // Only the exact string "true" turns the check box on; "TRUE", "1" or null give false.
        treeNode.setShowCheck("true".equals(rs.getString(4)));
        treeNode.setIconUri(rs.getString(5));

        // Attribute keys are the driver's column names; e.g. a 7-column result adds two attributes
        // from columns 6 and 7.
        for (int i = 6; i <= colNum; i++)
        {
          treeNode.setAttribute(rs.getMetaData().getColumnName(i),
                                rs.getString(i));
        }

        // Passing the same params builds the child query for this node's id exactly as it was
        // built for the parent.
        if (isLeaf(treeNode.getId(), params))
        {
          treeNode.setLeaf(true);
        }
        else
        {
          treeNode.setLeaf(false);
        }

        // The data set keys nodes by trimmed id in a LinkedHashMap, so a later row with the same
        // id replaces the earlier node but keeps its position.
        treeNodeDataSet.addTreeNode(treeNode);
      }

      rs.close();
      // The finally block closes the statement again; closing an already closed JDBC statement has
      // no effect.
      pstmt.close();

      return treeNodeDataSet;
    }
    catch (SQLException ex)
    {
      // Any SQL failure, including one from a leaf check, surfaces as a DataAccessException.
      throw new DataAccessException(ex);
    }
    finally
    {
      closeStatement(pstmt);
    }
  }


  /**
   * Get root treeNodeDataSet
   * @param params List
   * @param leafParams List
   * @throws DataAccessException
   * @return TreeNodeDataSet
   */
  public TreeNodeDataSet getRootTreeNodeDataSet(List params, List leafParams)
      throws DataAccessException
  {
    SQLTreeConfig treeConfig = (SQLTreeConfig) super.getTreeConfig();

    JDBCDataSource jdbcDataSource = JDBCDataSource.getJDBCDataSource(treeConfig.
        getDataSource());
    Connection connection = jdbcDataSource.getConnection();
    PreparedStatement pstmt = null;

    try
    {
      DefaultTreeNode treeNode = null;
      DefaultTreeNodeDataSet treeNodeDataSet = null;

      // Here the root SQL is not rewritten: each params entry binds the next '?' by position, and
      // each entry is cast to String.
      if (params != null && params.size() > 0)
      {
        pstmt = connection.prepareStatement(treeConfig.getRootSqlStr());
        for (int i = 0; i < params.size(); i++)
        {
          pstmt.setObject(i + 1, (String) params.get(i));
        }
      }
      else
      {
        String rootSqlStr = treeConfig.getRootSqlStr();
        // Same trimming as for child queries: without params, a root SQL with a '?' loses
        // everything from its first " where ".
        if (rootSqlStr.indexOf("?") > 0)
        {
          int indexInt = rootSqlStr.toLowerCase().indexOf(" where ");
          if (indexInt != -1)
          {
            rootSqlStr = rootSqlStr.substring(0, indexInt);
          }
        }

        pstmt = connection.prepareStatement(rootSqlStr);
      }

      ResultSet rs = pstmt.executeQuery();
      int colNum = rs.getMetaData().getColumnCount();
      treeNodeDataSet = new DefaultTreeNodeDataSet();

      while (rs.next())
      {
        treeNode = new DefaultTreeNode();

        treeNode.setId(rs.getString(1));
        treeNode.setCode(rs.getString(2));
        treeNode.setName(rs.getString(3));
        treeNode.setShowCheck("true".equals(rs.getString(4)));
        treeNode.setIconUri(rs.getString(5));

        for (int i = 6; i <= colNum; i++)
        {
          treeNode.setAttribute(rs.getMetaData().getColumnName(i),
                                rs.getString(i));
        }

        // The leaf check uses leafParams, not params, as the bind values for the child query run
        // per root node.
        if (isLeaf(treeNode.getId(), leafParams))
        {
          treeNode.setLeaf(true);
        }
        else
        {
          treeNode.setLeaf(false);
        }

        treeNodeDataSet.addTreeNode(treeNode);
      }

      rs.close();
      pstmt.close();

      return treeNodeDataSet;
    }
    catch (SQLException ex)
    {
      throw new DataAccessException(ex);
    }
    finally
    {
      closeStatement(pstmt);
    }
  }


  /**
   * If nodeId doesn't contains any children, return true; otherwise return
   * false.
   * @param nodeId String
   * @param params List
   * @throws DataAccessException
   * @return boolean
   */
  public boolean isLeaf(String nodeId, List params)
      throws DataAccessException
  {
    SQLTreeConfig treeConfig = (SQLTreeConfig) super.getTreeConfig();

    JDBCDataSource jdbcDataSource = JDBCDataSource.getJDBCDataSource(treeConfig.
        getDataSource());
    Connection connection = jdbcDataSource.getConnection();
    PreparedStatement pstmt = null;

    // Starts as true so an empty child result marks the node as a leaf.
    boolean isLeaf = true;

    try
    {
      // Builds the same child query getChildrenTreeNodeDataSet would run for nodeId, so a node is
      // a leaf exactly when listing its children would return no rows.
      String sqlStr = treeConfig.getSqlStr();
      List values = new ArrayList();

      if (params != null && params.size() > 0)
      {
        sqlStr = replaceParentId(sqlStr, nodeId, params, values);
      }
      else
      {
        if (sqlStr.indexOf("?") > 0)
        {
          int indexInt = sqlStr.toLowerCase().indexOf(" where ");
          if (indexInt != -1)
          {
            sqlStr = sqlStr.substring(0, indexInt);
          }
        }

        sqlStr = replaceParentId(sqlStr, nodeId, null, values);
      }

      pstmt = connection.prepareStatement(sqlStr);
      for (int i = 0; i < values.size(); i++)
      {
        pstmt.setObject(i + 1, (String) values.get(i));
      }

      ResultSet rs = pstmt.executeQuery();

      // One row is enough to prove the node has children; the rest are not read.
      if (rs.next())
      {
        isLeaf = false;
      }

      rs.close();
      pstmt.close();

      return isLeaf;
    }
    catch (SQLException ex)
    {
      throw new DataAccessException(ex);
    }
    finally
    {
      closeStatement(pstmt);
    }
  }


  /**
   * Null-safe close that swallows SQLException, so a close failure in a finally block does not
   * replace the exception already in flight.
   */
  private static void closeStatement(PreparedStatement pstmt)
  {
    try
    {
      if (pstmt != null)
      {
        pstmt.close();
      }
    }
    catch (SQLException ex)
    {
    }
  }


  /**
   * replace parent id placeholders with bind markers and collect the
   * values to bind in statement order
   * @param text String
   * @param parentId String
   * @param params List
   * @param values List
   * @return String
   */
  private static String replaceParentId(String text, String parentId,
                                        List params, List values)
  {
    // Matches {$PARENTID} with or without surrounding single quotes, case-insensitively; the
    // quoted form comes first so its quotes are replaced too, leaving a bare marker.
    StringBuffer reg = new StringBuffer("'\\{\\$PARENTID\\}'|\\{\\$PARENTID\\}");

    Matcher m = Pattern.compile(reg.toString(), Pattern.CASE_INSENSITIVE).
        matcher(text);

    StringBuffer sb = new StringBuffer();
    int paramIndex = 0;
    int last = 0;

    // Before each placeholder's parent id, params are queued for every '?' seen since the previous
    // placeholder; e.g. "a=? and p='{$PARENTID}' and b=?" with params [x, y] and id 5 gives "a=?
    // and p=? and b=?" and values [x, 5, y].
    while (m.find())
    {
      for (int i = last; i < m.start(); i++)
      {
        // A '?' with no param left gets no value here.
        if (text.charAt(i) == '?' && params != null
            && paramIndex < params.size())
        {
          values.add((String) params.get(paramIndex++));
        }
      }

      values.add(parentId);
      // The replacement "?" has no '$' or '\', so appendReplacement inserts it literally.
      m.appendReplacement(sb, "?");
      last = m.end();
    }

    m.appendTail(sb);

    // Remaining params go to markers after the last placeholder, or to all markers when the SQL
    // has none.
    while (params != null && paramIndex < params.size())
    {
      values.add((String) params.get(paramIndex++));
    }

    return sb.toString();
  }

}
