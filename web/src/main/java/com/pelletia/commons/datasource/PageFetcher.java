package com.pelletia.commons.datasource;

import com.pelletia.exception.DataAccessException;
import com.pelletia.util.ObjectFetch;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

public interface PageFetcher {

    /**
     * 给出外部条件，获取内部条件，并根据条件获取结果，并封装为pageResult返回
     * @param dataSourceName 数据源表示
     * @param localSql 本地sql特征
     * @param condition PageCondition 外部查询条件
     * @param builder ObjectBuilder 将datasource结果转换为对应java对象
     * @throws DataAccessException
     */
    PageResult fetch(String dataSourceName, String localSql, PageCondition condition, ObjectBuilder builder) throws DataAccessException;

    /**
     * Same as above, but results come from the given ObjectFetch instead of local SQL and an
     * ObjectBuilder.
     */
    PageResult fetch(String dataSourceName, PageCondition condition, ObjectFetch invoker) throws DataAccessException;
}
