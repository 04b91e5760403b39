package com.pelletia.commons.templet;

import java.util.Map;

/**
 * field element in templet config file
 * 
 * 
 */
public interface Field extends TempletElement {
    /**
     * 获取记录
     * 
     * @return 记录
     */
    public Record getRecord();

    /**
     * 获取属性组名
     * 
     * @return 属性组名
     */
    public String getCombineName();

    /**
     * 获取复制来源字段
     * 
     * @return
     */
    public String getCopyFrom();

    /**
     * 获取输入控件的类型
     * 
     * @return 输入控件的类型
     */
    public String getInputType();

    /**
     * 获取输入控件的名字
     * 
     * @param count
     *            名字模式
     * @return 输入控件的名字
     */
    public String getInputName(int count);

    /**
     * get style id
     * 
     * @param count
     * @return
     */
    public String getInputStyleId(int count);

    /**
     * 获取扩展属性
     * 
     * @param key
     *            扩展属性名
     * @return 配置属性值
     */
    public String getConfigInputPropertyValue(String key);

    /**
     * Name/value pairs of the input properties. The bean supplies values for ${...} placeholders.
     */
    public Map getInputPropertiesMap(Object bean);

    /**
     * 修改是否只读，有updateReadOnly优先级高于action属性的只读功能
     * @return 如果true表示永远都只读。否则按照action属性的只读功能。
     */
    public boolean isUpdateReadOnly();

    /**
     * 返回下一field元素
     * 
     * @return 下一field元素
     */
    public Field getNextField();

}
