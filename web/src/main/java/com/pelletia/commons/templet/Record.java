package com.pelletia.commons.templet;

import java.util.List;

/**
 * record element in templet config file
 * 
 * 
 */
public interface Record extends RecordRegion {
    /**
     * 获取记录坐效标
     * 
     * @return 记录做效标
     */

    public String getIndex();

    /**
     * 获取输入（列表）控件的名字
     * 
     * @param count
     *            名字模式
     * @return 输入控件的名字
     */
    public String getInputName(int count);

    /**
     * 设置记录名
     * 
     * @param name
     *            记录名
     */
    public void setName(String name);

    /**
     * 获取所在表
     * 
     * @return 所在表
     */
    public Table getTable();

    /**
     * Fields of this record whose copyFrom is set and not empty.
     */
    public List getCopyFromFields();

    /**
     * 获取指定名字的记录域对象
     * 
     * @param name
     *            记录域名
     * @return 相应的记录域
     */
    public RecordRegion getRecordRegion(String name);

    /**
     * 获取记录域列表
     * 
     * @return 相应的记录域列表
     */
    public List getRecordRegions();

    /**
     * 获取指定模式的字段名,名字不允许重复
     * 
     * @param count
     *            名字模式
     * @return 输入控件的名字
     */
    public String getStyleId(int count);

    /**
     * 判断两个record元素是否引用自同一个record配置
     * 
     * @param record
     * @return 如果引用同一个记录配置返回true, 否则false
     */
    public boolean sameConfig(Record record);

    /**
     * 获取指定名字的属性组元素
     * 
     * @param name
     *            属性组名
     * @return 属性组元素
     */
    public FieldCombine getFieldCombine(String name);
}
