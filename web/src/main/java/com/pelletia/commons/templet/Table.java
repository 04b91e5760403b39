package com.pelletia.commons.templet;

import java.util.List;

/**
 * table element in templet config file
 * 
 * 
 */
public interface Table extends TempletElement {
    /**
     * 获取表的角色性
     * 
     * @return 表的角色性
     */
    public String getRoleProperty();

    /**
     * 取得输入域的名字 使用模板的输入名加表名
     * 
     * @return 输入域的名字
     */
    public String getInputName();

    /**
     * 取得指定模式的字段名,字段名字不允许重复
     * 
     * @return 模板的styleId加表名作为输出字段的id属性
     */
    public String getStyleId();

    /**
     * 根据名字获取相应的记录
     * 
     * @param name
     *            记录名
     * @param create
     *            找不到记录配置时是否以第一个记录配置创建
     * @return 相应的记录
     */
    public Record getRecord(String name, boolean create);

    /**
     * 获取记录列表
     * 
     * @return 记录列表
     */
    public List getRecords();

    /**
     * 获取所属模板
     * 
     * @return 所属模板
     */
    public Templet getTemplet();

}
