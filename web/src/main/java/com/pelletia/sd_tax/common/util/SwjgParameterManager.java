/*
 * Lists the codes and names from fxyj.VIEW_SWJG_CXTJ that fall under the caller's group, as valid
 * parameter entries with an empty filter value. The first condition names the group. Its code,
 * trimmed and padded to odd length, becomes a LIKE prefix. Each matching code is cut to its first
 * 11 characters for the entry's id and code.
 */
package com.pelletia.sd_tax.common.util;

import com.pelletia.commons.datasource.jdbc.JDBCDataSource;
import com.pelletia.commons.param.ParameterDataSet;
import com.pelletia.commons.param.base.BaseParameterManager;
import com.pelletia.commons.param.base.DefaultParameter;
import com.pelletia.commons.param.base.DefaultParameterDataSet;
import com.pelletia.commons.param.config.SQLParameterConfig;
import com.pelletia.exception.DataAccessException;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.base.BaseGroup;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class SwjgParameterManager extends BaseParameterManager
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

        try
        {
            String swjgdm ="";
            // conditions must hold the group key at index 0. Only SQLException,
            // UnsupportedEncodingException and RBACException are wrapped as DataAccessException,
            // so a null or empty list throws an unchecked exception that passes through as it is.
            String suserID = (String)(conditions.get(0));
            BaseGroup baseGroup = (BaseGroup) BaseGroup.getGroup(suserID);
            swjgdm = baseGroup.getCode();
            swjgdm = com.pelletia.util.StringUtil.trimStringNumberRightZero(swjgdm);

            // Example: if trimming leaves "1234", it becomes "12340" and the query matches codes
            // starting with "12340"; an odd-length result such as "123" is used as it is.
            if (swjgdm.length()%2==0){
                swjgdm+="0";
            }

            String sql = "select swjgdm,swjgmc from fxyj.VIEW_SWJG_CXTJ " +
            "where swjgdm like ?";

            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, swjgdm + "%");
            result = pstmt.executeQuery();

            DefaultParameterDataSet dataset = new DefaultParameterDataSet();

            while(result.next())
            {
                String swjgdm2 = result.getString(1);//代码
                // The name's characters are turned back into ISO-8859-1 bytes and then decoded as
                // GBK; column 2 must not be null.
                String swjgmc = new String(result.getString(2).getBytes("8859_1"),"GBK");//名称
                DefaultParameter parameter = new DefaultParameter();
                // Each code needs at least 11 characters. Because id and code keep only the first
                // 11, codes that differ only after that produce entries with the same id.
                parameter.setId(swjgdm2.substring(0,11));
                parameter.setCode(swjgdm2.substring(0,11));
                parameter.setName(swjgmc);
                parameter.setValid(true);
                parameter.setFilterValue("");
                dataset.addParameter(parameter);
            }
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
        catch(RBACException e)
        {
            throw new DataAccessException(e);
        }
        finally
        {
            // Resources are closed on every path, and close failures are ignored. The connection
            // belongs to the data source's scope, which releases it.
            try
            {
                if(result!=null){result.close();result=null;}
                if(pstmt!=null){pstmt.close();pstmt=null;}
            }catch(Exception ek){}
        }
    }
}
