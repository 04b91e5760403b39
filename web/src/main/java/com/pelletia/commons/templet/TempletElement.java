package com.pelletia.commons.templet;

import java.util.Map;

/**
 *interface of templet config file element info
 *
 */
public interface TempletElement {
    /** 获取配置元素名
     * @return 元素名 
     */
    public String getName();
    /** 获取配置元素的中文名称
     * @return 配置元素的中文名称
     */
    public String getLabelName();
    /** 获取配置元素的说明
     * @return 配置元素的说明
     */
    public String getDescription();
    /** 获取配置元素的扩展属性
     * @return 配置元素的扩展属性Map
     */
    public Map getAttributes();
}
