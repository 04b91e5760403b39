/*
 * Represents a named templet, the root of the Templet, Table, Record and Field tree, and serves
 * values from a TempletConfig looked up by that name. The config is fetched lazily on first use
 * and kept, and each getter forwards to it. Tables are wrapped in BaseTable on demand and cached
 * by name. The input-name prefix ("property.") and style-id prefix ("property_") made here are the
 * start of every name and id that tables, records and fields derive.
 */
package com.pelletia.commons.templet.base;

import com.pelletia.commons.templet.Table;
import com.pelletia.commons.templet.Templet;
import com.pelletia.commons.templet.config.TempletConfig;
import com.pelletia.exception.ExceptionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Title: 模板配置文件中templet元素的实现
 * </p>
 * 
 * <p>
 * Description: templet类的实现
 * </p>
 * 
 * 
 */
public class BaseTemplet implements Templet {

    /**
     * templet的名字
     */
    private String name = null;

    /**
     * 配置文件
     */
    private TempletConfig templetConfig = null;

    /**
     * 表配置的元素
     */
    private Map tableMap = new HashMap();

    /**
     * 构造函数
     * 
     * @param templetName
     *            模板名
     */
    public BaseTemplet(String templetName) {
        super();
        // The name is passed through ExceptionUtil's null-or-empty check before being stored; the
        // config itself is not loaded here.
        ExceptionUtil.throwIllegalArgumentExceptionWhenNullOrEmpty(templetName, "name");
        this.name = templetName;
    }

    public String getActionProperty() {
        return getTempletConfig().getActionProperty();
    }

    public String getAddActionPropertyValue() {
        return getTempletConfig().getAddActionPropertyValue();
    }

    public Map getAttributes() {
        return this.getTempletConfig().getAttributes();
    }

    public String getBeanName() {
        return this.getTempletConfig().getBeanName();
    }

    public String getDescription() {
        return this.getTempletConfig().getDescription();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.pelletia.commons.templet.Templet#getInputName()
     */
    public String getInputName() {
        // With property "bean" this gives "bean.", and with no property it gives "", so table
        // input names then start directly with the table name.
        if (getProperty() != null) {
            return new StringBuffer().append(getProperty()).append(".").toString();
        }
        return "";
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.pelletia.commons.templet.TempletElement#getLabelName()
     */
    public String getLabelName() {
        return this.getTempletConfig().getLabelName();
    }
    
    public String getName() {
        return this.getTempletConfig().getName();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.pelletia.commons.templet.Templet#getProperty()
     */
    public String getProperty() {
        return this.getTempletConfig().getProperty();
    }

    public String getReadOnlyActionPropertyValue() {
        return this.getTempletConfig().getReadOnlyActionPropertyValue();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.pelletia.commons.templet.Templet#getStyleId()
     */
    public String getStyleId() {
        if (getProperty() != null) {
            // Uses "_" instead of "." so ids built on it contain no dots; a null property gives
            // "".
            return new StringBuffer().append(getProperty()).append("_").toString();
        }
        return "";
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.pelletia.commons.templet.Templet#getTable(java.lang.String)
     */
    public Table getTable(String tableName) {
        Table table = (Table) tableMap.get(tableName);
        if (table == null) {
            // An unknown table name returns null and is not cached, so later calls check the
            // config again.
            if (this.getTempletConfig().getTableConfig(tableName) == null) {
                return null;
            }
            table = new BaseTable(this, this.getTempletConfig().getTableConfig(tableName));
            tableMap.put(tableName, table);
        }

        return table;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.pelletia.commons.templet.Templet#getTables()
     */
    public List getTables() {
        List tableList = new ArrayList();
        // Order follows the config's table map key set; each entry goes through getTable, so the
        // cached BaseTable instances are reused.
        for (Iterator it = this.getTempletConfig().getTableConfigsMap().keySet().iterator(); it.hasNext();) {
            String tableName = (String) it.next();
            Table tableProperty = this.getTable(tableName);
            tableList.add(tableProperty);
        }

        return tableList;
    }

    /**
     * 获得模板
     * 
     * @param templetName
     *            模板名
     * @return 模板对象
     */
    public static final Templet getTemplet(String templetName) {
        // Creates a new BaseTemplet on every call, so table caches and the loaded config are not
        // shared between calls.
        return new BaseTemplet(templetName);
    }

    /**
     * 获取配置模型
     * 
     * @return 配置模型
     */
    protected TempletConfig getTempletConfig() {
        if (this.templetConfig == null) {
            // Loaded on first access by templet name and reused after that; every getter in this
            // class goes through here.
            this.templetConfig = TempletConfig.getTempletConfig(this.name);
        }
        return templetConfig;
    }

    public String getUpdateActionPropertyValue() {
        return this.getTempletConfig().getUpdateActionPropertyValue();
    }

    public List getUserExtendJS() {
        return this.getTempletConfig().getUserExtendJS();
    }

    public String toString() {
        return new StringBuffer("Templet=").append(this.getName()).toString();
    }
}
