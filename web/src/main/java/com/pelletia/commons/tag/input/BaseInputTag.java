/*
 * Holds the cols, maxlength, rows and value attributes as strings for input subclasses to render,
 * and clears them on release after the parent's fields.
 */
package com.pelletia.commons.tag.input;

/**
 * 输入类标签的基类，提供Struts BaseInputTag中的cols、maxlength、rows、value属性
 */
public abstract class BaseInputTag extends BaseHandlerTag {

    /**
     * 列数（input元素的size）
     */
    protected String cols = null;

    /**
     * 允许输入的最大字符数
     */
    protected String maxlength = null;

    /**
     * 行数
     */
    protected String rows = null;

    /**
     * 输出的值，未设置时从Form bean中查找
     */
    protected String value = null;

    /**
     * 与Struts的输入标签一样，设置readonly时输出readonly属性
     */
    public BaseInputTag() {
        super();
        doReadonly = true;
    }

    public String getCols() {
        return cols;
    }

    public String getMaxlength() {
        return maxlength;
    }

    public String getRows() {
        return rows;
    }

    public String getValue() {
        return value;
    }

    /**
     * 释放资源
     */
    public void release() {
        // The parent release runs first, so the inherited fields are reset before these four.
        super.release();
        cols = null;
        maxlength = null;
        rows = null;
        value = null;
    }

    public void setCols(String cols) {
        this.cols = cols;
    }

    public void setMaxlength(String maxlength) {
        this.maxlength = maxlength;
    }

    public void setRows(String rows) {
        this.rows = rows;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
