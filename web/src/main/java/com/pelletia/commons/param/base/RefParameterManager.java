/*
 * Serves a type whose items come from another configured type. It adds its own fixed conditions
 * and asks the factory for the referenced type's result set.
 */
package com.pelletia.commons.param.base;

import com.pelletia.commons.param.ParameterDataSet;
import com.pelletia.commons.param.ParameterException;
import com.pelletia.commons.param.config.RefParameterConfig;
import com.pelletia.exception.DataAccessException;
import com.pelletia.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *<p>实现引用参数的查询功能</p>
 */
public class RefParameterManager extends BaseParameterManager {
    /**
     *<p>按条件返回项目集合</p>
     *@param conditionValues List<String>
     *参数0..n:各条件查询时所需要的相关参数,如果类型E和类型F都需要相同的
     *         参数“1234”，则传入也必须为相同的值
     *@return ParameterDataSet
     *@throws DataAccessException
     */
    public ParameterDataSet getParameterDataSet(List conditionValues) throws DataAccessException {
        RefParameterConfig config = (RefParameterConfig) this.getParameterConfig();
        // 添加过滤条件
        if (config.getCondition() != null) {
            if (conditionValues == null) {
                conditionValues = new ArrayList();
            }
            // Conditions from the configuration, split on ";", go before the caller's values, and
            // the caller's list is changed in place. For example, condition "A;B" with ["1"] gives
            // ["A","B","1"].
            conditionValues.addAll(0, StringUtil.splitString(config.getCondition(), ";"));
        }

        try {
            ParameterDataSet dataSet = ParameterDataSetFactory.getParameterDataSetFactory()
                .getParamDataSet(config.getType(), conditionValues);
            return dataSet;
        }
        catch (ParameterException ex) {
            // Factory failures are rethrown as DataAccessException to match the manager contract.
            throw new DataAccessException(ex);
        }
    }
}
