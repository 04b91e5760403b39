/*
 * Gives read access to one field-combine entry of a record's configuration by forwarding each
 * getter to its config object and adding no state of its own.
 */
package com.pelletia.commons.templet.base;

import com.pelletia.commons.templet.FieldCombine;
import com.pelletia.commons.templet.config.FieldCombineConfig;
import com.pelletia.exception.ExceptionUtil;

import java.util.Map;

/**
 * fieldCombine元素的实现
 * 
 * 
 */
public class BaseFieldCombine implements FieldCombine {

	FieldCombineConfig fieldCombineConfig = null;
	
    public BaseFieldCombine(FieldCombineConfig fieldCombineConfig) {
        super();
        // A new wrapper is created on every BaseRecord.getFieldCombine call, so two lookups of the
        // same name give distinct objects.
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(fieldCombineConfig, "fieldCombineConfig");
        this.fieldCombineConfig = fieldCombineConfig;
    }

    public Map getAttributes() {
        return fieldCombineConfig.getAttributes();
    }

    public int getColspan() {
        return fieldCombineConfig.getColspan();
    }

    public String getDescription() {
        return fieldCombineConfig.getDescription();
    }

    public String getLabelName() {
        return fieldCombineConfig.getLabelName();
    }

    public String getName() {
        return fieldCombineConfig.getName();
    }

}
