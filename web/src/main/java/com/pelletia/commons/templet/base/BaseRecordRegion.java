/*
 * Represents a named group of fields inside a record, with the group's members listed in its own
 * RecordRegionConfig. Each field is resolved through the owning record, so a region hands out the
 * same BaseField objects as the record and adds no field cache of its own.
 */
package com.pelletia.commons.templet.base;

import com.pelletia.commons.templet.Field;
import com.pelletia.commons.templet.Record;
import com.pelletia.commons.templet.RecordRegion;
import com.pelletia.commons.templet.config.RecordRegionConfig;
import com.pelletia.exception.ExceptionUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Title: 模板配置文件中recordRegion元素的实现
 * </p>
 * 
 * <p>
 * Description: recordRegion类的实现
 * </p>
 * 
 * 
 */
public class BaseRecordRegion implements RecordRegion {

    /**
     * 包含此recordRegion的record控制器
     */
    private Record record = null;

    /**
     * 该recordRegion的配置对象
     */
    private RecordRegionConfig config = null;

    /**
     * 构造函数
     * 
     * @param record
     *            拥有此域的记录控制器
     * @param recordRegionConfig
     *            recordRegion的配置
     */
    public BaseRecordRegion(Record record, RecordRegionConfig recordRegionConfig) {
        super();
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(record, "record");
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(recordRegionConfig, "recordRegionConfig");
        this.record = record;
        this.config = recordRegionConfig;
    }

    /**
     * 获取扩展属性
     * 
     * @return Map
     */
    public Map getAttributes() {
        return this.getRecordRegionConfig().getAttributes();
    }

    public int getColspan() {
        return this.getRecordRegionConfig().getColspan();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.pelletia.commons.templet.TempletElement#getDescription()
     */
    public String getDescription() {
        return this.getRecordRegionConfig().getDescription();
    }

    public Field getField(String name) {
        // Delegates to the record, so the name is resolved against the record's configuration, not
        // the region's.
        return this.getRecord().getField(name);
    }

    public List getFields() {
        List fieldList = new ArrayList();
        // Iterates the region config's field names in key order; a name the record's config does
        // not know comes back from getField as null and is added to the list as null.
        for (Iterator it = this.getRecordRegionConfig().getFieldConfigsMap().keySet().iterator(); it.hasNext();) {
            String fieldName = (String) it.next();
            BaseField fieldElement = (BaseField)this.getField(fieldName);
            fieldList.add(fieldElement);
        }
        return fieldList;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.pelletia.commons.templet.TempletElement#getLabelName()
     */
    public String getLabelName() {
        return this.getRecordRegionConfig().getLabelName();
    }

    public String getName() {
        return this.getRecordRegionConfig().getName();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.pelletia.commons.templet.RecordRegion#getRecord()
     */
    public Record getRecord() {
        return this.record;
    }

    /**
     * 获取配置元素
     * 
     * @return 配置元素
     */
    public RecordRegionConfig getRecordRegionConfig() {
        return this.config;
    }

}
