/*
 * Resolves templet configuration objects for the templet tags, either by name or from the
 * innermost one pushed by enclosing tags. Five page-context stacks hold the current templet,
 * table, record, record region and field; tags push on entry and pop on exit, and a lookup given a
 * null name peeks the matching stack. Named lookups chain downward from getField through getRecord
 * and getTable to getTemplet, where getTempletNameValue first resolves the templet name, and a
 * missing result raises ConfigNoExistException. Per-page editable state is also tracked here, and
 * each templet's extra script tags are written once per page.
 */
package com.pelletia.commons.templet.util;

import com.pelletia.commons.tag.util.TagUtil;
import com.pelletia.commons.templet.Field;
import com.pelletia.commons.templet.Record;
import com.pelletia.commons.templet.RecordRegion;
import com.pelletia.commons.templet.Table;
import com.pelletia.commons.templet.Templet;
import com.pelletia.commons.templet.base.BaseTemplet;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 * 样板标签辅助类.
 * 该类主要包含以下内容：
 * <UL>
 * <li>
 * <b>基本操作：</b>包括所有的获取、出栈、入栈等函数.</li>
 * <li>
 * <b>页面js管理：</b>所有与样板功能相关的js程序由本类进行管理.</li>
 * </UL><br/>
 */
public class TempletUtil {

    /**
     * 标记样板扩展js已导入的页面属性键前缀.
     * <br/>
     * 以样板名称作为后缀组成完整的属性键.
     */
    public static final String IMPORT_JS_KEY_PREFIX = "com.pelletia.commons.tempelt.importJSPrefix.";

    /**
     * 样板属性键.
     * <br/>
     */
    private static final String TEMPLET_STACK_KEY = "com.pelletia.commons.templet.templetStack";

    /**
     * 表属性键.
     * <br/>
     */
    private static final String TABLE_STACK_KEY = "com.pelletia.commons.templet.templetTableStack";

    /**
     * 记录属性键.
     * <br/>
     */
    private static final String RECORD_STACK_KEY = "com.pelletia.commons.templet.templetRecordStack";

    /**
     * 字段属性键.
     * <br/>
     */
    private static final String FIELD_STACK_KEY = "com.pelletia.commons.templet.templetFieldStack";

    /**
     * 关系记录表堆栈属性键.<br/>
     * 只有使用时才生成.
     */
    private static final String RECORD_REGION_STACK_KEY =
            "com.pelletia.commons.templet.templetRecordRegionStack";

    /**
     * 样板是否可以编辑.
     * <br/>
     */
    private static final String EDITABLE_STATE_POOL_KEY =
            "com.pelletia.commons.templet.edit.templetKey";

    private TempletUtil() {
        super();
    }

    /**
     * Catching Exception makes an empty stack, or a top entry that is not a Field, yield null
     * instead of EmptyStackException or ClassCastException, and the public getters turn that null
     * into ConfigNoExistException. The other peek methods below follow the same rule.
     */
    private static Field peekCurrentField(PageContext pageContext) {
        try {
            return (Field) getFieldStack(pageContext).peek();
        }
        catch (Exception e) {
            return null;
        }
    }

    private static Record peekCurrentRecord(PageContext pageContext) {
        try {
            return (Record) getRecordStack(pageContext).peek();
        }
        catch (Exception e) {
            return null;
        }
    }

    private static RecordRegion peekCurrentRecordRegion(PageContext pageContext) {
        try {
            return (RecordRegion) getRecordRegionStack(pageContext).peek();
        }
        catch (Exception e) {
            return null;
        }
    }

    private static Table peekCurrentTable(PageContext pageContext) {
        try {
            return (Table) getTableStack(pageContext).peek();
        }
        catch (Exception e) {
            return null;
        }
    }

    private static Templet peekCurrentTemplet(PageContext pageContext) {
        try {
            return (Templet) getTempletStack(pageContext).peek();
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Holds the names of templets marked not editable, each mapped to itself; it is created on
     * first use in page scope, so each page starts with every templet editable.
     */
    public static Map getEditableStatePool(PageContext pageContext) {
        Map m = (Map) pageContext.getAttribute(EDITABLE_STATE_POOL_KEY);
        if (m == null) {
            m = new HashMap();
            pageContext.setAttribute(EDITABLE_STATE_POOL_KEY, m);
        }
        return m;
    }

    /**
     * A null fieldName takes the innermost pushed field and ignores the other names. Otherwise the
     * record comes from getRecord, which itself falls back to the current record when recordName
     * is null, and cloneRetValue is used only in that record lookup.
     */
    public static Field getField(
            PageContext pageContext,
            String fieldName,
            String recordName,
            String tableName,
            String templetName,
            boolean cloneRetValue)
            throws ConfigNoExistException {
        Field field = null;
        if (fieldName == null) {
            field = peekCurrentField(pageContext);
            if (field == null)
                throw new ConfigNoExistException("Current Record not exist!");
        }
        else {
            Record record =
                    getRecord(pageContext, recordName, tableName, templetName, cloneRetValue);
            field = record.getField(fieldName);
            if (field == null)
                throw new ConfigNoExistException(
                        "Record identified by '" + fieldName + "'not exist!");
        }
        return field;
    }

    /**
     * This and the other stack getters create their stack on first access and store it in page
     * scope, so each page gets its own stacks.
     */
    private static Stack getFieldStack(PageContext pageContext) {
        Stack stack = (Stack) pageContext.getAttribute(FIELD_STACK_KEY);
        if (stack == null) {
            stack = new Stack();
            pageContext.setAttribute(FIELD_STACK_KEY, stack);
        }
        return stack;
    }

    public static Record getRecord(
            PageContext pageContext,
            String recordName,
            String tableName,
            String templetName,
            boolean cloneRetValue)
            throws ConfigNoExistException {
        // Only rejects the case where neither a name nor a stack is available. With a null
        // pageContext, every name down the chain must be given: getRecord(null, "r", null, "tp")
        // reaches getTable with both tableName and pageContext null, and throws
        // IllegalArgumentException there.
        if (recordName == null && pageContext == null)
            throw new IllegalArgumentException(
                    "Both parameters['pageContext','recordName'] cannot be null!");

        Record record = null;
        if (recordName != null) {
            Table table = getTable(pageContext, tableName, templetName);
            record = table.getRecord(recordName, cloneRetValue);

            if (record == null)
                throw new ConfigNoExistException(
                        "Record identified by '" + recordName + "' not exist!");
        }
        else {
            // With no record name, the table and templet names are ignored, and the current record
            // is whatever was pushed last, even if it came from another table.
            record = peekCurrentRecord(pageContext);
            if (record == null)
                throw new ConfigNoExistException("Current Record not exist!");
        }

        return record;
    }

    /**
     * A named region is looked up on the record from getRecord, which may be the current record on
     * the stack when recordName is null; cloneRetValue affects only that record lookup.
     */
    public static RecordRegion getRecordRegion(
            PageContext pageContext,
            String regionName,
            String recordName,
            String tableName,
            String templetName,
            boolean cloneRetValue)
            throws ConfigNoExistException {
        if (regionName == null && pageContext == null)
            throw new IllegalArgumentException(
                    "Both parameters['pageContext','regionName'] cannot be null!");

        RecordRegion region = null;
        if (regionName != null) {
            Record record = getRecord(pageContext, recordName, tableName, templetName, cloneRetValue);
            region = record.getRecordRegion(regionName);

            if (region == null)
                throw new ConfigNoExistException(
                        "RecordRegion identified by '" + regionName + "' not exist!");
        }
        else {
            region = peekCurrentRecordRegion(pageContext);
            if (region == null)
                throw new ConfigNoExistException("Current RecordRegion not exist!");
        }

        return region;
    }

    private static Stack getRecordRegionStack(PageContext pageContext) {
        Stack stack = (Stack) pageContext.getAttribute(RECORD_REGION_STACK_KEY);
        if (stack == null) {
            stack = new Stack();
            pageContext.setAttribute(RECORD_REGION_STACK_KEY, stack);
        }
        return stack;
    }

    private static Stack getRecordStack(PageContext pageContext) {
        Stack stack = (Stack) pageContext.getAttribute(RECORD_STACK_KEY);
        if (stack == null) {
            stack = new Stack();
            pageContext.setAttribute(RECORD_STACK_KEY, stack);
        }
        return stack;
    }

    /**
     * A named table is looked up in the templet from getTemplet; a null tableName takes the
     * innermost pushed table and ignores templetName.
     */
    public static Table getTable(
            PageContext pageContext,
            String tableName,
            String templetName)
            throws ConfigNoExistException {
        if (tableName == null && pageContext == null)
            throw new IllegalArgumentException(
                    "Both parameters['pageContext','tableName'] cannot be null!");

        Table table = null;
        if (tableName != null) {
            Templet templet = getTemplet(pageContext, templetName);
            table = templet.getTable(tableName);

            if (table == null)
                throw new ConfigNoExistException("Table identified by '" + tableName + "' not exist!");
        }
        else {
            table = peekCurrentTable(pageContext);
            if (table == null)
                throw new ConfigNoExistException("Current Table not exist!");
        }

        return table;
    }

    private static Stack getTableStack(PageContext pageContext) {
        Stack stack = (Stack) pageContext.getAttribute(TABLE_STACK_KEY);
        if (stack == null) {
            stack = new Stack();
            pageContext.setAttribute(TABLE_STACK_KEY, stack);
        }
        return stack;
    }

    public static Templet getTemplet(PageContext pageContext, String templetName)
            throws ConfigNoExistException {
        if (pageContext == null && templetName == null)
            throw new IllegalArgumentException("Both parameters['pageContext','templetName'] cannot be null!");
            
        // If resolving a "&" name throws, the exception is dropped and the raw name, "&" included,
        // goes to BaseTemplet.getTemplet. If the name resolves to null because neither the lookup
        // nor the request parameter has a value, the method falls back to the current templet on
        // the stack.
        try {
            templetName = getTempletNameValue(pageContext, templetName);
        }
        catch (JspException e) {}

        Templet templet = null;
        if (templetName != null) {
            templet = BaseTemplet.getTemplet(templetName);

            if (templet == null)
                throw new ConfigNoExistException("Templet identified by '" + templetName + "' not exist!");
        }
        else {
            templet = peekCurrentTemplet(pageContext);
            if (templet == null)
                throw new ConfigNoExistException("Current Templet not exist!");
        }

        return templet;
    }

    /**
     *
     * getTempletNameValue.
     * <br/>
     * 解析样板名称：以"&"开头时，按其后的"名称.属性"在页面中查找取值，
     * 找不到时取以原名称为参数名的请求参数；否则原样返回.
     *
     * @param pageContext
     * @param templetName
     */
    static String getTempletNameValue(PageContext pageContext, String templetName) throws JspException{
        String usedTempletName = templetName;

        if (usedTempletName == null) {
            return null;
        }

        if (usedTempletName.startsWith("&")) {
            String scopeName = null;
            String attributeName = null;
            // Example: "&form.templet" splits into "form" and "templet"; "&form" has no dot, so
            // "form" is passed with a null second argument.
            int dot = usedTempletName.indexOf(".");
            if (dot >= 0) {
                scopeName = usedTempletName.substring(1, dot);
                attributeName = usedTempletName.substring(dot + 1);
            }
            else {
                scopeName = usedTempletName.substring(1);
            }

            Object lookedUpName = TagUtil.lookup(pageContext, scopeName, attributeName, null);
            // A non-null result is cast to String, so any other type fails with
            // ClassCastException. When the lookup finds nothing, the value is the request
            // parameter named by the full original string, leading "&" included, which may be
            // null.
            if (lookedUpName != null)
                usedTempletName = (String) lookedUpName;
            else
                usedTempletName = pageContext.getRequest().getParameter(templetName);
        }

        return usedTempletName;
    }

    private static Stack getTempletStack(PageContext pageContext) {
        Stack stack = (Stack) pageContext.getAttribute(TEMPLET_STACK_KEY);
        if (stack == null) {
            stack = new Stack();
            pageContext.setAttribute(TEMPLET_STACK_KEY, stack);
        }
        return stack;
    }

    /**
     * Writes one script tag for each path in the templet's user extension list, each prefixed with
     * the context path: context path "/app" and path "/js/x.js" give src '/app/js/x.js'. A page
     * attribute keyed by the resolved name makes later calls on the same page write nothing.
     */
    public static final void importJS(PageContext pageContext, String templetName)
            throws JspException {
        String usedTempletName = getTempletNameValue(pageContext, templetName);

        if ("true".equals(pageContext.getAttribute(IMPORT_JS_KEY_PREFIX + usedTempletName))) {
            return;
        }

        List l = BaseTemplet.getTemplet(usedTempletName).getUserExtendJS();
        // No list means nothing to write, and the flag stays unset.
        if (l == null) {
            return;
        }

        String rootPath = ((HttpServletRequest) pageContext.getRequest()).getContextPath();

        StringBuffer sb = new StringBuffer();
        Iterator ito = l.iterator();
        while (ito.hasNext()) {
            // Each path is appended directly after the context path with no separator added.
            sb.append("<script src='" + rootPath + ito.next() + "' type='text/javascript'/></script>\n");
        }
        try {
            pageContext.getOut().print(sb.toString());
        }
        catch (IOException e) {
            e.printStackTrace();
            throw new JspException(e);
        }

        // Set only after printing succeeds, so a failed write does not mark the scripts as
        // imported.
        pageContext.setAttribute(IMPORT_JS_KEY_PREFIX + usedTempletName, "true");

    }

    /**
     *
     * isEditable.
     * <br/>
     * 样板名称未登记在编辑状态池中时返回true.
     *
     * @param pageContext
     * @param templetName
     */
    public static boolean isEditable(PageContext pageContext, String templetName)
            throws JspException {
        // The name is resolved first, so "&" names are matched by their looked-up value, which is
        // the same key setEditable stores and removes.
        String templetNameValue = getTempletNameValue(pageContext,templetName);
        return getEditableStatePool(pageContext).get(templetNameValue) == null;
    }

    /**
     * Returns null on an empty stack instead of throwing, like the other pop methods here; the
     * caught exception also covers a top entry of the wrong type.
     */
    public static Field popCurrentField(PageContext pageContext) {
        try {
            return (Field) getFieldStack(pageContext).pop();
        }
        catch (Exception e) {
            return null;
        }
    }

    public static Record popCurrentRecord(PageContext pageContext) {
        try {
            return (Record) getRecordStack(pageContext).pop();
        }
        catch (Exception e) {
            return null;
        }
    }

    public static RecordRegion popCurrentRecordRegion(PageContext pageContext) {
        try {
            return (RecordRegion) getRecordRegionStack(pageContext).pop();
        }
        catch (Exception e) {
            return null;
        }
    }

    public static Table popCurrentTable(PageContext pageContext) {
        try {
            return (Table) getTableStack(pageContext).pop();
        }
        catch (Exception e) {
            return null;
        }
    }

    public static Templet popCurrentTemplet(PageContext pageContext) {
        try {
            return (Templet) getTempletStack(pageContext).pop();
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Tags must pop what they push when they end, or the null-name lookups above keep returning
     * the stale entry.
     */
    public static void pushCurrentField(PageContext pageContext, Field field) {
        getFieldStack(pageContext).push(field);
    }

    public static void pushCurrentRecord(PageContext pageContext, Record record) {
        getRecordStack(pageContext).push(record);
    }

    public static void pushCurrentRecordRegion(
            PageContext pageContext,
            RecordRegion region) {
        getRecordRegionStack(pageContext).push(region);
    }

    public static void pushCurrentTable(PageContext pageContext, Table table) {
        getTableStack(pageContext).push(table);
    }

    /**
     * The templet pushed here is what getTemplet uses when templetName is null or resolves to
     * null, and through it so do the named table, record, region and field lookups.
     */
    public static void pushCurrentTemplet(
            PageContext pageContext,
            Templet templet) {
        getTempletStack(pageContext).push(templet);
    }

    /**
     *
     * recordExistInConfig.
     * <br/>
     * 关系记录集在样板中是否存在.<br/>
     * 以下情况返回false:
     * <ul>
     * <li>记录集名称和pageContext均为空</li>
     * <li>表中找不到该记录集</li>
     * </ul>
     *
     * @param pageContext
     * @param recordName
     * @param tableName
     * @param templetName
     */
    public static boolean recordExistInConfig(
            PageContext pageContext,
            String recordName,
            String tableName,
            String templetName)
            throws ConfigNoExistException {
        // Only the case where both are null returns false without a lookup; a null recordName with
        // a pageContext still goes to the table's getRecord.
        if (recordName == null && pageContext == null) {
            return false;
        }
        // A missing table or templet is not reported as false; getTable throws
        // ConfigNoExistException instead.
        if (getTable(pageContext, tableName, templetName).getRecord(recordName, false) == null) {
            return false;
        }
        return true;
    }

    public static void setEditable(
            PageContext pageContext,
            String templetName,
            boolean editable)
            throws JspException {
        // The name is resolved the same way as in isEditable, so both use one key; a name that
        // resolves to null is stored under the HashMap's null key.
        String templetNameValue = getTempletNameValue(pageContext, templetName);

        // False stores the name in the pool. True removes it.
        if (!editable) {
            getEditableStatePool(pageContext).put(templetNameValue, templetNameValue);
        }
        else {
            getEditableStatePool(pageContext).remove(templetNameValue);
        }

    }


}
