/*
 * Builds a parameter result set from the text entries of a ConfigParameterConfig, one
 * DefaultParameter per entry, kept in configuration order. Each entry is split on "|". The first
 * field gives both id and code, and the second gives the display name. A third field is read as
 * the valid flag when it is exactly "true" or "false", and otherwise as a filter value. With four
 * or more fields, the third is the flag and the fourth the filter value. The condition list passed
 * in is not used.
 */
package com.pelletia.commons.param.base;

import com.pelletia.commons.param.Parameter;
import com.pelletia.commons.param.ParameterDataSet;
import com.pelletia.commons.param.config.ConfigParameterConfig;
import com.pelletia.exception.DataAccessException;
import com.pelletia.util.StringUtil;

import java.util.Iterator;
import java.util.List;

/**
 * <p>本系统采用特殊的描述形式来描述代码参数</p>
 * <p>采用如下描述形式</p>
 * <p>代码|显示内容</p>
 */

public class ConfigParameterMananger
    extends BaseParameterManager {
    /**
     * 解析参数配置值设置到DefaultParameter中
     * @param param 配置配置值
     * @return Parameter
     */
    private DefaultParameter parseParameter(String param) {
        // A null entry, or one that splits into no fields, yields a parameter with the
        // DefaultParameter defaults: empty id, code and name, valid true, and no filter value.
        DefaultParameter parameter = new DefaultParameter();
        if (param != null) { // 配置参数不为空
            List paramList = StringUtil.splitString(param, "|");
            int listSize = paramList.size();
            if (listSize == 1) { // 不包含|
                parameter.setId( (String) paramList.get(0));
                parameter.setCode( (String) paramList.get(0));
                parameter.setName( (String) paramList.get(0));
            }
            else if (listSize == 2) { // 包含一个|
                parameter.setId( (String) paramList.get(0));
                parameter.setCode( (String) paramList.get(0));
                parameter.setName( (String) paramList.get(1));
            }
            else if (listSize == 3) { // 包含两个|
                parameter.setId( (String) paramList.get(0));
                parameter.setCode( (String) paramList.get(0));
                parameter.setName( (String) paramList.get(1));
                String str = (String) paramList.get(2);
                // Example: "01|Male|false" gives id and code "01", name "Male", valid false;
                // "01|Male|A" keeps valid true and sets filter value "A".
                if (str.equals("true") || str.equals("false")) {
                    parameter.setValid(str.equals("true"));
                }
                else {
                    parameter.setFilterValue(str);
                }
            }
            else if (listSize > 3) { // 包含两个以上|
                parameter.setId( (String) paramList.get(0));
                parameter.setCode( (String) paramList.get(0));
                parameter.setName( (String) paramList.get(1));
                // Here any third field other than "true" sets valid false, and fields after the
                // fourth are dropped.
                parameter.setValid(paramList.get(2).equals("true"));
                parameter.setFilterValue( (String) paramList.get(3));
            }
        }
        return parameter;
    }

    /**
     * 按配置的参数描述生成参数结果集
     *
     * @return ParameterDataSet
     */
    public ParameterDataSet getParameterDataSet(List conditionValuesList)
        throws DataAccessException {
        ConfigParameterConfig config = (ConfigParameterConfig) getParameterConfig();
        List desArrayList = config.getParameters();
        DefaultParameterDataSet dataSet = new DefaultParameterDataSet();
        Iterator iterator = desArrayList.iterator();
        while (iterator.hasNext()) {
            String param = (String) iterator.next();
            Parameter parameter = parseParameter(param);
            dataSet.addParameter(parameter);
        }
        return dataSet;
    }

}
