/*
 * Builds record entries from an Iterator table value. Each element is named by its roleProperty
 * value plus its position: role value 7 at position 2 gives "7[2]". The table then supplies a
 * Record for that name.
 */
package com.pelletia.commons.templet.tag;

import com.pelletia.commons.templet.Record;
import com.pelletia.commons.templet.Table;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

class IteratorTableRecordsWrapper extends TableRecordsWrapper {

	public IteratorTableRecordsWrapper(Table table, Iterator tableValueRoot) {
		super(table, tableValueRoot);
	}
    protected void init(List nameList,Map nameAndTableRecordMap,Map nameAndTableRecordValueMap){
		// 对于Collection,必须设置roleProperty作为角色属性
		String role = getTable().getRoleProperty();
		// The role property is required; a null or blank value throws before any element is read.
		if (role == null || role.trim().equals("")) {
			throw new IllegalArgumentException(
					"List/Collection/Set Table identified by '"
							+ getTable().getName()
							+ "' must be set 'roleProperty' property! ");
		}
		try {
			Iterator tableValues =(Iterator)getTableValue();
			int idx = -1;
			for (Iterator keyiter = tableValues; keyiter.hasNext();) {
				idx++;
				Object recordValue = keyiter.next();
				String recordId = PropertyUtils.getProperty(recordValue, role)
						+ "";
				// The position suffix keeps names distinct when role values repeat; a null role
				// value becomes "null[idx]".
				recordId = recordId + "[" + idx + "]";
				Record record = getTable().getRecord(recordId, true);
				nameList.add(recordId);
				nameAndTableRecordMap.put(recordId, record);
				nameAndTableRecordValueMap.put(recordId, recordValue);
			}
		} catch (Throwable t) {
			t.printStackTrace();
			throw new IllegalStateException(t.toString());
		}

    }
}
