/*
 * Represents one record of a table, an optionally indexed row that owns fields and record regions
 * built from a RecordConfig. Fields and regions are created lazily on first request and kept in
 * per-record maps, so every caller, including BaseRecordRegion, shares the same BaseField
 * instances. Input names and style ids are built by taking the table's prefix and adding the
 * record's index or name. BaseTable creates records and may override the name through setName when
 * a record is built from another record's configuration.
 */
package com.pelletia.commons.templet.base;

import com.pelletia.commons.templet.Field;
import com.pelletia.commons.templet.FieldCombine;
import com.pelletia.commons.templet.Record;
import com.pelletia.commons.templet.RecordRegion;
import com.pelletia.commons.templet.Table;
import com.pelletia.commons.templet.config.FieldCombineConfig;
import com.pelletia.commons.templet.config.FieldConfig;
import com.pelletia.commons.templet.config.RecordConfig;
import com.pelletia.exception.ExceptionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Title: 模板配置文件中record元素的实现
 * </p>
 * 
 * <p>
 * Description: record类的实现
 * </p>
 * 
 * 
 */
public class BaseRecord implements Record, Cloneable {

    /**
     * 该Record的配置对象
     */
    private RecordConfig config = null;

    /**
     * 该record所属的table
     */
    private Table table = null;

    /**
     * 存储属性小组返回的对象的MAP
     */
    private Map recordRegionMap = new HashMap();

    /**
     * 存储field元素的MAP
     */
    private Map fieldMap = new LinkedHashMap();
    /**
     * 存贮带copyFrom的field的列表
     */
    private List copyFromFields = null;

    /**
     * record的下标
     */
    private String index = null;

    /**
     * Set by setName; when non-null it replaces the configured name in getName, getInputName and
     * getStyleId.
     */
    private String name=null;
    
    /**
     * 构造函数
     * 
     * @param table
     *            该record所属的table
     * @param recordConfig
     *            record配置对象
     */
    protected BaseRecord(Table table, RecordConfig recordConfig, String index) {
        super();
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(recordConfig, "recordConfig");
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(table, "table");
        this.config = recordConfig;
        this.table = table;
        // The index may be null; getStyleId then leaves out the index suffix, and getInputName(0)
        // prints "null" inside the brackets.
        this.index = index;
    }

    /**
     * 获取扩展属性
     * 
     * @return Map
     */
    public Map getAttributes() {
        return this.getConfig().getAttributes();
    }

    public List getCopyFromFields() {
        // Computed once from getFields, so it reflects the config at the first call; fields whose
        // copyFrom is null or "" are left out.
        if (copyFromFields == null) {
            copyFromFields = new ArrayList();
            List fieldList = this.getFields();
            for (Iterator it = fieldList.iterator(); it.hasNext();) {
                Field field = (Field) it.next();
                String copyFrom = field.getCopyFrom();
                if ((copyFrom != null) && !copyFrom.equals("")) {
                    copyFromFields.add(field);
                }
            }
        }
        return copyFromFields;
    }

    public String getDescription() {
        return this.getConfig().getDescription();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.pelletia.commons.templet.RecordRegion#getField(java.lang.String)
     */
    public Field getField(String fieldName) {
        Field field = (Field) fieldMap.get(fieldName);
        if (field == null) {
            // An unknown name returns null and nothing is cached, so the config is asked again on
            // the next call.
            FieldConfig fieldConfig = (this.getConfig()).getFieldConfig(fieldName);
            if (fieldConfig == null) {
                return null;
            }
            field = new BaseField(this, fieldConfig);
            fieldMap.put(fieldName, field);
        }
        return field;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.pelletia.commons.templet.Record#getFieldCombine(java.lang.String)
     */
    public FieldCombine getFieldCombine(String fieldCombineName) {
        FieldCombineConfig fieldCombineConfig = this.getConfig().getFieldCombineConfig(fieldCombineName);
        if (fieldCombineConfig == null) {
            return null;
        }
        // Not cached: each call wraps the config in a new BaseFieldCombine.
        return new BaseFieldCombine(fieldCombineConfig);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.pelletia.commons.templet.RecordRegion#getFields()
     */
    public List getFields() {
        List fieldList = new ArrayList();
        // Order follows the config's field map key set, and each entry goes through getField so
        // the cached instances are reused.
        for (Iterator it = this.getConfig().getFieldConfigsMap().keySet().iterator(); it.hasNext();) {
            String fieldName = (String) it.next();
            Field field = this.getField(fieldName);
            fieldList.add(field);
        }
        return fieldList;
    }

    public String getIndex() {
        return this.index;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.pelletia.commons.templet.Record#getInputName(int)
     */
    public String getInputName(int count) {
        // For a table input name "bean.items": count 0 gives "bean.items[2]" for index "2", count
        // 1 gives "bean.items(main)" for name "main", and any other count gives just "bean.items".
        if (count == 0) {
            return new StringBuffer().append(getTable().getInputName()).append("[").append(this.index).append("]")
                    .toString();
        } else if (count == 1) {
            return new StringBuffer().append(getTable().getInputName()).append("(").append(getName()).append(")")
                    .toString();
        }
        return getTable().getInputName();
    }

    public String getLabelName() {
        return this.getConfig().getLabelName();
    }

    public String getName() {
        if (name!=null){
            return name;
        }
        return this.getConfig().getName();
    }

    public Record getRecord() {
        // A record counts as its own region, which lets it stand in wherever a RecordRegion is
        // expected.
        return this;
    }

    private RecordConfig getConfig() {
        return this.config;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.pelletia.commons.templet.Record#getRecordRegion(java.lang.String)
     */
    public RecordRegion getRecordRegion(String recordRegionName) {
        RecordRegion recordRegion = (RecordRegion) recordRegionMap.get(recordRegionName);
        if (recordRegion == null) {
            // An unknown region name returns null without caching; a known one is wrapped once and
            // reused after that.
            if ((this.getConfig()).getRecordRegionConfig(recordRegionName) == null) {
                return null;
            }
            recordRegion = new BaseRecordRegion(this, (this.getConfig()).getRecordRegionConfig(recordRegionName));
            recordRegionMap.put(recordRegionName, recordRegion);
        }
        return recordRegion;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.pelletia.commons.templet.Record#getRecordRegions()
     */
    public List getRecordRegions() {
        List recordRegionList = new ArrayList();
        for (Iterator it = this.getConfig().getRecordRegionsMap().keySet().iterator(); it.hasNext();) {
            String recordRegionName = (String) it.next();
            RecordRegion recordRegion = this.getRecordRegion(recordRegionName);
            recordRegionList.add(recordRegion);
        }
        return recordRegionList;
    }

    public String getStyleId(int count) {
        // Brackets and parentheses in the name become "_", so "row[1]" becomes "row_1_" and the id
        // stays free of those characters.
        String recordName=this.getName().replaceAll("[\\[\\]\\(\\)]", "_");
        if (count == 0) {
            if (this.index==null){
                return new StringBuffer().append(getTable().getStyleId()).append("_")
                        .append(recordName).toString();
            }else {
                // For table style id "bean_items", name "row" and index "2", count 0 gives
                // "bean_items_row_2"; count 1 omits the index, giving "bean_items_row".
                return new StringBuffer().append(getTable().getStyleId()).append("_")
                        .append(recordName).append("_").append(this.index).toString();
            }
            
        } else if (count == 1) {
            return new StringBuffer().append(getTable().getStyleId()).append("_").append(recordName).toString();
        }
        return getTable().getStyleId();
    }

    public Table getTable() {
        return this.table;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.pelletia.commons.templet.Record#sameConfig(com.pelletia.commons.templet.Record)
     */
    public boolean sameConfig(Record record) {
        // The argument must be a BaseRecord, or the cast throws; the records match when their
        // RecordConfig objects are equal.
        if (this.config.equals(((BaseRecord) record).config)) {
            return true;
        }
        return false;
    }
    
    public void setName(String name){
        this.name=name;
    }

    public String toString() {
        return new StringBuffer().append(table.toString()).append(";record=").append(this.getName()).toString();
    }
}
