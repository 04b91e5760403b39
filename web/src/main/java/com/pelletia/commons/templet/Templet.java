package com.pelletia.commons.templet;

import java.util.List;

/**
 * templet element in templet config file
 * 
 * 
 */

public interface Templet extends TempletElement {
    /**
     * 获取表单中使用的bean的属性
     * 
     * @return 作为属性使用的bean名
     */
    public String getProperty();

    /**
     * 取得指定模式的字段名,字段名字不允许重复
     * 
     * @return 属性"属性名"加"_"作为字段的id属性
     */
    public String getStyleId();

    /**
     * 取得输入域的名字 使用输入的属性名作为xpath,和"."作为前缀
     * 
     * @return 输入域的名字
     */
    public String getInputName();

    /**
     * 获取表的具体配置
     * 
     * @param name
     *            表名
     * @return 表对象
     */
    public Table getTable(String name);

    /**
     * 获取表的列表
     * 
     * @return 表对象
     */
    public List getTables();

    /**
     * List of extra user scripts from the templet config.
     */
    public List getUserExtendJS();

    /**
     * Bean name as configured for this templet.
     */
    public String getBeanName();

    /**
     * 用户动作
     * 
     * @return bean属性名
     */
    public String getActionProperty();

    /**
     * 允许用户做进入add页面的值
     * 
     * @return 值
     */
    public String getAddActionPropertyValue();

    /**
     * 允许用户做进入update页面的值
     * 
     * @return 值
     */
    public String getUpdateActionPropertyValue();

    /**
     * 允许用户做进入readonly页面的值
     * 
     * @return 值
     */
    public String getReadOnlyActionPropertyValue();
}
