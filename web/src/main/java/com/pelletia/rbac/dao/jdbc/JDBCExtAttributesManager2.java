/*
 * Keeps extended attributes as name-value rows in the shared RBAC_EXT_ATTRIBUTES table, each row
 * tagged with the object's ID and with getType() as OBJECTTYPE, so objects of different types with
 * the same ID do not mix. Reading gathers every row for that ID and type into a map. Updating
 * first deletes all rows for the pair through removeExtAttritutes and then inserts one row per map
 * entry in a single batch, so the stored names are exactly the keys of the caller's map.
 */
package com.pelletia.rbac.dao.jdbc;

import com.pelletia.exception.DataAccessException;
import com.pelletia.rbac.dao.ExtAttributesManagerBase;
import com.pelletia.util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JDBCExtAttributesManager2
	extends ExtAttributesManagerBase{

  /**
   * 增加扩展属性的语句串
   */
  private static final String ADD_EXT_ATTRIBUTE = " INSERT INTO RBAC_EXT_ATTRIBUTES (OBJECTID," +
    "OBJECTTYPE,ATTRNAME,ATTRVALUE) VALUES " + "(?,?,?,?)";

    /**
      * 查询扩展属性的语句串
     */
  private static final String QUERY_EXT_ATTRIBUTES = " SELECT ATTRNAME,ATTRVALUE FROM " +
      "RBAC_EXT_ATTRIBUTES WHERE OBJECTID=? AND OBJECTTYPE=?";

    /**
    * 移除扩展属性的语句串
   */
  private static final String REMOVE_EXT_ATTRIBUTES = " DELETE FROM RBAC_EXT_ATTRIBUTES WHERE OBJECTID=? AND OBJECTTYPE=?";

  /**
   * User and group types use the group-user connection; every other type uses the default
   * connection.
   */
  private Connection getConnection() throws DataAccessException {
 	  if("RBAC_USER".equals(this.getType())||"RBAC_GROUP".equals(this.getType()))
   	 	return JDBCConnectionManager.getGroupUserConnection();
 	  else
 	    return  JDBCConnectionManager.getConnection();
  }

  /**
    * 该方法获取指定的required_id（如roleid, userid, groupid）的安全对象的extend fields values
    * @param objectId 该扩展属性在对应表中的主键值（指出哪条记录）
    * @return 一个置入了该安全对象扩展属性的<code>Map</code>实例,若该对象没有对应的扩展属性值,则返回空的<code>Map</code>
    * @throws DataAccessException 当扩展属性获取的过程中抛出异常时,一般为操作数据库失败时抛出此异常
    */
  public Map getExtAttributes(String objectId)
      throws DataAccessException {

    Map result = null;
    try {
      Connection connection = getConnection();
      PreparedStatement stmt = connection.prepareStatement(QUERY_EXT_ATTRIBUTES);
      try {

      stmt.setString(1, objectId);

      // The type fills OBJECTTYPE, so only rows written by a manager of the same type are read for
      // this ID.
      stmt.setString(2, this.getType());
      ResultSet rs = stmt.executeQuery();
      // The map is created before the loop, so an object with no stored rows yields an empty map,
      // not null.
      result = new HashMap();
      while (rs.next()) {
        // Names are trimmed before use as keys; if two rows trim to the same name, the row read
        // later overwrites the earlier value.
        String extendFieldName = StringUtil.trim(rs.getString("ATTRNAME"));
        String extendFieldNameValue = StringUtil.trim(rs.getString("ATTRVALUE"));
        result.put(extendFieldName, extendFieldNameValue);
      }
      rs.close();
      return result;
      } finally {
        stmt.close();
      }
    }
    catch (SQLException sqle) {
      throw new DataAccessException(sqle);
    }
  }

    /**
     * 删除指定安全对象的全部扩展属性。
     * @param objectId 该安全对象在对应表中的主键值（指出哪条记录）
     * @throws DataAccessException 当扩展属性删除的过程中抛出异常时,一般为操作数据库失败时抛出此异常
     */
  public void removeExtAttritutes(String objectId) throws DataAccessException{
     try{
       Connection connection = getConnection();
       PreparedStatement stmt=connection.prepareStatement(REMOVE_EXT_ATTRIBUTES);
       stmt.setString(1,objectId);
       // Deletes every attribute row for this ID and type; finding no matching rows is not an
       // error.
       stmt.setString(2,this.getType());
       stmt.executeUpdate();
       stmt.close();
       return;
     }catch (SQLException sqle) {
       throw new DataAccessException(sqle);
     }
  }



  /**
   * 用给定的扩展属性替换指定安全对象原有的扩展属性。
   * @param objectId 该安全对象在对应表中的主键值（指出哪条记录）
   * @param attributes 存放要更新的扩展属性信息的<code>Map</code>实例
   * @throws DataAccessException 当扩展属性修改的过程中抛出异常时,一般为操作数据库失败时抛出此异常
   */
  public void updateExtAttributes(String objectId,Map attributes) //roleId,...
  	      throws DataAccessException{
   //删除原有扩展属性
   this.removeExtAttritutes(objectId);
   //批量插入新扩展属性
   try{
  	 Connection connection = getConnection();
  	 PreparedStatement statement = connection.prepareStatement(ADD_EXT_ATTRIBUTE);
  	 try {
  	 // Each key becomes one INSERT: all four parameters are reset for every entry before addBatch,
  	 // and executeBatch sends the rows together after the loop.
  	 Iterator it = attributes.keySet().iterator();
  	 while(it.hasNext()){
  	 	  String extendFieldName = (String)it.next();
  	 	  String extendFieldNameValue = StringUtil.trim((String)attributes.get(extendFieldName));
       statement.setString(1,objectId);
       statement.setString(2,this.getType());
  	 	  statement.setString(3,extendFieldName);
  	 	  statement.setString(4,extendFieldNameValue);
       statement.addBatch();
  	 }
  	 statement.executeBatch();
  	 return;
  	 } finally {
       statement.close();
  	 }
   }catch(SQLException ex){
  	 throw new DataAccessException(ex);
   }

  }


}
