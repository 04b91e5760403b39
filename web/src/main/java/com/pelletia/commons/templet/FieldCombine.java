package com.pelletia.commons.templet;

/**
 * fieldCombine element in templet config file
 * 
 * 
 */
public interface FieldCombine extends TempletElement {
    /**
     * Column span configured for this field combine.
     */
    public int getColspan();
}
