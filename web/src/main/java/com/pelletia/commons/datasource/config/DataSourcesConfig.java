/*
 * Keeps named DataSourceConfig entries in an insertion-ordered map. As each entry is stored
 * through add or setDataSourcesConfig, its name is set to the text of its key, so getName on a
 * config matches the key it is looked up by. A shared instance is fetched once from the Config
 * bean "datasources" and cached statically.
 */
package com.pelletia.commons.datasource.config;

import com.pelletia.commons.config.Config;
import com.pelletia.exception.ExceptionUtil;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 *
 * <p>Title: commons</p>
 *
 * <p>Description: 实现数据源组配置类</p>
 *
 */

public class DataSourcesConfig {
  private static DataSourcesConfig instance = null;
  private Map configs = new LinkedHashMap();

  /**
   * 构造方法
   */
  public DataSourcesConfig() {
  }

  /**
   * 添加配置
   * @param key Object 配置关键字
   * @param dataSourceConfig DataSourceConfig 配置
   */
  public void add(Object key,DataSourceConfig dataSourceConfig){
    ExceptionUtil.throwIllegalArgumentExceptionWhenNull(key,"key");
    ExceptionUtil.throwIllegalArgumentExceptionWhenNull(dataSourceConfig,"dataSourceConfig");
    // The name comes from key.toString(), so an Integer key 5 gives the name "5". Adding one
    // config object under two keys leaves it with the last key's name.
    dataSourceConfig.setName(key.toString());
    configs.put(key,dataSourceConfig);
  }

  /**
   * 取得指定关键字的配置
   * @param key Object 配置组关键字
   * @return Object 配置
   */
  public DataSourceConfig getDataSourceConfig(Object key){
    ExceptionUtil.throwIllegalArgumentExceptionWhenNull(key,"key");
    return (DataSourceConfig)configs.get(key);
  }

  /**
   * 获取DataSourcesConfig的静态实例
   * 静态实例是通过Config.getBean("datasources")方法实现的。
   * @return DataSourcesConfig
   * @see com.pelletia.commons.config.Config
   */
  public final static DataSourcesConfig getDataSourcesConfig(){
    // A null bean leaves instance null, so each later call asks Config again.
    if(instance == null){
     instance = (DataSourcesConfig)Config.getBean("datasources");

    }
    return instance;
  }

  public void remove(Object key) {

    ExceptionUtil.throwIllegalArgumentExceptionWhenNull(key,"key");
    configs.remove(key);
  }

  /**
   * 设置全部的配置。每个值须为DataSourceConfig类型，其名称取自对应的关键字。
   * @param parametersConfig Map
   */
  public void setDataSourcesConfig(Map parametersConfig){
    ExceptionUtil.throwIllegalArgumentExceptionWhenNull(parametersConfig,"parametersConfig");
    // Every value is cast before putAll runs. A value that is not a DataSourceConfig throws
    // ClassCastException and leaves configs unchanged, though values before it have already been
    // renamed.
    for(Iterator i = parametersConfig.keySet().iterator();i.hasNext();){
      Object key = i.next();
      ((DataSourceConfig)parametersConfig.get(key)).setName(key.toString());
    }
    configs.putAll(parametersConfig);
  }
}
