/*
 * Keeps stacks of the current templet, table, record and field name in page attributes, and
 * resolves a value by walking from the templet bean to a table property, then to a record, then to
 * a field property, using Commons BeanUtils. Each lookup that takes a name falls back to the top
 * of the matching stack when that name is null. Callers therefore push context before resolving
 * inner values and pop it afterwards. A separate page attribute holds the display state that tells
 * add, update and read-only rendering apart.
 */
package com.pelletia.commons.templet.util;

import com.pelletia.commons.tag.util.TagUtil;
import com.pelletia.commons.templet.Table;
import com.pelletia.commons.templet.Templet;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.commons.beanutils.PropertyUtils;

public class TempletValueUtil {

    public static final String CURRENT_RECORD_VALUE_KEY = "com.pelletia.commons.templet.currentFieldValueKey"; 

    /**
     * Page attribute under which setActionState stores the display state that the in*ActionState
     * checks compare with the DISPLAY_FOR_* values.
     */
    private static final String UPDATE_STATE_KEY = "com.pelletia.commons.templet.updateState";

    public static final String DISPLAY_FOR_ADD = "ADD"; 

    public static final String DISPLAY_FOR_READONLY = "READONLY";

    public static final String DISPLAY_FOR_UPDATE = "UPDATE"; 

    /**
     * Key of the page attribute holding the stack of current field names, which are strings rather
     * than values.
     */
    private static final String FIELD_VALUE_STACK_KEY = "com.pelletia.commons.templet.fieldValueStackKey";

    private static final String RECORD_VALUE_STACK_KEY = "com.pelletia.commons.templet.recordValueStackKey";

    private static final String TABLE_VALUE_STACK_KEY = "com.pelletia.commons.templet.tableValueStackKey";

    private static final String TEMPLET_VALUE_STACK_KEY = "com.pelletia.commons.templet.templetValueStackKey";

    private TempletValueUtil() {
    }

    public static String getActionState(PageContext context) throws JspException {
        return (String) context.getAttribute(UPDATE_STATE_KEY);
    }

    /**
     * Peeks rather than pops, so the name stays current. An empty stack or a non-String entry is
     * raised as a JspException.
     */
    public static String getCurrentFieldName(PageContext context) throws JspException {
        //取出字段名堆栈
        try {
            return (String) getFieldNameStack(context).peek();
        } catch (Exception ex) {
            throw new JspException(ex);
        }
    }

    /**
     * Unlike the field-name and templet peeks, an empty record stack yields null instead of an
     * exception.
     */
    public static Object getCurrentRecordValue(PageContext context) {
        //取出记录级数据堆栈
        try {
            return getRecordValueStack(context).peek();
        } catch (Exception ex) {
            return null;
        }
    }

    public static Object getCurrentTableValue(PageContext context) {
        //取出表级数据堆栈
        try {
            return getTableValueStack(context).peek();
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * An empty templet stack is an error here and is raised as a JspException, while the record
     * and table peeks return null.
     */
    public static Object getCurrentTempletValue(PageContext context) throws JspException {
        //取出表板级数据堆栈
        try {
            return getTempletValueStack(context).peek();
        } catch (Exception ex) {
            throw new JspException(ex);
        }
    }

    /**
     * Creates and registers the stack on first use, so every later push, peek and pop on the same
     * page works on one instance.
     */
    private static Stack getFieldNameStack(PageContext context) {
        Stack stack = (Stack) context.getAttribute(FIELD_VALUE_STACK_KEY);
        if (stack == null) {
            stack = new Stack();
            context.setAttribute(FIELD_VALUE_STACK_KEY, stack);
        }
        return stack;
    }

    //根据业务对象及字段名取出字段对象 
    public static Object getFieldValue(Object pojo, String fieldName) throws JspException {
        // PropertyUtils accepts nested expressions, so a name such as address.city reads
        // getAddress().getCity(). Any failure, including an unknown property, is wrapped in a
        // JspException.
        try {
            return PropertyUtils.getProperty(pojo, fieldName);
        } catch (Throwable e) {
            throw new JspException(e);
        }
    }

    //根据字段名及记录名取出字段对象
    public static Object getFieldValue(PageContext context, 
                                       String fieldName, 
                                       String recordName, 
                                       String tableName, 
                                       String templetName) throws JspException, ValueNotExistException {
        // A null field name falls back to the current field name from the stack, whose property
        // value is then read from the record.
        if (fieldName == null) {
            fieldName = getCurrentFieldName(context);
        }

        //根据记录名及表名取出记录对象
        Object recordValue = getRecordValue(context, recordName, tableName, templetName);

        //取出字段值
        try {
            // getRecordValue is outside the try, so ValueNotExistException reaches the caller
            // unchanged. A null record or an unknown property fails inside PropertyUtils and comes
            // back as a JspException.
            return PropertyUtils.getProperty(recordValue, fieldName);
        } catch (Throwable e) {
            throw new JspException(e);
        }
    }

    //从集合类中取出记录对象
    private static Object getRecordValueFromIterator(PageContext context, Iterator it, 
                                                     String recordName, 
                                                     String tableName, 
                                                     String templetName) throws JspException, ValueNotExistException {
        //判断数据结果集中是否有值
        if (!it.hasNext()) {
            // The emptiness check comes before the table config is loaded, so empty data is
            // reported even when the config is missing.
            throw new ValueNotExistException("Record["//$NON-NLS-1$
                                             + recordName + "] value is empty!"); //$NON-NLS-1$
        }
        
        //根据取表配置信息
        Table table;
        try { 
            table = TempletUtil.getTable(context, tableName, templetName);
        } 
        catch (ConfigNoExistException ex1) {
            throw new JspException(ex1);
        }

        //判断是否有角色定义属性
        String roleProperty = table.getRoleProperty();
        Object record;
        // With a non-blank role property, records are scanned in iteration order and the first
        // match wins. For example, with role property type and recordName main, the first record
        // whose getType() equals main is returned.
        if (roleProperty!=null && !"".equals(roleProperty.trim())) {//$NON-NLS-1$
            for (; ;) {
                // 判断数据结果集是否取完
                if (!it.hasNext()) {
                    // Reached when every record has been read without a match.
                    throw new ValueNotExistException("Record["//$NON-NLS-1$
                                                     + recordName + "] value is not exist!"); //$NON-NLS-1$
                }
                try {
                    //根据取记录级数据
                    record = it.next();
                    // recordName is non-null here because getRecordValue returns early on null.
                    // Since equals is used, a property value that is not a String never matches.
                    if (recordName.equals(PropertyUtils.getProperty(record, roleProperty))) {
                        return record;
                    }
                }
                catch (Throwable e) {
                    throw new JspException(e);
                }
            }
        }
        else{
            // Without a role property, the first record is returned whatever recordName is.
            return it.next();
        }
    }

    public static Object getRecordValue(PageContext context, 
                                        String recordName, 
                                        String tableName, String templetName) throws JspException, ValueNotExistException {
        // A null record name means the current record from the stack, which is null when the stack
        // is empty.
        if (recordName == null) {
            return getCurrentRecordValue(context);
        }
        
        //取出表级数据
        Object tableValue = getTableValue(context, tableName, templetName);

        //根据数据结果集类型进行相应的处理
        Object recordValue = null;
        //如果数据结果集类型为Collection
        if (tableValue instanceof Collection) {
            // A Collection is searched by getRecordValueFromIterator, using the table's role
            // property.
            return getRecordValueFromIterator(context, ((Collection) tableValue).iterator(), 
                                              recordName, tableName, templetName);
        }
        //如果数据结果集类型为Map
        else if (tableValue instanceof Map) {
            // For a Map, recordName is the key, and a missing key yields null rather than
            // ValueNotExistException.
            recordValue = ((Map) tableValue).get(recordName);
        }
        //如果数据结果集类型为Set
        else if (tableValue instanceof Set) {
            return getRecordValueFromIterator(context, ((Set) tableValue).iterator(), 
                                              recordName, tableName, templetName);
        }
        //如果数据结果集类型为单条记录对象
        else {
            // Any other value, including null, is treated as the single record itself.
            recordValue = tableValue;
        }
        return recordValue;
    }

    private static Stack getRecordValueStack(PageContext context) {
        Stack stack = (Stack) context.getAttribute(RECORD_VALUE_STACK_KEY);
        if (stack == null) {
            stack = new Stack();
            context.setAttribute(RECORD_VALUE_STACK_KEY, stack);
        }
        return stack;
    }

    public static Object getTableValue(PageContext context, String tableName, String templetName) throws JspException {
        // A null table name takes the current table value from the stack.
        if (tableName == null) {
            return getCurrentTableValue(context);
        }
        //根据预先定义的Bean取出表板级数据
        Object templetValue = getTempletValue(context, templetName);
        //根据表名表板级数据取出表级数据(数据结果集)
        try {
            // tableName is read as a bean property path of the templet value. Only the three
            // reflection exceptions are wrapped; runtime failures propagate unchanged.
            return PropertyUtils.getProperty(templetValue, tableName);
        } 
        catch (NoSuchMethodException ex2) {
            throw new JspException(ex2);
        }
        catch (InvocationTargetException ex2) {
            throw new JspException(ex2);
        }
        catch (IllegalAccessException ex2) {
            throw new JspException(ex2);
        }
    }

    private static Stack getTableValueStack(PageContext context) {
        Stack stack = (Stack) context.getAttribute(TABLE_VALUE_STACK_KEY);
        if (stack == null) {
            stack = new Stack();
            context.setAttribute(TABLE_VALUE_STACK_KEY, stack);
        }
        return stack;
    }

    public static Object getTempletValue(PageContext context, String templetName) throws JspException {
        // The name is resolved through TempletUtil first, and only a null result falls back to the
        // templet stack.
        String resolvedTempletName = TempletUtil.getTempletNameValue(context, templetName);
        if (resolvedTempletName == null) {
            return getCurrentTempletValue(context);
        }
        //取出表板配置信息
        Templet templet;
        try {
            templet = TempletUtil.getTemplet(context, resolvedTempletName);
        } 
        catch (ConfigNoExistException ex1) {
            throw new JspException(ex1);
        }
        //取出预先定义的Bean及Property
        String beanName = templet.getBeanName(); //根据表板名取出Bean名称
        String beanProperty = templet.getProperty(); //根据表板名取出Property名称
        //根据预先定义的Bean及Property取出表板级数据(整张表板对象)
        return TagUtil.lookup(context, beanName, beanProperty, null);
    }

    private static Stack getTempletValueStack(PageContext context) {
        Stack stack = (Stack) context.getAttribute(TEMPLET_VALUE_STACK_KEY);
        if (stack == null) {
            stack = new Stack();
            context.setAttribute(TEMPLET_VALUE_STACK_KEY, stack);
        }
        return stack;
    }

    /**
     * Add is the default: this is true when the state attribute is unset or holds anything other
     * than UPDATE or READONLY, so ADD and null both qualify.
     */
    public static boolean inAddActionState(PageContext context) throws JspException {
        if (!inUpdateActionState(context) && !inReadOnlyActionState(context))
            return true;
        else
            return false;
    }

    public static boolean inReadOnlyActionState(PageContext context) throws JspException {
        if (DISPLAY_FOR_READONLY.equals(context.getAttribute(UPDATE_STATE_KEY)))
            return true;
        else
            return false;
    }

    public static boolean inUpdateActionState(PageContext context) throws JspException {
        if (DISPLAY_FOR_UPDATE.equals(context.getAttribute(UPDATE_STATE_KEY)))
            return true;
        else
            return false;
    }

    /**
     * Popping an empty stack returns null instead of throwing. Each push should be matched by one
     * pop, or later peeks see stale context.
     */
    public static String popCurrentFieldName(PageContext context) {
        try {
            return (String) getFieldNameStack(context).pop();
        } catch (Exception ex) {
            return null;
        }
    }

    public static Object popCurrentRecordValue(PageContext context) {
        try {
            return getRecordValueStack(context).pop();
        } catch (Exception ex) {
            return null;
        }
    }

    public static Object popCurrentTableValue(PageContext context) {
        try {
            return getTableValueStack(context).pop();
        } catch (Exception ex) {
            return null;
        }
    }

    public static Object popCurrentTempletValue(PageContext context) {
        try {
            return getTempletValueStack(context).pop();
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Stack accepts null, so pushing a null name makes getCurrentFieldName return null until it is
     * popped.
     */
    public static void pushCurrentFieldName(PageContext context, String fieldName) {
        getFieldNameStack(context).push(fieldName);
    }

    public static void pushCurrentRecordValue(PageContext context, Object recordValue) {
        getRecordValueStack(context).push(recordValue);
    }

    public static void pushCurrentTableValue(PageContext context, Object tableValue) {
        getTableValueStack(context).push(tableValue);
    }

    public static void pushCurrentTempletValue(PageContext context, Object templetValue) {
        getTempletValueStack(context).push(templetValue);
    }

    /**
     * Stores the string as given; only UPDATE and READONLY change the results of the
     * in*ActionState checks.
     */
    public static void setActionState(PageContext context, String action) throws JspException {
        context.setAttribute(UPDATE_STATE_KEY, action);
    }
}
