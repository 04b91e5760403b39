/*
 * Lists users of type 'S' whose group id falls under the caller's group, as parameter entries. The
 * first condition names the group, and that group's code becomes a LIKE prefix. Each matching user
 * becomes one valid entry, with the user id as id and code, the re-decoded name, and the group id
 * as filter value. When the group code equals 13700000000, no query runs and the data set comes
 * back empty.
 */
package com.pelletia.sd_tax.common.util;

import com.pelletia.commons.datasource.jdbc.JDBCDataSource;
import com.pelletia.commons.param.ParameterDataSet;
import com.pelletia.commons.param.base.BaseParameterManager;
import com.pelletia.commons.param.base.DefaultParameter;
import com.pelletia.commons.param.base.DefaultParameterDataSet;
import com.pelletia.commons.param.config.SQLParameterConfig;
import com.pelletia.exception.DataAccessException;
import com.pelletia.rbac.base.BaseGroup;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class SgyParameterManager extends BaseParameterManager
{
    public ParameterDataSet getParameterDataSet(List conditions)
    throws DataAccessException
    {
        SQLParameterConfig sqlParameterConfig =
        (SQLParameterConfig) getParameterConfig();
        JDBCDataSource jdbcDataSource =
        JDBCDataSource
        .getJDBCDataSource(sqlParameterConfig.getDataSource());
        Connection conn = jdbcDataSource.getConnection();
        PreparedStatement pstmt = null;
        ResultSet result = null;
        DefaultParameterDataSet dataset = new DefaultParameterDataSet();
        String sql = null;

        try
        {
            String swjgdm = "";
            // conditions must hold the group key at index 0. A null or empty list, a non-String
            // key or a missing group fails here, and the last catch wraps that failure as
            // DataAccessException.
            String suserID = (String)conditions.get(0);
            BaseGroup baseGroup = (BaseGroup) BaseGroup.getGroup(suserID);
            swjgdm = baseGroup.getCode();
            if(!swjgdm.equals("13700000000"))
            {
                // After trimStringNumberRightZero, an even-length code gets one "0" appended, so
                // the prefix always has odd length. Example: "1234" becomes "12340" and matches
                // group ids starting with "12340", while "123" stays as it is.
                swjgdm = com.pelletia.util.StringUtil.trimStringNumberRightZero(swjgdm);

                if (swjgdm.length()%2==0){
                    swjgdm+="0";
                }

                sql = new StringBuffer()
                .append("select t.id,t.name,t.groupId from rbac_user t where t.type='S' ")
                .append("and t.groupid like ?")
                .toString();
                pstmt = conn.prepareStatement(sql);
                pstmt.setString(1, swjgdm + "%");
                result = pstmt.executeQuery();

                while(result.next())
                {
                    String id = result.getString(1);//代码
                    // The name's characters are turned back into ISO-8859-1 bytes and then decoded
                    // as GBK; a null name fails here.
                    String name = new String(result.getString(2).getBytes("8859_1"),"GBK");//名称
                    DefaultParameter parameter = new DefaultParameter();
                    parameter.setId(id);
                    parameter.setCode(id);
                    parameter.setName(name);
                    parameter.setValid(true);
                    // Column 3, the user's group id, becomes the filter value.
                    parameter.setFilterValue(result.getString(3));
                    dataset.addParameter(parameter);
                }
            }
            // The excluded code also reaches this line, returning the data set created before the
            // try with no entries.
            return dataset;
            }
            catch(SQLException ex)
            {
                throw new DataAccessException(ex);
            }
            catch(UnsupportedEncodingException e)
            {
                throw new DataAccessException(e);
            }
            catch(Exception e)
            {
                // Catches whatever the two catches above miss, such as a failed list access, cast
                // or group lookup, so such failures also reach the caller as DataAccessException.
                throw new DataAccessException(e);
            }
            finally
            {
                // Closing happens on every path, and close failures are ignored so they never
                // replace the result or the original exception. The connection belongs to the data
                // source's scope, which releases it.
                try
                {
                    if(result!=null){result.close();result=null;}
                    if(pstmt!=null){pstmt.close();pstmt=null;}
                }catch(Exception ek){}
            }
    }
}
