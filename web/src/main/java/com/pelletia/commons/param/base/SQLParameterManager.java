/*
 * Runs the configured SQL on the configured JDBC data source and turns each row into a
 * DefaultParameter. Column 1 is the id, 2 the code, 3 the name, 4 an optional filter value and 5
 * the valid flag. Condition values are bound to the statement's placeholders in order. Without
 * them, the SQL from its WHERE onward is cut off. The name can be re-decoded between two charsets
 * named in the configuration attributes.
 */
package com.pelletia.commons.param.base;

import com.pelletia.commons.datasource.jdbc.JDBCDataSource;
import com.pelletia.commons.param.ParameterDataSet;
import com.pelletia.commons.param.config.SQLParameterConfig;
import com.pelletia.exception.DataAccessException;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * 编码表参数类
 */
public class SQLParameterManager
    extends BaseParameterManager {
    /**
     * 获取参数项目列表
     * @param conditionValues List 对于本项目可以为null
     * @return ParameterDataSet
     * @throws DataAccessException
     */
    public ParameterDataSet getParameterDataSet(List conditionValues) throws
        DataAccessException {
        SQLParameterConfig config = (SQLParameterConfig) getParameterConfig();
        JDBCDataSource ds = JDBCDataSource.getJDBCDataSource(config.getDataSource());
        Connection con = ds.getConnection();
        PreparedStatement prepareStatement = null;
        ResultSet resultSet = null;
        try {
            //能使用传入的可变化条件(WHERE之后的条件)
            if (conditionValues != null && conditionValues.size() > 0) {
                // The list must supply one value for each placeholder; values are bound in order
                // to indexes 1, 2 and so on.
                prepareStatement = con.prepareStatement(config.getSqlStr());
                for (int i = 0; i < conditionValues.size(); i++) {
                    prepareStatement.setObject(i + 1, (String) conditionValues.get(i));
                }
            }
            //或则只能忽略原本SQLCon配置的WHERE可变化条件
            else {
                //不能使用可变化条件,以传入conditionValues为准
                String sqlStr = config.getSqlStr();
                // The text from " where " (any case, with surrounding spaces) is removed only when
                // a "?" appears after the first character. For example, "select id,code,name from
                // t WHERE k = ?" becomes "select id,code,name from t". Clauses after WHERE, such
                // as ORDER BY, are removed as well.
                if (sqlStr.indexOf("?") > 0) {
                    int whereIndex = sqlStr.toLowerCase().indexOf(" where ");
                    if (whereIndex != -1) {
                        sqlStr = sqlStr.substring(0, whereIndex);
                    }
                }
                prepareStatement = con.prepareStatement(sqlStr);
            }

            //这里判断是否有编码转换
            String originCharset = (String) config.getAttribute("originCharset");
            String targetCharset = (String) config.getAttribute("targetCharset");
            boolean hasCharsetConvert = false;
            // Conversion runs only when both charset attributes are non-blank.
            if (originCharset != null && !originCharset.trim().equals("") &&
                targetCharset != null && !targetCharset.trim().equals("")) {
                hasCharsetConvert = true;
            }

            resultSet = prepareStatement.executeQuery();
            DefaultParameterDataSet dataSet = new DefaultParameterDataSet();

            while (resultSet.next()) {
                DefaultParameter parameter = new DefaultParameter();
                parameter.setId(resultSet.getString(1));
                parameter.setCode(resultSet.getString(2));
                String name = resultSet.getString(3);
                if (hasCharsetConvert && name != null) {
                    try {
                        // Encodes the name's characters in the origin charset and decodes those
                        // bytes as the target charset. An unknown charset name becomes an
                        // SQLException, and so a DataAccessException.
                        name = new String(name.getBytes(originCharset),
                                          targetCharset);
                    }
                    catch (UnsupportedEncodingException codingEx) {
                        throw new SQLException(codingEx.toString());
                    }
                }
                parameter.setName(name);
                //判断二次过滤是否配置
                String filterValue = resultSet.getString(4);
                // A null or empty column 4 leaves the filter value null.
                if (filterValue != null && !filterValue.equals("")) {
                    parameter.setFilterValue(resultSet.getString(4));
                }

                // Valid becomes true only when column 5 is exactly "true". Any other value,
                // including null, sets it false.
                parameter.setValid("true".equals(resultSet.getString(5)));
                dataSet.addParameter(parameter);
            }
            // These are also closed in the finally block, which releases them when an exception
            // cuts the loop short; close errors there are ignored.
            resultSet.close();
            prepareStatement.close();
            return dataSet;
        }
        catch (SQLException ex) {
            throw new DataAccessException(ex);
        }
        finally {
            try {
                if (resultSet != null) {
                    resultSet.close();
                }
            }
            catch (SQLException closeEx) {
            }
            try {
                if (prepareStatement != null) {
                    prepareStatement.close();
                }
            }
            catch (SQLException closeEx) {
            }
        }
    }
}
