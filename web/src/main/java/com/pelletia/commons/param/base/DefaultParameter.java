package com.pelletia.commons.param.base;

import com.pelletia.commons.param.Parameter;
import com.pelletia.util.StringUtil;

/**
 * 默认的参数实现类
 */
public class DefaultParameter
    implements Parameter {
    // 参数编号
    private String id = "";
    //参数代码
    private String code = "";
    // 参数显示名称
    private String name = "";
    // 二次过滤查询值
    private String filterValue = null;
    //参数是否生效
    private boolean valid = true;

    /**
     * 获取参数代码(对应到database中则为code的值,如果配置文件中有配置则显示配置文件中的值)
     * @return String
     */
    public String getCode() {
        return code;
    }

    /**
     * 获取查询过滤值，支持二次过滤
     * @return String
     */
    public String getFilterValue() {
        // Null until set. The other text fields start as empty strings, and valid starts true.
        return filterValue;
    }

    /**
     * 获取参数值(对应到database中则为id的值)
     * @return String
     */
    public String getId() {
        return id;
    }

    /**
     * 获取参数显示名称(对应到database中则为name的值,如果配置文件中有配置则显示配置文件中的值)
     * @return String
     */
    public String getName() {
        return name;
    }

    /**
     * 获取参数是否生效
     * @return boolean
     */
    public boolean isValid() {
        return valid;
    }

    /**
     * 设置参数代码
     * @param code String
     */
    public void setCode(String code) {
        // Every text setter passes its value through StringUtil.trim, so stored ids match the
        // trimmed key used by DefaultParameterDataSet.getParameter.
        this.code = StringUtil.trim(code);
    }

    /**
     * 设置查询过滤值, 支持查询结果集二次过滤
     * @param filterValue String
     */
    public void setFilterValue(String filterValue) {
        this.filterValue = StringUtil.trim(filterValue);
    }

    /**
     * 设置参数值
     * @param id String
     */
    public void setId(String id) {
        this.id = StringUtil.trim(id);
    }

    /**
     * 设置参数显示名称
     * @param name String
     */
    public void setName(String name) {
        this.name = StringUtil.trim(name);
    }

    /**
     * 设置参数是否生效
     * @param isValid boolean
     */
    public void setValid(boolean isValid) {
        this.valid = isValid;
    }

    /**
     * 构造函数
     * @param id String 参数值
     * @param code String 参数代码
     * @param name String 参数显示名称
     * @param isValid boolean 参数是否有效
     */
    public DefaultParameter(String id, String code, String name, boolean isValid) {

        // The filter value is not taken here and stays null.
        setId(id);
        setCode(code);
        setName(name);
        setValid(isValid);
    }

    /**
     * Leaves id, code and name empty and valid true until the setters are called.
     */
    public DefaultParameter() {
    }
}
