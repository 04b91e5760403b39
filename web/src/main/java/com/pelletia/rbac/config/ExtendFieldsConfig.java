/*
 * Holds extended attribute settings: field names and display labels, each kept as the raw string
 * and as a list split on ";", plus a manager class name defaulting to JDBCExtAttributesManager.
 * The lists are filled only by setFieldNames and setFieldDisplays, so each raw string and its list
 * are set together.
 */
package com.pelletia.rbac.config;

import com.pelletia.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ExtendFieldsConfig{
	private List fieldDisplayList;

	private String fieldDisplays;

	private List fieldNameList;
	private String fieldNames;
	private String managerClass;

	public ExtendFieldsConfig() {
		this.fieldNameList = null;
		this.fieldDisplayList = null;
		this.fieldNames = null;
		this.fieldDisplays = null;
		// This default applies until setManagerClass replaces it.
		this.managerClass = "com.pelletia.rbac.dao.jdbc.JDBCExtAttributesManager";
	}

	/**
	 * Null until setFieldDisplays runs; unlike the name getters, it has no empty fallback.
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

	public Collection getFieldNamesCollection() {
		// When no names were set, this returns a new empty list each time, so additions to it are
		// not kept. Otherwise it returns the stored list itself.
		if (fieldNameList == null) {
			return new ArrayList();
		} else {
			return fieldNameList;
		}
	}

	public Iterator getFieldNamesIterator() {
		// Same fallback as getFieldNamesCollection: a new empty list's iterator when no names were
		// set.
		if (fieldNameList == null) {
			ArrayList list = new ArrayList();
			return list.iterator();
		} else {
			return fieldNameList.iterator();
		}
	}

	public String getManagerClass() {
		return managerClass;
	}

	public void setFieldDisplays(String fieldDisplays) {
		this.fieldDisplays = fieldDisplays;
		this.fieldDisplayList = StringUtil.splitString(fieldDisplays, ";");
	}

	public void setFieldNames(String fieldNames) {
		this.fieldNames = fieldNames;
		// For example, "code;name" is split on ";" into the list that the two name getters read.
		this.fieldNameList = StringUtil.splitString(fieldNames, ";");
	}

	public void setManagerClass(String managerClass) {
		this.managerClass = managerClass;
	}

}
