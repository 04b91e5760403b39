/*
 * Builds record entries from a Map table value: keys become record names in key-set order, and map
 * values become record values.
 */
package com.pelletia.commons.templet.tag;

import com.pelletia.commons.templet.Record;
import com.pelletia.commons.templet.Table;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

class MapTableRecordsWrapper extends TableRecordsWrapper {

	public MapTableRecordsWrapper(Table table, Map tableValueRoot) {
		super(table, tableValueRoot) ;
	}
    protected void init(List nameList,Map nameAndTableRecordMap,Map nameAndTableRecordValueMap){
		
		nameAndTableRecordValueMap.putAll((Map) getTableValue());
		// Keys are cast to String below, so the map needs String keys.
		nameList.addAll(nameAndTableRecordValueMap.keySet());
		int idx=-1;
		for (Iterator iter = nameList.iterator(); iter.hasNext();) {
			idx++;
			String recordId = (String) iter.next();
			// The Record is fetched under key plus position, so key "a" at position 0 is fetched
			// as "a[0]". It is stored under the plain key.
			Record record = getTable().getRecord(recordId+"["+idx+"]", true);
			//key 既为recordId
			nameAndTableRecordMap.put(recordId, record);
		}
	}	
}
