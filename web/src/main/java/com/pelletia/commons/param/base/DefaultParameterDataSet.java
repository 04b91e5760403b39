/*
 * Keeps added parameters in two views: a map keyed by id for fast lookup, and a list that holds
 * every addition in order.
 */
package com.pelletia.commons.param.base;

import com.pelletia.commons.param.Parameter;
import com.pelletia.commons.param.ParameterDataSet;
import com.pelletia.commons.param.ParameterDataSetExt;
import com.pelletia.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DefaultParameterDataSet
    implements ParameterDataSet, ParameterDataSetExt {
    // 存放ReparamMap，使用Map存储目的是为了提高效率
    private Map parameterMap = new LinkedHashMap();
    // 存放ReparamList，使用List存储目的是为了能保持有序性
    private List parameterList;

    /**
     * 构造函数
     */
    public DefaultParameterDataSet() {
        parameterList = new ArrayList();
    }

    /**
     * 添加通用参数对象到结果集中
     * @param parameter Parameter
     */
    public void addParameter(Parameter parameter) {
        // On a duplicate id, the map keeps only the latest parameter at the key's original
        // position, while the list keeps both. So getParameters and getParameters2 can return
        // different counts.
        parameterMap.put(parameter.getId(), parameter);
        parameterList.add(parameter);
    }

    /**
     * 返回指定参数
     * @param id String 指定取得参数的项目
     * @return Parameter
     */
    public Parameter getParameter(String id) {
        // The id is trimmed to match stored ids, since the DefaultParameter setters trim theirs.
        String strId = StringUtil.trim(id);
        return (Parameter) parameterMap.get(strId);
    }

    /**
     * 返回所有的参数
     * @return Iterator
     */
    public Iterator getParameters() {
        return parameterMap.values().iterator();
    }

    /**
     *返回有序的参数
     * @return Iterator
     */
    public Iterator getParameters2() {
        return parameterList.iterator();
    }
}
