/*
 * Keeps semicolon-separated field names and display labels both as raw strings and as lists split
 * by StringUtil; each setter refreshes both forms together.
 */
package com.pelletia.message.config;

import com.pelletia.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ExtendFieldsConfig {
  private List fieldDisplayList=null;

  private List fieldNamesList = null;

  private String fieldNames = null;

  private String fieldDisplays = null;

  public ExtendFieldsConfig() {
  }

  /**
   * Unlike the names accessors this has no fallback, so it returns null until setFieldDisplays is
   * called.
   */
  public List getFieldDisplayList() {
    return fieldDisplayList;
  }

  public String getFieldDisplays() {
    return fieldDisplays;
  }

  public String getFieldNames() {
    return fieldNames;
  }

  /**
   * Falls back to a new empty list when no names were set; otherwise it returns the stored list
   * itself, not a copy.
   */
  public Collection getFieldNamesCollection() {
    if (fieldNamesList == null) {
      return new ArrayList();
    }
    return fieldNamesList;
  }

  public Iterator getFieldNamesIterator() {
    if (fieldNamesList == null) {
      return new ArrayList().iterator();
    }
    return fieldNamesList.iterator();
  }

  public void setFieldDisplays(String fieldDisplays) {

    this.fieldDisplays = fieldDisplays;
    fieldDisplayList=StringUtil.splitString(fieldDisplays,";");
   }

  public void setFieldNames(String fieldNames) {
    this.fieldNames = fieldNames;


    fieldNamesList=StringUtil.splitString(fieldNames,";");
  }
}
