/*
 * Fills the copy-from fields of templet records by reading and writing bean properties with
 * Commons BeanUtils. processPropertiesCopy walks each table and record of the named templet. For
 * records that have copy-from fields, it gets the target objects from getCopyFromIterator and then
 * sets every such field on each target. A source starting with "{record}" is read from the target
 * itself and any other from the outer bean; every failure surfaces as TempletFieldsCopyException.
 */
package com.pelletia.commons.templet.util;

import com.pelletia.commons.templet.Field;
import com.pelletia.commons.templet.Record;
import com.pelletia.commons.templet.Table;
import com.pelletia.commons.templet.base.BaseTemplet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * 样板复制辅助类.
 * <br/>
 */
public class TempletCopyUtil {

    /**
     * Turns the table's property on pojoTarget into targets: a Collection goes through
     * filterByRole, a Map keeps selected values, and any other value, null included, becomes the
     * single target.
     */
    private static Iterator getCopyFromIterator(Object pojoTarget,
            String recordName, String tableName,String templetName) throws Throwable {
        Object tableValue = PropertyUtils.getProperty(pojoTarget, tableName);
        List l = new ArrayList();

        if (tableValue instanceof Collection) {
            return filterByRole(((List)tableValue).iterator(),recordName,tableName,templetName);
        }
        else if (tableValue instanceof Map) {
            Map map = (Map) tableValue;
            Iterator ito = map.keySet().iterator();
            Table table = BaseTemplet.getTemplet(templetName).getTable(tableName);
            Record defaultRecord = table.getRecord(recordName,true);

            // Each key is taken as a record name in the same table, and its value is kept when
            // that record's configuration matches recordName's: with keys "a" and "b" and only "a"
            // matching, only the value under "a" is copied into.
            while (ito.hasNext()) {
                String key = (String) ito.next();
                Record tempRecord = table.getRecord(key,true);
                if(defaultRecord.sameConfig(tempRecord)) {
                    l.add(map.get(key));
                }
            }
            return l.iterator();
        }
        else {
            l.add(tableValue);
            return l.iterator();
        }
    }

    /**
     * Keeps the beans whose role property equals recordName; a blank or missing role property
     * returns the iterator unread, so every bean is a target.
     */
    private static Iterator filterByRole(Iterator ito,String recordName,String tableName,String templetName) throws Throwable{
        if(ito.hasNext()) {
            Table table = BaseTemplet.getTemplet(templetName).getTable(tableName);
            String roleProperty = table.getRoleProperty();
            if(roleProperty == null || "".equals(roleProperty.trim())) {
                return ito;
            }
            else {
                List l = new ArrayList();
                // all holds every bean read, because the iterator cannot be rewound for the
                // fallback below.
                List all = new ArrayList();
                while(ito.hasNext()) {
                    Object bean = ito.next();
                    all.add(bean);
                    Object roleValue = PropertyUtils.getProperty(bean,roleProperty);
                    // The comparison uses equals on recordName, so a role value that is not a
                    // String never matches.
                    if(recordName.equals(roleValue)) {
                        l.add(bean);
                    }
                }

                // When nothing matches, all beans are returned rather than none.
                if(l.size() == 0) {
                    return all.iterator();
                }
                else {
                    return l.iterator();
                }
            }
        }
        else {
            // An empty collection is an error; processPropertiesCopy wraps it in
            // TempletFieldsCopyException.
            throw new ValueNotExistException("Record["+recordName+"] value is empty!");
        }
    }

    public static final void processPropertiesCopy(Object pojoTarget,
            String templetName) throws TempletFieldsCopyException {
        Iterator itoTables = BaseTemplet.getTemplet(templetName).getTables().iterator();
        while (itoTables.hasNext()) {
            Table table = (Table) itoTables.next();
            Iterator itoRecords = table.getRecords().iterator();
            while (itoRecords.hasNext()) {
                Record record = (Record) itoRecords.next();
                Iterator itoFields = record.getCopyFromFields().iterator();
                // The check comes before the source lookup, so a record with no copy-from fields
                // never reads its table property and cannot fail on an empty collection.
                if (!itoFields.hasNext())
                    continue;

                Iterator itoSource = null;
                try {
                    itoSource = getCopyFromIterator(pojoTarget,record.getName(),table.getName(),templetName);
                }
                catch (Throwable e) {
                    throw new TempletFieldsCopyException(e);
                }

                while (itoSource.hasNext()) {
                    Object objTarget = itoSource.next();
                    // each target object gets all copy-from fields
                    itoFields = record.getCopyFromFields().iterator();

                    while (itoFields.hasNext()) {
                        Field field = (Field) itoFields.next();

                        String copyFrom = field.getCopyFrom();

                        // "{record}" is 8 characters long, so substring(8) leaves the path on the
                        // target: "{record}code" copies the target's own code property into the
                        // field's property.
                        if (copyFrom.startsWith("{record}")) {
                            try {
                                Object value =
                                        PropertyUtils.getProperty(
                                                objTarget,
                                                copyFrom.substring(8));
                                PropertyUtils.setProperty(objTarget, field.getName(),
                                        value);
                            }
                            catch (Throwable t) {
                                throw new TempletFieldsCopyException(t);
                            }
                        }
                        else {
                            try {
                                // Read from the outer bean, so every target of this record gets
                                // the same value.
                                Object value = PropertyUtils.getProperty(pojoTarget,copyFrom);
                                PropertyUtils.setProperty(objTarget,field.getName(),value);
                            }
                            catch (Throwable t) {
                                throw new TempletFieldsCopyException(t);
                            }
                        }
                    }
                }
            }
        }
    }

}
