package com.pelletia.commons.templet;

import java.util.List;

/**
 * recordRegion element in templet config file
 * 
 * 
 */
public interface RecordRegion extends TempletElement {
    /**
     * 获取所属记录
     * 
     * @return 所属记录
     */
    public Record getRecord();

    /**
     * Looks up a field by name.
     */
    public Field getField(String name);

    /**
     * Fields listed for this element.
     */
    public List getFields();
}
