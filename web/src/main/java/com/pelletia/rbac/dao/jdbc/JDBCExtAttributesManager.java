/*
 * Reads and writes a secured object's extended attributes as columns of the table named by
 * getType(), with one row per object keyed by ID. The names from getExtendFieldNames() serve both
 * as column names in the generated SQL and as map keys, so every name must match a column of that
 * table. The SELECT text is built once and cached in a field, while the UPDATE text is rebuilt on
 * each call; removeExtAttritutes returns without touching the database.
 */
package com.pelletia.rbac.dao.jdbc;

import com.pelletia.exception.DataAccessException;
import com.pelletia.rbac.dao.ExtAttributesManagerBase;
import com.pelletia.util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *
 * JDBC 的扩展属性管理类(Manager)，有关本方法的详细文档请参见本包父类<code>ExtAttributesManagerBase</code> .
 *
 */

public class JDBCExtAttributesManager
	extends ExtAttributesManagerBase{

  /**
   * 查询扩展属性的语句串，将在方法<code>getExtAttributeQueryString()</code>中被加载。
   */
  private String QUERY_EXT_ATTRIBUTE = null;


  /**
   * User and group types are served by the group-user connection and every other type by the
   * default connection, so one class can address tables reached through either source.
   */
  private Connection getConnection() throws DataAccessException {
 	  if("RBAC_USER".equals(this.getType())||"RBAC_GROUP".equals(this.getType()))
   	 	return JDBCConnectionManager.getGroupUserConnection();
 	  else
 	    return  JDBCConnectionManager.getConnection();
  }
  
  /**
   * 产生查询扩展属性的sql语句串
   */
  public String getExtAttributeQueryString() {
  	 // The text is built on the first call and reused for the life of the instance.
  	 if(QUERY_EXT_ATTRIBUTE!=null) return QUERY_EXT_ATTRIBUTE;


  	 Iterator it = this.getExtendFieldNames(); 
  	 StringBuffer queryAllString=new StringBuffer("SELECT ");
  	 int i=0;
  	 
  	 // Only the first name goes in without a leading comma; e.g. fields NAME and EMAIL on type
  	 // RBAC_ROLE give "SELECT NAME,EMAIL FROM RBAC_ROLE WHERE ID=? ".
  	 while(it.hasNext()){
  	 	  if(i!=0)
  	 	  	 queryAllString.append(","+it.next());
  	 	  else
  	 	  	 queryAllString.append(it.next());
  	 	   i++;
    }
  	queryAllString.append(" FROM "+this.getType()+" WHERE ID=? ");
  	
  	QUERY_EXT_ATTRIBUTE=queryAllString.toString();
    return QUERY_EXT_ATTRIBUTE; 
  } //public String getExtAttributeQueryString()

    /**
     * 该方法获取指定的required_id（如roleid, userid, groupid）的安全对象的extend fields values（要求扩展属性所在表的每个字段都是varchar类型）
     * @param objectId 该扩展属性在对应表中的主键值（指出哪条记录）
     * @return 一个置入了该安全对象扩展属性的<code>Map</code>实例,若该对象没有对应的扩展属性值,则返回null
     * @throws DataAccessException 当扩展属性获取的过程中抛出异常时,一般为操作数据库失败时抛出此异常
     */
  public Map getExtAttributes(String objectId)
      throws DataAccessException {
  	   // With no extend fields there is no column to select, so the database is not touched.
  	   if(!this.getExtendFieldNames().hasNext()) return new HashMap();

  	   Map result = null;
     try{
          Connection connection = getConnection();
  	  PreparedStatement stmt = connection.prepareStatement(
        			getExtAttributeQueryString());
      try {

    	  
  	  stmt.setString(1,objectId);
   	  ResultSet rs = stmt.executeQuery();
 
   	  // Only the first matching row is read; when no row has this ID, result stays null rather
   	  // than becoming an empty map.
   	  if(rs.next()){
  	    result = new HashMap();
  	      
    	  Iterator it = this.getExtendFieldNames();

    	  while(it.hasNext()){
    	  	 String extendFieldName = (String)it.next();

    	  	 // Values are fetched by column label equal to the field name, so a name missing from
    	  	 // the table makes getString throw, and that SQLException is wrapped below.
    	  	 String extendFieldNameValue = StringUtil.trim(rs.getString(extendFieldName));
    	  	 result.put(extendFieldName,extendFieldNameValue);
    	  }

      }
    	  
    
      rs.close();
      return result;
      } finally {
        stmt.close();
      }
    } catch (SQLException sqle){
      throw new DataAccessException(sqle);
    }
  }//public Map getExtAttributes(String objectId)throws DataAccessException

    public void removeExtAttritutes(String objectId) {
  	   return;
    }//public void removeExtAttritutes(String objectId)


  /**
   * 更新指定对象在对应表中的扩展属性。
   */
  public void updateExtAttributes(String objectId,Map attibutes) //roleId,...
  	      throws DataAccessException{
  	Iterator  it = this.getExtendFieldNames();
  	if(!it.hasNext()) return;

  	  StringBuffer updateExtAttributesStr = new StringBuffer(" UPDATE ");
  	  List values = new ArrayList();
  	
      updateExtAttributesStr.append(this.getType()).append(" SET ");

  	  while(it.hasNext()){
  	    String extendFieldName = (String)it.next();
  	    // Values are looked up by field name, so map keys that are not extend fields are ignored.
  	    String extendFieldNameValue = StringUtil.trim((String)attibutes.get(extendFieldName));

  	  	updateExtAttributesStr.append((new StringBuffer().append(extendFieldName).append("=?,")).toString());
  	  	values.add(extendFieldNameValue);
  	  }

  	  // The trailing comma of the last "name=?," is cut before WHERE is appended; e.g. NAME and
  	  // EMAIL on RBAC_ROLE give " UPDATE RBAC_ROLE SET NAME=?,EMAIL=? WHERE ID=?".
  	  String updateSql = (new StringBuffer(updateExtAttributesStr.substring(0,updateExtAttributesStr.length()-1)).append(
         " WHERE ID=?")).toString();


      
  	  Connection connection = getConnection();
      try{
        PreparedStatement statement = connection.prepareStatement(updateSql);
        try {
        // Placeholders follow the order the names were appended, so values index i binds to
        // position i+1, and objectId takes the last position, 3 in the two-field example.
        for(int i=0;i<values.size();i++){
          statement.setString(i+1,(String)values.get(i));
        }
        statement.setString(values.size()+1,objectId);
        statement.executeUpdate();
        return;
        } finally {
          statement.close();
        }
      }catch(SQLException ex){
        throw new DataAccessException(ex);
      }
  }//public void updateExtAttributes()

}
