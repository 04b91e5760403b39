package com.pelletia.parammain;

import java.util.Iterator;

/**
 * <p>
 * Title: 参数扩展属性接口
 * </p>
 * <p>
 * Description: 定义参数扩展属性的各种抽象操作，以屏蔽底层数据访问层如何实现
 * </p>
 */
public interface ParamExtfield extends Persistentable {

    // 获取扩展属性字段唯一标识
    public String getId();

    // 获取扩展属性字段名称
    public String getName();

    // 获取扩展属性字段类型
    public String getType();

    // 获取扩展属性字段长度
    public int getLength();

    // 获取扩展属性字段是否字段可以为空
    public boolean isEmpty();

    // 获取字段展示顺序
    public String getDisplay();

    // 获取扩展属性字段的input扩展标记信息
    public String getInputTag();

    // 获取所属参数类标识
    public String getClassId();

    // 获取对应的所属参数类实例
    public ParamClass getParamClass() throws ParamException;

    // 设置扩展属性字段唯一标识
    public void setId(String id);

    // 设置扩展属性字段名称
    public void setName(String name);

    // 设置扩展属性字段类型
    public void setType(String type);

    // 设置扩展属性字段长度
    public void setLength(int length);

    // 设置扩展属性字段是否字段可以为空
    public void setEmpty(boolean flag);

    // 设置字段展示顺序
    public void setDisplay(String display);

    // 设置扩展属性字段的input扩展标记信息
    public void setInputTag(String inputTag);

    // 设置所属参数类标识
    public void setClassId(String classId);

    // 设定本参数字段对应的所属参数类实例
    public void setParamClass(ParamClass paramClass);

    /**
     * <p>
     * 获取目前扩展属性项所有的参数扩展属性值
     * </p>
     * 
     * @throws ParamException
     * @return Iterator of ParamExtvalue
     */
    public Iterator getParamExtvalues() throws ParamException;
}
