/*
 * Represents one table of a templet and builds its records on demand from the table's
 * configuration. A record name like "row[3]" is split into the config name "row" and index "3"; an
 * unknown name can borrow the first record configuration while keeping its own name. Records are
 * cached by the full requested name in a map guarded by a synchronized getRecord, and the table's
 * input name and style id extend the templet's prefixes with the table name.
 */
package com.pelletia.commons.templet.base;

import com.pelletia.commons.templet.Record;
import com.pelletia.commons.templet.Table;
import com.pelletia.commons.templet.Templet;
import com.pelletia.commons.templet.config.RecordConfig;
import com.pelletia.commons.templet.config.TableConfig;
import com.pelletia.exception.ExceptionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Title: 模板配置文件中table元素的实现
 * </p>
 * 
 * <p>
 * Description: table类的实现
 * </p>
 * 
 * 
 */
public class BaseTable implements Table {
    /**
     * 该table的配置
     */
    private TableConfig config = null;

    /**
     * 该table所属的templet对象
     */
    private Templet templet = null;

    /**
     * record的map集合
     */
    private Map recordMap = new HashMap();

    /**
     * 构造函数
     * 
     * @param templet
     *            该属性所属的templet对象
     * @param tableConfig
     *            table的配置
     */
    protected BaseTable(Templet templet, TableConfig tableConfig) {
        super();
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(templet, "templet");
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(tableConfig, "tableConfig");
        this.templet = templet;
        this.config = tableConfig;

    }

    /**
     * 获取扩展属性
     * 
     * @return Map
     */
    public Map getAttributes() {
        return this.getTableConfig().getAttributes();
    }

    public String getDescription() {
        return this.getTableConfig().getDescription();
    }

    public String getInputName() {
        // The templet input name already ends in "." when set, so "bean." plus "items" gives
        // "bean.items".
        return new StringBuffer().append(getTemplet().getInputName()).append(getName()).toString();
    }
    /*
     * (non-Javadoc)
     * 
     * @see com.pelletia.commons.templet.TempletElement#getLabelName()
     */
    public String getLabelName() {
        return this.getTableConfig().getLabelName();
    }

    public String getName() {
        return this.getTableConfig().getName();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.pelletia.commons.templet.Table#getRecord(java.lang.String, boolean)
     */
    public synchronized Record getRecord(String name, boolean create) {
        Record record = (Record) recordMap.get(name);
        if (record == null) {
            String index=null;
            String configName=name;
            RecordConfig recordConfig=null;
            // A trailing "[digits]" marks an indexed record: "row[3]" gives index "3" and config
            // name "row". Any other name, such as "main", is used as its own index.
            if (configName.matches(".*\\[[0-9]+\\]")){
                int idx=configName.lastIndexOf("[");
                index=configName.substring(idx+1,configName.length()-1);
                configName=configName.substring(0,idx);
            }else{
                index=name;
            }
            recordConfig = this.getTableConfig().getRecordConfig(
                    configName);
            if (null == recordConfig) {
                // With create set, an unknown name is built from the first record config in the
                // list, and setName keeps the requested name, so ids and input names use it; an
                // empty config list makes get(0) throw.
                if (create){
                    recordConfig=(RecordConfig)(getTableConfig().getRecordConfigs().get(0));
                    record = new BaseRecord(this, recordConfig, index);
                    record.setName(name);
                }
            }else{
                record = new BaseRecord(this, recordConfig, index);
            }
            // When no record was built, null is put in the map too, so the next call for that name
            // finds nothing and tries again.
            recordMap.put(name, record);
        }
        return record;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.pelletia.commons.templet.Table#getRecords()
     */
    public List getRecords() {
        List recordList = new ArrayList();
        for (Iterator it = getTableConfig().getRecordConfigsMap().keySet().iterator(); it.hasNext();) {
            String recordName = (String) it.next();
            // Names come from the config map, so each resolves to its own configuration and the
            // create flag only matters if a name fails that lookup.
            Record record = this.getRecord(recordName, true);
            recordList.add(record);
        }
        return recordList;
    }
    /*
     * (non-Javadoc)
     * 
     * @see com.pelletia.commons.templet.Table#getRoleProperty()
     */
    public String getRoleProperty() {
        return this.getTableConfig().getRoleProperty();
    }

    /**
     * 取得指定模式的字段名,字段名字不允许重复
     * 
     * @return 模板的styleId加表名作为输出字段的id属性
     */
    public String getStyleId() {
        // Templet style id plus table name, for example "bean_" plus "items" gives "bean_items".
        return new StringBuffer().append(getTemplet().getStyleId()).append(getName()).toString();
    }

    /**
     * 获取配置元素
     * 
     * @return 配置元素
     */
    protected TableConfig getTableConfig() {
        return this.config;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.pelletia.commons.templet.Table#getTemplet()
     */
    public Templet getTemplet() {
        return this.templet;
    }

    public String toString() {
        return new StringBuffer().append(getTemplet().toString()).append("';Table=").append(getName()).toString();
    }
}
