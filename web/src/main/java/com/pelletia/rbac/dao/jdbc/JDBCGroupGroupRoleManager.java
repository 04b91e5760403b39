/*
 * Stores and queries grants in RBAC_GROUP_GROUP_ROLE, whose rows hold five string columns:
 * GRANTEDGROUPID, GRANTORID, GROUPID, ROLEID and TYPE. exist, get and remove share one
 * query-by-example scheme: buildWhereClause turns each non-empty field of the given GroupGroupRole
 * into an "AND column=?" condition after a fixed "WHERE 1=1" and collects the values in the same
 * order, then setParameters binds them by position. add calls exist with the new object as the
 * example before inserting. Every operation uses the default connection.
 */
package com.pelletia.rbac.dao.jdbc;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectAlreadyExistException;
import com.pelletia.rbac.dao.GroupGroupRole;
import com.pelletia.rbac.dao.GroupGroupRoleManagerBase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JDBCGroupGroupRoleManager extends GroupGroupRoleManagerBase {

	public void add(GroupGroupRole groupGroupRole) 
  	  throws DataAccessException,ObjectAlreadyExistException {
    // Since exist skips empty fields, this check is broader than an exact match; e.g. a new grant
    // with TYPE "" counts as existing when any row matches the other four fields, whatever its
    // TYPE.
    if(exist(groupGroupRole)){
      throw new ObjectAlreadyExistException( new StringBuffer("GroupGroupRole identified by'")
         .append(groupGroupRole.toString()).append("' already exist").toString());
    }

    StringBuffer insertStr = new StringBuffer("INSERT INTO "
                                              + "RBAC_GROUP_GROUP_ROLE "
                                              + "(GRANTEDGROUPID,GRANTORID,GROUPID,ROLEID,TYPE) VALUES ");
    // The five placeholders are bound below in the column order listed above.
    insertStr.append("(?,?,?,?,?)");

    try {
      Connection connection = JDBCConnectionManager.getConnection();
      PreparedStatement stmt = connection.prepareStatement(insertStr.toString());
      try {
        stmt.setString(1, groupGroupRole.getGrantedGroupId());
        stmt.setString(2, groupGroupRole.getGrantorId());
        stmt.setString(3, groupGroupRole.getGroupId());
        stmt.setString(4, groupGroupRole.getRoleId());
        stmt.setString(5, groupGroupRole.getType());
        stmt.executeUpdate();
      } finally {
        stmt.close();
      }
    }
    catch (SQLException sqle) {
      throw new DataAccessException(sqle);
    }
  }//public void add()


  /**
   * 生成查询条件，非空字段的取值按顺序放入params，供绑定参数使用。
   */
  private String buildWhereClause(GroupGroupRole groupGroupRole, List params){
  	// Every field must be non-null, since equals is called on each, and an empty string means no
  	// filter on that column; e.g. GROUPID "g1" and ROLEID "r1" with the rest empty give " AND
  	// GROUPID=? AND  ROLEID=?" and params ["g1", "r1"].
  	StringBuffer queryGroupGroupRole=new StringBuffer("");
  	if (!groupGroupRole.getGrantedGroupId().equals("")) {
      queryGroupGroupRole.append(" AND  GRANTEDGROUPID=?");
      params.add(groupGroupRole.getGrantedGroupId());
    }
    if (!groupGroupRole.getGrantorId().equals("")) {
      queryGroupGroupRole.append(" AND  GRANTORID=?");
      params.add(groupGroupRole.getGrantorId());
    }
    if (!groupGroupRole.getGroupId().equals("")) {
    queryGroupGroupRole.append(" AND  GROUPID=?");
    params.add(groupGroupRole.getGroupId());
    }
    if (!groupGroupRole.getRoleId().equals("")) {
      queryGroupGroupRole.append(" AND  ROLEID=?");
      params.add(groupGroupRole.getRoleId());
    }
    if (!groupGroupRole.getType().equals("")) {
    queryGroupGroupRole.append(" AND  TYPE=?");
    params.add(groupGroupRole.getType());
    }
    return queryGroupGroupRole.toString();
  }//private String buildWhereClause(GroupGroupRole groupGroupRole, List params)

  /**
   * Binds params to placeholders 1..n in list order, which matches the order buildWhereClause
   * appended conditions, so the list must come from the same call that built the SQL.
   */
  private void setParameters(PreparedStatement stmt, List params) throws SQLException {
    for (int i = 0; i < params.size(); i++) {
      stmt.setString(i + 1, (String) params.get(i));
    }
  }

  public boolean exist(GroupGroupRole groupGroupRole)   
  	       throws DataAccessException{
    try {
      Connection connection = JDBCConnectionManager.getConnection();
      List params = new ArrayList();
      StringBuffer existStr = new StringBuffer("SELECT COUNT(*) FROM "
                                               +
                                               "RBAC_GROUP_GROUP_ROLE WHERE 1=1 ");
      // "WHERE 1=1" lets every condition start with AND, so the statement stays valid whether zero
      // or all five fields are set.
      existStr.append(buildWhereClause(groupGroupRole, params));

      PreparedStatement stmt = connection.prepareStatement(existStr.toString());
      try {
        setParameters(stmt, params);
        ResultSet rs = stmt.executeQuery();
        try {
          boolean exist = false;
          // COUNT(*) returns one row, and any count above zero means at least one matching grant.
          if(rs.next()&&rs.getInt(1)>0){
          	exist = true;
          }
          return exist;
        } finally {
          rs.close();
        }
      } finally {
        stmt.close();
      }
    }
    catch (SQLException sqle) {
      throw new DataAccessException(sqle);
    }
  }//public boolean exist() throws DataAccessException
  public Iterator get(GroupGroupRole groupGroupRole)   
  		throws DataAccessException {
  	// Rows are collected into a list so the statement and result set can be closed before the
  	// caller iterates.
  	ArrayList groupGroupRoles=new ArrayList();
  	List params = new ArrayList();
    StringBuffer queryGroupGroupRole = new StringBuffer("SELECT "
                                                        +
                                                        "GRANTEDGROUPID,GRANTORID,GROUPID,ROLEID,TYPE FROM "

                                                        +
                                                        "RBAC_GROUP_GROUP_ROLE  WHERE 1=1 ");
    queryGroupGroupRole.append(buildWhereClause(groupGroupRole, params));

    try {
      Connection connection = JDBCConnectionManager.getConnection();
      PreparedStatement stmt = connection.prepareStatement(queryGroupGroupRole.toString());
      try {
      setParameters(stmt, params);
      ResultSet rs = stmt.executeQuery();
      try {
      GroupGroupRole groupGroupRoleResult = null;
      while (rs.next()) {
        groupGroupRoleResult = new GroupGroupRole();
        // Column values are copied as read, without trimming.
        groupGroupRoleResult.setGrantedGroupId(rs.getString("GRANTEDGROUPID"));
        groupGroupRoleResult.setGrantorId(rs.getString("GRANTORID"));
        groupGroupRoleResult.setGroupId(rs.getString("GROUPID"));
        groupGroupRoleResult.setRoleId(rs.getString("ROLEID"));
        groupGroupRoleResult.setType(rs.getString("TYPE"));
        groupGroupRoles.add(groupGroupRoleResult);
      }

      } finally {
        rs.close();
      }
      } finally {
        stmt.close();
      }
    }
    catch (SQLException sqle) {
      throw new DataAccessException(sqle);
    }

    // With no matching rows the returned iterator is simply empty.
    return groupGroupRoles.iterator();
  }//public Iterator get()

	
  public void remove(GroupGroupRole groupGroupRole)
   	throws DataAccessException {
   try {
      Connection connection = JDBCConnectionManager.getConnection();
      List params = new ArrayList();
      StringBuffer deleteStr = new StringBuffer("DELETE FROM "
                                              + "RBAC_GROUP_GROUP_ROLE WHERE 1=1 ");
      // When every field is empty no condition is added, so the delete removes every row in
      // RBAC_GROUP_GROUP_ROLE.
      deleteStr.append(buildWhereClause(groupGroupRole, params));
      PreparedStatement stmt = connection.prepareStatement(deleteStr.toString());
      try {
        setParameters(stmt, params);
        stmt.executeUpdate();
      } finally {
        stmt.close();
      }
    }
    catch (SQLException sqle) {
      throw new DataAccessException(sqle);
    }
  }//public void remove()
  

}
