package com.pelletia.commons.datasource.config;

/**
 *
 * <p>Title: commons</p>
 *
 * <p>Description: 实现数据源配置类</p>
 *
 */

public class DataSourceConfig {
  private String name ="";
  private String scope = "";

  /**
   * 构造方法
   */
  public DataSourceConfig() {
  }

  /**
   * 取得配置名
   * @return String 配置名
   */
  public String getName(){
    return name;
  }

  /**
   * 获取数据源作用范围
   * @return String 数据源作用范围
   */
  public String getScope() {
    return scope;
  }

  /**
   * Package-private: the name always comes from the registration key in DataSourcesConfig, not
   * from callers.
   */
  void setName(String name){
    this.name = name;
  }
  /**
   * 定义数据源作用范围
   * @param scope String 数据源作用范围
   */
  public void setScope(String scope) {
    this.scope = scope;
  }
}
