/*
 * Plain value object for the test's mapped entity, identified by keyName.
 */
package com.pelletia.commons.datasource.hibernate;

/**
 * TestHibernateDataSourceVO
 */
public class TestHibernateDataSourceVO {
    /**
     * Fields start as empty strings, not null.
     */
    private String keyName = "";

    private String groupId = "";

    private String maxValue = "";

    public TestHibernateDataSourceVO(String keyName, String groupId, String maxValue) {
        this.setGroupId(groupId);
        this.setKeyName(keyName);
        this.setMaxValue(maxValue);
    }

    /**
     * Hibernate creates instances of mapped classes through a no-argument constructor when loading
     * rows.
     */
    public TestHibernateDataSourceVO() {
    }

    /**
     * Two objects are equal when their keyName values match; groupId and maxValue are ignored, and
     * hashCode uses the same field.
     */
    public boolean equals(Object obj) {
        if (! (obj instanceof TestHibernateDataSourceVO)) {
            return false;
        }
        else if (keyName.equals( ( (TestHibernateDataSourceVO) obj).keyName)) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Hash code depends on keyName alone, matching equals.
     */
    public int hashCode() {
        return keyName == null ? 0 : keyName.hashCode();
    }

    public String getGroupId() {
        return groupId;
    }

    public String getKeyName() {
        return keyName;
    }

    public String getMaxValue() {
        return maxValue;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public void setMaxValue(String maxValue) {
        this.maxValue = maxValue;
    }
}
