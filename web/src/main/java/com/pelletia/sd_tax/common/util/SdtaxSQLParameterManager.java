/*
 * Loads parameter entries with the SQL from the parameter configuration, binding any conditions to
 * its placeholders in order. Each result row becomes one entry read by column position, so the
 * configured SQL must select id, code, name, filter value and valid flag in that order.
 */
package com.pelletia.sd_tax.common.util;

import com.pelletia.commons.datasource.jdbc.JDBCDataSource;
import com.pelletia.commons.param.ParameterDataSet;
import com.pelletia.commons.param.base.BaseParameterManager;
import com.pelletia.commons.param.base.DefaultParameter;
import com.pelletia.commons.param.base.DefaultParameterDataSet;
import com.pelletia.commons.param.config.SQLParameterConfig;
import com.pelletia.exception.DataAccessException;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class SdtaxSQLParameterManager extends BaseParameterManager
{
  public ParameterDataSet getParameterDataSet(List conditions)
  throws DataAccessException
  {
    SQLParameterConfig sqlParameterConfig = (SQLParameterConfig) getParameterConfig();

    JDBCDataSource jdbcDataSource = JDBCDataSource.getJDBCDataSource(sqlParameterConfig.getDataSource());
    Connection conn = jdbcDataSource.getConnection();

    PreparedStatement ps = null;
    ResultSet rs = null;
    try {

      // With no conditions the placeholders cannot be bound, so the WHERE clause and everything
      // after it is dropped. Example: "select a,b,c,d,e from t where x=?" runs as "select
      // a,b,c,d,e from t". The search lowercases the SQL, so any case of the keyword matches, but
      // only with a space on each side.
      if(conditions == null || conditions.size() <=0 )
      {
          //参数过滤功能没有传递过滤值的情况下 ，取表的全部数据
          String sql  = sqlParameterConfig.getSqlStr();
          //如果Sql中有参数 ，需要先去掉
          if(sql.indexOf("?")> 0)
          {
              int post = sql.toLowerCase().indexOf(" where ");
              if(post != -1)
                  sql = sql.substring(0,post);
          }
          ps = conn.prepareStatement(sql);

      } else {
        //参数过滤功能传递了过滤值的情况下，按要求进行取值
        ps = conn.prepareStatement(sqlParameterConfig.getSqlStr());
        // Condition i is bound to placeholder i+1. Each element must be a String, and the list
        // should supply one value per placeholder.
        for(int i=0;i< conditions.size();i++)
          ps.setString(i + 1,(String) conditions.get(i));
      }
      rs = ps.executeQuery();

      DefaultParameterDataSet defaultParameterDataSet = new DefaultParameterDataSet();

      while (rs.next()) {
        DefaultParameter defaultParameter = new DefaultParameter();
        //sql中定注意字段的名称和出现的顺序。此处取不到的字段就不要定义出来
        defaultParameter.setId(rs.getString(1));
        defaultParameter.setCode(rs.getString(2));
        // The name's characters are turned back into ISO-8859-1 bytes and then decoded as GBK;
        // column 3 must not be null.
        defaultParameter.setName(new String(rs.getString(3).getBytes("8859_1"),"GBK"));
        String rsString = rs.getString(4);
        // The filter value is set only when column 4 is neither null nor empty.
        if(!(rsString==null||rsString.equals(""))){
            defaultParameter.setFilterValue(rs.getString(4));
        }
        // Valid is true only when column 5 holds exactly "true"; null or any other text gives
        // false.
        defaultParameter.setValid("true".equals(rs.getString(5)));
        defaultParameterDataSet.addParameter(defaultParameter);
      }
      // These are closed again in finally; closing a JDBC object that is already closed has no
      // effect.
      rs.close();
      ps.close();
      return defaultParameterDataSet;
    } catch (SQLException ex) {
      throw new DataAccessException(ex);
    }catch(UnsupportedEncodingException e){
        throw new DataAccessException(e);
    } finally {
      try { if (rs != null) rs.close(); } catch (SQLException e) { }
      try { if (ps != null) ps.close(); } catch (SQLException e) { }
    }
  }
}
