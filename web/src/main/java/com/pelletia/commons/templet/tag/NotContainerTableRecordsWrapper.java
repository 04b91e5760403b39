/*
 * Wraps a single bean value as one record named "record", paired with the table's first configured
 * Record.
 */
package com.pelletia.commons.templet.tag;

import com.pelletia.commons.templet.Table;

import java.util.List;
import java.util.Map;

/**
 * JavaBean指定一个Record,没有Record集合。
 */
class NotContainerTableRecordsWrapper extends TableRecordsWrapper {

	public NotContainerTableRecordsWrapper(Table table, Object beanwRoot) {
		super(table, beanwRoot);
	}
    protected void init(List nameList,Map nameAndTableRecordMap,Map nameAndTableRecordValueMap){
		nameList.add("record");
		// Needs at least one configured record in the table.
		nameAndTableRecordMap.put("record", getTable().getRecords().get(0)); 
		nameAndTableRecordValueMap.put("record", getTableValue());

    }

}
