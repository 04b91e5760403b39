/*
 * Stores and reads parameter rows in the PARAM_PARAM table over JDBC, as the concrete form of
 * ParamManagerBase. A row whose ID equals its PARENTID is a root, and any other row is the child
 * of the row its PARENTID names. The list methods return only IDs, so callers load full rows
 * through get. Group filters can widen to a whole group subtree, gathered recursively from the
 * RBAC group manager, either as bound placeholders for the iterator queries or as quoted literals
 * for the paged queries. The paged queries hand finished SQL text to the data source's fetch. SQL
 * failures are wrapped in DataAccessException, and a missing row raises ObjectNotExistException.
 */
package com.pelletia.parammain.dao.jdbc;

import com.pelletia.commons.datasource.ObjectBuilder;
import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.parammain.Param;
import com.pelletia.parammain.base.BaseParam;
import com.pelletia.parammain.dao.ParamManagerBase;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.dao.RBACManagerFactoryBase;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 
 * ParamManagerBase 的JDBC具体实现
 * 
 *
 */
public class JDBCParamManager extends ParamManagerBase {

  /**
   * Roots of one class: a root row is its own parent, so ID=PARENTID keeps only roots.
   */
  private static final String QUERY_PARAM_IDS_BY_CLASSID =
    "SELECT ID " + "FROM PARAM_PARAM " + "WHERE ID=PARENTID AND " + "CLASSID=? " 
    + "ORDER BY DISPLAYORDER ASC,CODE ASC";
  
  /**
   * Same root query as above, narrowed to one group. The class is bound at placeholder 1 and the
   * group at placeholder 2.
   */
  private static final String QUERY_PARAM_IDS_BY_CLASSID_GROUPID =
      "SELECT ID " + "FROM PARAM_PARAM " 
          + "WHERE ID=PARENTID AND " + "CLASSID=? AND "
          +"GROUPID=? ORDER BY DISPLAYORDER ASC,CODE ASC";

  /**
   * ID <> PARENTID drops root rows, which point to themselves, so a root is never listed as its
   * own child.
   */
  private static final String QUERY_PARAM_CHILDREN_IDS =
    "SELECT ID " + "FROM PARAM_PARAM " 
    + "WHERE ID <> PARENTID AND " + "PARENTID=? ORDER BY DISPLAYORDER ASC,CODE ASC";
  
  private static final String QUERY_PARAM_CHILDREN_IDS_BY_GROUP =
	      "SELECT ID " + "FROM PARAM_PARAM " 
	      + "WHERE ID <> PARENTID AND " + "PARENTID=? AND GROUPID=? ORDER BY DISPLAYORDER ASC,CODE ASC";

  /**
   * The column list matches the setters in get; a renamed column must change in both places.
   */
  private static final String QUERY_PARAM =
    "SELECT ID,PARENTID,CLASSID,GROUPID,CODE,NAME,VALID,DESCRIPTION,BRIEFNAME,UPDATEDATE,USERID,DISPLAYORDER " + "FROM PARAM_PARAM " + "WHERE ID=?";

  private static final String DELETE_PARAM =
    "DELETE FROM PARAM_PARAM WHERE ID = ? ";

  /**
   * Placeholders 1 to 12 follow this column order, and add binds them in the same order, so adding
   * a column means changing both.
   */
  private static final String INSERT_PARAM =
    "INSERT INTO PARAM_PARAM (ID,PARENTID,CLASSID,GROUPID,CODE,NAME,VALID,DESCRIPTION,BRIEFNAME,UPDATEDATE,USERID,DISPLAYORDER) "
    + " VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";

  /**
   * ID comes last here (placeholder 12), while INSERT puts it first, so update binds PARENTID at 1
   * and the ID at 12.
   */
  private static final String UPDATE_PARAM =
    "UPDATE  PARAM_PARAM "
    + "SET PARENTID=?,"
    +     "CLASSID=?,"
    +     "GROUPID=?,"
    +     "CODE=?,"
    +     "NAME=?,"
    +     "VALID=?,"
    +     "DESCRIPTION=?,"
    +     "BRIEFNAME=?,"
    +     "UPDATEDATE=?,"
    +     "USERID=?,"
    +     "DISPLAYORDER=? "
    + "WHERE ID=? ";

  /**
   * 转义SQL字符串字面量中的单引号
   */
  private static String escapeSql(String value) {
    // Doubles each single quote so the value can sit inside a quoted SQL literal: O'Neil becomes
    // O''Neil. A null passes through as null.
    return value == null ? null : value.replace("'", "''");
  }

  /**
   * 依次绑定查询参数
   */
  private static void setParameters(PreparedStatement stmt, ArrayList params)
    throws SQLException {
    // JDBC indexes start at 1, so list element i binds to placeholder i+1. Each element is cast to
    // String, so the list must hold Strings in the same order the placeholders were appended.
    for (int i = 0; i < params.size(); i++) {
      stmt.setString(i + 1, (String) params.get(i));
    }
  }

  /**
   * ParamManagerBase的JDBC实现，添加Param_Param
   */
  public void add(Param param) throws DataAccessException {
    PreparedStatement stmt = null;
    try {
      Connection connection = JDBCConnectionManager.getConnection();

      stmt = connection.prepareStatement(INSERT_PARAM);
      stmt.setString(1, param.getId());
      stmt.setString(2, param.getParentId());
      stmt.setString(3, param.getClassId());
      stmt.setString(4, param.getGroupId());
      stmt.setString(5, param.getCode());
      stmt.setString(6, param.getName());
      // VALID is stored as the text "1" or "0". The get methods read only "1" back as true.
      stmt.setString(7, param.isValid() ? "1" : "0");
      stmt.setString(8, param.getDescription());
      stmt.setString(9, param.getBriefName());
      // The update date is rebuilt as java.sql.Date from its millisecond value. A null update date
      // throws NullPointerException, which this catch does not wrap.
      stmt.setDate(10, new Date(param.getUpdateDate().getTime()));
      stmt.setString(11, param.getUserId());
      stmt.setString(12, param.getDisplayOrder());
      stmt.executeUpdate();

      // The finally block closes the statement again. Closing an already closed JDBC Statement has
      // no effect.
      stmt.close();
    } catch (SQLException sql) {
      throw new DataAccessException(sql);
    } finally {
      // stmt is still null only when getting the connection or preparing the statement failed.
      if (stmt != null) {
        try {
          stmt.close();
        } catch (SQLException ignore) {
        }
      }
    }
  }

  /**
   * ParamManagerBase的JDBC具体实现，删除Param_Param
   */
  public void remove(String paramId)
    throws DataAccessException, ObjectNotExistException {
    Connection connection = JDBCConnectionManager.getConnection();

    PreparedStatement stmt = null;
    try {
      stmt = connection.prepareStatement(DELETE_PARAM);
      stmt.setString(1, paramId);
      // executeUpdate returns the number of deleted rows, so 0 means no row had this ID.
      int count = stmt.executeUpdate();

      stmt.close();

      // ObjectNotExistException is not a SQLException, so it passes the catch below and reaches
      // the caller unchanged.
      if (count == 0) {
        throw new ObjectNotExistException(
          "Param identified by " + paramId + " is not exist");
      }
	} catch (SQLException sqle) {
      throw new DataAccessException(sqle);
    }
  }

  /**
   * ParamManagerBase 的JDBC具体实现，更新Param
   */
  public void update(Param param) 
    throws DataAccessException, ObjectNotExistException {
    try {
     Connection connection = JDBCConnectionManager.getConnection();
        PreparedStatement stmt = connection.prepareStatement(UPDATE_PARAM);
        stmt.setString(1, param.getParentId());
        stmt.setString(2, param.getClassId());
        stmt.setString(3, param.getGroupId());
        stmt.setString(4, param.getCode());
        stmt.setString(5, param.getName());
        stmt.setString(6, param.isValid()?"1":"0");
        stmt.setString(7, param.getDescription());
        stmt.setString(8, param.getBriefName());
        stmt.setDate(9, new Date(param.getUpdateDate().getTime()));
        stmt.setString(10, param.getUserId());
        stmt.setString(11, param.getDisplayOrder());
        stmt.setString(12, param.getId());

        // The count is the number of rows matched by ID; 0 means nothing was updated.
        int count = stmt.executeUpdate();
        
       stmt.close();

       if (count == 0)
         throw new ObjectNotExistException(
           "Param identified by " + param.getId() + " is not exist");
    } catch (ObjectNotExistException notExist) {
        // Rethrown as is, because the broad Exception catch below would otherwise wrap it as a
        // DataAccessException.
        throw notExist;
    } catch (Exception sql) {
        // Any other failure becomes a DataAccessException, including a NullPointerException from a
        // null update date.
        throw new DataAccessException(sql);
    }
  }

  /**
   * ParamManagerBase的JDBC具体实现，获取结构
   */
  public Param get(String paramId)
    throws DataAccessException, ObjectNotExistException {
    BaseParam param = null;
    try {
        PreparedStatement stmt = null;
        ResultSet result = null;
        Connection connection = JDBCConnectionManager.getConnection();        
        stmt = connection.prepareStatement(QUERY_PARAM);
        stmt.setString(1, paramId);

        // ID is looked up as a single key, so only the first row of the result is read.
        result = stmt.executeQuery();

        if (result.next()) {
          param = new BaseParam();
          param.setId(result.getString("ID"));
          param.setParentId(result.getString("PARENTID"));
          param.setClassId(result.getString("CLASSID"));
          param.setGroupId(result.getString("GROUPID"));
          param.setCode(result.getString("CODE"));
          param.setName(result.getString("NAME"));
          // Only the exact text "1" maps to true; "0" or any other value maps to false.
          param.setValid(result.getString("VALID").equals("1") ? true : false);
          param.setDescription(result.getString("DESCRIPTION"));
          param.setBriefName(result.getString("BRIEFNAME"));
          param.setUpdateDate(result.getDate("UPDATEDATE"));
          param.setUserId(result.getString("USERID"));
          param.setDisplayOrder(result.getString("DISPLAYORDER"));
        } else {
          // Closed here because the throw skips the closing calls after the if/else.
          result.close();
          stmt.close();

          throw new ObjectNotExistException(
            "Param idenfied by '" + paramId + "' not exist!");
        }

        result.close();

        stmt.close();
    } catch (SQLException sql) {
      throw new DataAccessException(sql);
    }

    return param;
  }
  /**
   * ParamManagerBase的JDBC具体实现，获取结构
   */
  public Param get(String code, String paramClassId)
  throws DataAccessException, ObjectNotExistException {
  BaseParam param = null;
  try {
      PreparedStatement stmt = null;
      ResultSet result = null;
      ArrayList params = new ArrayList();
      Connection connection = JDBCConnectionManager.getConnection();        
      // "WHERE 1=1" lets each optional condition start with " AND", whichever of them are added.
      String sql = "SELECT ID,PARENTID,CLASSID,GROUPID,CODE,NAME,VALID,DESCRIPTION,BRIEFNAME,UPDATEDATE,USERID,DISPLAYORDER " + "FROM PARAM_PARAM WHERE 1=1 ";
	  
	  StringBuffer sb = new StringBuffer();
	  // A null or empty code drops that filter. With both arguments empty there is no condition at
	  // all, and the first row the database returns is taken.
	  if (code != null && !code.equals("")) {
	
	    sb.append(" AND CODE=?");
	    params.add(code);
	  }
	  if (paramClassId != null && !paramClassId.equals("")) {
	    
	    sb.append(" AND CLASSID=?");
	    params.add(paramClassId);
	  }
	  // The placeholders in sb and the values in params are appended together, so their orders
	  // match for setParameters.
	  stmt = connection.prepareStatement(sql + sb.toString());
	  setParameters(stmt, params);
      result = stmt.executeQuery();

      // Several rows can match, for example one code in two classes when the class ID is empty.
      // There is no ORDER BY, so which row comes first is up to the database.
      if (result.next()) {
        param = new BaseParam();
        param.setId(result.getString("ID"));
        param.setParentId(result.getString("PARENTID"));
        param.setClassId(result.getString("CLASSID"));
        param.setGroupId(result.getString("GROUPID"));
        param.setCode(result.getString("CODE"));
        param.setName(result.getString("NAME"));
        param.setValid(result.getString("VALID").equals("1") ? true : false);
        param.setDescription(result.getString("DESCRIPTION"));
        param.setBriefName(result.getString("BRIEFNAME"));
        param.setUpdateDate(result.getDate("UPDATEDATE"));
        param.setUserId(result.getString("USERID"));
        param.setDisplayOrder(result.getString("DISPLAYORDER"));
      } else {
        result.close();
        stmt.close();

        throw new ObjectNotExistException(
          "Param idenfied by [code=" + code + ",classId=" + paramClassId + "] not exist!");
      }

      result.close();

      stmt.close();
  } catch (SQLException sql) {
    throw new DataAccessException(sql);
  }

  return param;
  }

  /**
   * ParamManagerBase的JDBC具体实现，获取该类的根结构Ids
   */
  public Iterator getRootParamIds(String paramClassId)
    throws DataAccessException {
    ArrayList paramIds = new ArrayList();
    try {
        Connection connection = JDBCConnectionManager.getConnection();
        PreparedStatement stmt = connection.prepareStatement(QUERY_PARAM_IDS_BY_CLASSID);
        stmt.setString(1, paramClassId);
        
        ResultSet rs = stmt.executeQuery();

        while (rs.next()) {
          String id = rs.getString("ID");
          paramIds.add(id);
        }

        stmt.close();
    } catch (SQLException sqle) {
      throw new DataAccessException(sqle);
    }

    return paramIds.iterator();
  }
  
  /**
   * ParamManagerBase的JDBC具体实现，获取该类的根结构Ids
   */
  public PageResult getRootParamIds(String paramClassId, String groupId, PageCondition pageCondition, boolean groupTreeSearch)
    throws DataAccessException {
	// fetch is given only SQL text, with no parameter list. Values are therefore inlined as quoted
	// literals run through escapeSql.
	String sql = "SELECT ID FROM PARAM_PARAM WHERE ID=PARENTID "; 	
	StringBuffer sb = new StringBuffer();
	
	// 若ClassId有效，则添加以下条件：
	if (paramClassId != null && !paramClassId.equals("")) {
      sb.append(" AND ( CLASSID='").append(escapeSql(paramClassId)).append("')");
	}
    
    // 若GroupId有效，则添加以下条件：
	if (groupId != null && !groupId.equals("")) {
	  if (!groupTreeSearch) {
        sb.append(" AND ( GROUPID='").append(escapeSql(groupId)).append("')");
      } else {
    	  // 获取group树型结构的下层子结点
        StringBuffer descent = new StringBuffer();
        // descent receives one ",'id'" fragment per descendant group. If g1 has children g2 and
        // g3, the clause becomes GROUPID IN ('g1','g2','g3').
        getGroupDescentant(groupId, descent);
    	sb.append(" AND  GROUPID IN ('").append(escapeSql(groupId)).append("'").append(descent).append(")");
      }
	}
	
	// 将条件汇集到sql语句中
	sql = sql + sb.toString();
	
	// fetch gets the SQL, the sort column "DISPLAYORDER", the page condition and a flag. The
	// builder turns each row into its ID string.
	PageResult pageResult = JDBCConnectionManager.getDataSource().fetch(sql, "DISPLAYORDER", pageCondition, true, new ObjectBuilder() {
	    public Object build(ResultSet rs) throws DataAccessException {
	        try {
				return rs.getString("ID");
			} catch (SQLException ex) {
				throw new DataAccessException(ex);
			}
	    }
	});
    
    return pageResult;
  }
  
  /**
   * ParamManagerBase的JDBC具体实现，获取根结构Ids
   */
  public PageResult getParamIds(String paramClassId, String groupId, PageCondition pageCondition, boolean groupTreeSearch
          , String likeName)
	throws DataAccessException {
	// This query also requires ID=PARENTID, so like the paged root query it returns only roots.
	String sql = "SELECT ID FROM PARAM_PARAM WHERE ID=PARENTID ";
	StringBuffer sb = new StringBuffer();
	
	// 若ClassId有效，则添加以下条件：
	if (paramClassId != null && !paramClassId.equals("")) {
	  sb.append(" AND ( CLASSID='").append(escapeSql(paramClassId)).append("')");
	}
    
        // 若GroupId有效，则添加以下条件：
	if (groupId != null && !groupId.equals("")) {
     if (!groupTreeSearch) {
          sb.append(" AND ( GROUPID='").append(escapeSql(groupId)).append("')");
      } else {
    	  // 获取group树型结构的下层子结点
        StringBuffer descent = new StringBuffer();
        getGroupDescentant(groupId, descent);
    	sb.append(" AND  GROUPID IN ('").append(escapeSql(groupId)).append("'").append(descent).append(")");
      }
	}
	
	// 若likeName有效，则添加以下条件：
	if (likeName != null && !likeName.equals("")) {
		// The name is wrapped in % on both sides for a substring match. Only quotes are escaped,
		// so % or _ inside likeName still act as LIKE wildcards.
		sb.append(" AND ( NAME LIKE '%").append(escapeSql(likeName)).append("%' )");
	}
	
	// 将条件汇集到sql语句中
	sql = sql + sb.toString();
	
	// 执行sql，返回ID，按照displayorder排序
	PageResult pageResult = JDBCConnectionManager.getDataSource().fetch(sql, "DISPLAYORDER", pageCondition, true, new ObjectBuilder() {
	    public Object build(ResultSet rs) throws DataAccessException {
		try {
		    return rs.getString("ID");
		} catch (SQLException ex) {
		    throw new DataAccessException(ex);
		}
	    }
	});
    
	return pageResult;
  }
  
  /**
   * ParamManagerBase的JDBC具体实现，获取结构Ids
   */
  public Iterator getParamIds(String paramClassId, String groupId, boolean groupTreeSearch)
    throws DataAccessException {
    ArrayList paramIds = new ArrayList();
    ArrayList params = new ArrayList();
    // There is no ID=PARENTID test here, so roots and child rows are both returned.
    String sql = "SELECT ID FROM PARAM_PARAM WHERE 1=1 ";
	StringBuffer sb = new StringBuffer();
	// 若ClassId有效，则添加以下条件：
	if (paramClassId != null && !paramClassId.equals("")) {
	  sb.append(" AND ( CLASSID=?)");
	  params.add(paramClassId);
	}
    
        // 若GroupId有效，则添加以下条件：
	if (groupId != null && !groupId.equals("")) {
     if (!groupTreeSearch) {
          sb.append(" AND ( GROUPID=?)");
          params.add(groupId);
      } else {
    	// 获取group树型结构的下层子结点
    	sb.append(" AND  GROUPID IN (?");
    	// The group itself fills the first placeholder. appendGroupDescentant then adds ",?" and
    	// one value per descendant before the ")" closes the list. For g1 with children g2 and g3
    	// this gives IN (?,?,?) bound to g1, g2, g3.
    	params.add(groupId);
        appendGroupDescentant(groupId, sb, params);
        sb.append(")");
      }
	}
	
	// 将条件汇集到sql语句中
	sql = sql + sb.toString();
    // ORDER BY is appended only after every condition, so it always ends the statement.
    sql = sql + " ORDER BY DISPLAYORDER ASC,CODE ASC";
    
    try {
        Connection connection = JDBCConnectionManager.getConnection();        
        
        PreparedStatement stmt = connection.prepareStatement(sql);
        // Parameters bind in the order the conditions were built: class, then group, then
        // descendants.
        setParameters(stmt, params);
        
        ResultSet rs = stmt.executeQuery();

        while (rs.next()) {
          String id = rs.getString("ID");
          paramIds.add(id);
        }

        rs.close();
        stmt.close();
      } catch (SQLException sqle) {
        throw new DataAccessException(sqle);
      } 

    return paramIds.iterator();
  }
  
	/**
	 * 获取结构Ids
	 */
	public Iterator getParamIds(String paramClassId, String groupId, boolean groupTreeSearch, String likeName)
	throws DataAccessException {
	  ArrayList paramIds = new ArrayList();
	  ArrayList params = new ArrayList();
	  String sql = "SELECT ID FROM PARAM_PARAM WHERE 1=1 ";
	  StringBuffer sb = new StringBuffer();
	  
	  // 若ClassId有效，则添加以下条件：
	  if (paramClassId != null && !paramClassId.equals("")) {
	  	sb.append(" AND ( CLASSID=?)");
	  	params.add(paramClassId);
	  }
		  
	  // 若GroupId有效，则添加以下条件：
	  if (groupId != null && !groupId.equals("")) {
	  	if (!groupTreeSearch) {
			sb.append(" AND ( GROUPID=?)");
			params.add(groupId);
		} else {
			// 获取group树型结构的下层子结点
			sb.append(" AND  GROUPID IN (?");
			params.add(groupId);
			appendGroupDescentant(groupId, sb, params);
			sb.append(")");
		}
	  }
	  	
	  // 若likeName有效，则添加名称模糊匹配条件：
	  if(likeName!=null && !likeName.equals(""))
	  {
	  	sb.append(" AND ( NAME LIKE ?)");
	  	// The % wildcards go into the bound value, not the SQL, so the statement text stays "NAME
	  	// LIKE ?".
	  	params.add("%" + likeName + "%");
	  }
	  // 将条件汇集到sql语句中
	  sql = sql + sb.toString();
	  sql = sql + " ORDER BY DISPLAYORDER ASC,CODE ASC";
    
	  try {
			Connection connection = JDBCConnectionManager.getConnection();        
        
			PreparedStatement stmt = connection.prepareStatement(sql);
			setParameters(stmt, params);
        
			ResultSet rs = stmt.executeQuery();

			while (rs.next()) {
			  String id = rs.getString("ID");
			  paramIds.add(id);
			}

			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		} 

    return paramIds.iterator();
  }
  
  /**
   * ParamManagerBase的JDBC具体实现，获取结构Ids
   */
  public Iterator getRootParamIds(String paramClassId, String groupId, boolean groupTreeSearch)
    throws DataAccessException {
    ArrayList paramIds = new ArrayList();
    ArrayList params = new ArrayList();
    // Root-only version of the bound-parameter query: the same filters as the method above, plus
    // ID=PARENTID.
    String sql = "SELECT ID FROM PARAM_PARAM WHERE ID=PARENTID ";
    StringBuffer sb = new StringBuffer();

	// 若ClassId有效，则添加以下条件：
	if (paramClassId != null && !paramClassId.equals("")) {
	  sb.append(" AND ( CLASSID=?)");
	  params.add(paramClassId);
	}
    
        // 若GroupId有效，则添加以下条件：
	if (groupId != null && !groupId.equals("")) {
     if (!groupTreeSearch) {
          sb.append(" AND ( GROUPID=?)");
          params.add(groupId);
      } else {
    	// 获取group树型结构的下层子结点
    	sb.append(" AND  GROUPID IN (?");
    	params.add(groupId);
        appendGroupDescentant(groupId, sb, params);
        sb.append(")");
      }
	}
	
	// 将条件汇集到sql语句中
	sql = sql + sb.toString();
    sql = sql + " ORDER BY DISPLAYORDER ASC,CODE ASC";
    try {
    Connection connection = JDBCConnectionManager.getConnection();        
    
    PreparedStatement stmt = connection.prepareStatement(sql);
    setParameters(stmt, params);
    
    ResultSet rs = stmt.executeQuery();

    while (rs.next()) {
      String id = rs.getString("ID");
      paramIds.add(id);
    }

    rs.close();
    stmt.close();
  } catch (SQLException sqle) {
    throw new DataAccessException(sqle);
  } 

  return paramIds.iterator();
}


  /**
   * ParamManagerBase的JDBC具体实现，获取子结点Ids
   */
  public Iterator getChildrenIds(String parentId, String groupId, boolean groupTreeSearch)
    throws DataAccessException {
    ArrayList paramIds = new ArrayList();
    ArrayList params = new ArrayList();
    // Child rows only. With an empty parentId the children of every parent are returned.
    String sql = "SELECT ID FROM PARAM_PARAM WHERE ID <> PARENTID ";
    StringBuffer sb = new StringBuffer();
    
    // 若parentId有效，则添加以下条件：
    if (parentId != null && !parentId.equals("")) {
      sb.append(" AND ( PARENTID=?)");
      params.add(parentId);
    }
    
    // 若GroupId有效，则添加以下条件：
    if (groupId != null && !groupId.equals("")) {
     if (!groupTreeSearch) {
      sb.append(" AND ( GROUPID=?)");
      params.add(groupId);
     } else {
     // 获取group树型结构的下层子结点
    	sb.append(" AND GROUPID IN (?");
    	params.add(groupId);
        appendGroupDescentant(groupId, sb, params);
        sb.append(")");
      }
	}

    // 将条件汇集到sql语句中
	sql = sql + sb.toString();
    // There is no leading space before ORDER. It still parses because the base text ends in a
    // space and every appended condition ends in ")".
    sql = sql + "ORDER BY DISPLAYORDER ASC,CODE ASC";
    
    try {
      Connection connection = JDBCConnectionManager.getConnection();        
        
      PreparedStatement stmt = connection.prepareStatement(sql);
      setParameters(stmt, params);
        
      ResultSet rs = stmt.executeQuery();

      while (rs.next()) {
        paramIds.add(rs.getString("ID"));
      }

      rs.close();
      stmt.close();
    } catch (SQLException sqle) {
      throw new DataAccessException(sqle);
    } 

    return paramIds.iterator();
  }
  
  /**
   * 分页方式 ParamManagerBase的JDBC具体实现，获取子结构Ids
   */
  public PageResult getChildrenIds(String parentId, String groupId, PageCondition pageCondition, boolean groupTreeSearch) throws DataAccessException {
	String sql = "SELECT ID FROM PARAM_PARAM WHERE ID <> PARENTID ";
	StringBuffer sb = new StringBuffer();
	// 若parentId有效，则添加以下条件：
    if (parentId != null && !parentId.equals("")) {
      // Same inlining as the paged root query, with literals escaped by escapeSql because fetch
      // takes only the SQL text.
      sb.append(" AND ( PARENTID='").append(escapeSql(parentId)).append("')");
    }
    
    // 若GroupId有效，则添加以下条件：
    if (groupId != null && !groupId.equals("")) {
	  if (!groupTreeSearch) {
        sb.append(" AND ( GROUPID='").append(escapeSql(groupId)).append("')");
      } else {
          // 获取group树型结构的下层子结点
	        StringBuffer descent = new StringBuffer();
	        // Fills descent with the quoted descendant IDs, which are placed after the group's own
	        // literal in the IN list.
	        getGroupDescentant(groupId, descent);
	    	sb.append(" AND GROUPID IN ('").append(escapeSql(groupId)).append("'").append(descent).append(")");
      }
	}
	
	// 将条件汇集到sql语句中
	sql = sql + sb.toString();
	
	// The builder maps each fetched row to its ID string, so the page holds IDs only.
	PageResult pageResult = JDBCConnectionManager.getDataSource().fetch(sql, "DISPLAYORDER", pageCondition, true, new ObjectBuilder() {
	    public Object build(ResultSet rs) throws DataAccessException {
	        try {
				return rs.getString("ID");
			} catch (SQLException ex) {
				throw new DataAccessException(ex);
			}
	    }
	});
    
    return pageResult;
  }
  
  /**
   * ParamManagerBase的JDBC具体实现，获取根节点结构Ids
   */
  public Iterator getRootParamIdsByGroup(String paramClassId, String groupId)
    throws DataAccessException {
    ArrayList paramIds = new ArrayList();
    
        try {
            Connection connection = JDBCConnectionManager.getConnection();
            PreparedStatement stmt =
              connection.prepareStatement(QUERY_PARAM_IDS_BY_CLASSID_GROUPID);
            // Unlike the filter-building methods, empty or null values are not skipped here. A
            // null binds SQL NULL, and CLASSID = NULL matches no row.
            stmt.setString(1, paramClassId);
            stmt.setString(2, groupId);
            
            ResultSet rs = stmt.executeQuery();

            while (rs.next()) {
               paramIds.add(rs.getString("ID"));
            }

            stmt.close();

        } catch (SQLException sqle) {
          throw new DataAccessException(sqle);
      } 

    return paramIds.iterator();
  }

  /**
   * ParamManagerBase的JDBC具体实现，获取子结构Ids
   */
  public Iterator getChildrenIds(String parentId)
    throws DataAccessException {
    ArrayList paramIds = new ArrayList();
    try {
        Connection connection = JDBCConnectionManager.getConnection();
        PreparedStatement stmt =
            connection.prepareStatement(QUERY_PARAM_CHILDREN_IDS);
      
            // The parent ID is bound as given. A null matches no row, because PARENTID = NULL is
            // never true in SQL.
            stmt.setString(1, parentId);
            ResultSet rs = stmt.executeQuery();

          while (rs.next()) {
            paramIds.add(rs.getString("ID"));
          }

         stmt.close();
    } catch (SQLException sqle) {
      throw new DataAccessException(sqle);
    }

    return paramIds.iterator();
  }
  
  /**
   * ParamManagerBase的JDBC具体实现，获取子结构Ids
   */
  public Iterator getChildrenIdsByGroup(String parentId, String groupId)
    throws DataAccessException {
    ArrayList paramIds = new ArrayList();
    try {
        Connection connection = JDBCConnectionManager.getConnection();
        PreparedStatement stmt =
            connection.prepareStatement(QUERY_PARAM_CHILDREN_IDS_BY_GROUP);
      
            stmt.setString(1, parentId);
            // The parent is bound at placeholder 1 and the group at placeholder 2, matching
            // QUERY_PARAM_CHILDREN_IDS_BY_GROUP.
            stmt.setString(2, groupId);
            ResultSet rs = stmt.executeQuery();

          while (rs.next()) {
            paramIds.add(rs.getString("ID"));
          }

         stmt.close();
    } catch (SQLException sqle) {
      throw new DataAccessException(sqle);
    }

    return paramIds.iterator();
  }

	/**
	 * 添加该groupId的树型下级子结点的查询参数，
	 * 注意：此方法包含递归调用。
	 */
	private void appendGroupDescentant(String groupId, StringBuffer sqlStr, ArrayList params) throws DataAccessException {
		Iterator childrenIds = null;
		try {
			// Asks the RBAC group manager for the direct children of one group, and wraps its
			// RBACException as a DataAccessException.
			childrenIds = RBACManagerFactoryBase.getRBACManagerFactory().getGroupManager().getChildrenIds(groupId);
		} catch (RBACException ex) {
			throw new DataAccessException(ex);
		}

		// Walks depth first, appending each child before that child's own subtree. For g1 with
		// children g2 (whose child is g4) and g3, the values come out as g2, g4, g3. The recursion
		// stops at groups that have no children.
		while (childrenIds.hasNext()) {
			String childId = (String) childrenIds.next();
			sqlStr.append(",?");
			params.add(childId);
			appendGroupDescentant(childId, sqlStr, params);
		}
	}

	/**
	 * 获取该groupId的树型下级子结点，
	 * 注意：此方法包含递归调用。
	 */
	private void getGroupDescentant(String groupId, StringBuffer sqlStr) throws DataAccessException {
		Iterator childrenIds = null;
		try {
			childrenIds = RBACManagerFactoryBase.getRBACManagerFactory().getGroupManager().getChildrenIds(groupId);
		} catch (RBACException ex) {
			throw new DataAccessException(ex);
		} 

		while (childrenIds.hasNext()) {
			String childId = (String) childrenIds.next();
			// Each descendant is escaped, quoted and prefixed with a comma, so the text fits
			// straight after the caller's opening literal inside the IN list.
			sqlStr.append(",'").append(escapeSql(childId)).append("'");
			getGroupDescentant(childId, sqlStr);
		}
	}

	  
}
