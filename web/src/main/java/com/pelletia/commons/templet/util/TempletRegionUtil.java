/*
 * Records which kind of templet tag region the page is currently inside, using a stack of region
 * name strings kept in the page context. Entering a region pushes its name, leaving it pops, and
 * each is...Region check compares only the top entry. The current field combine name is held as a
 * separate page attribute, set or cleared by setCurrentFieldCombineName. The checks and popRegion
 * throw EmptyStackException when nothing has been pushed, so pushes and pops must pair across
 * nested tags.
 */
package com.pelletia.commons.templet.util;

import java.util.Stack;

import javax.servlet.jsp.PageContext;

/**
 * 样板标签库中标签所在区域的辅助类.
 * <br/>
 */
public class TempletRegionUtil {

    /**
     * 样板区域.
     * <br/>
     */
    private static final String TEMPLET_REGION = "templet";

    /**
     * 表区域.
     * <br/>
     */
    private static final String TABLE_REGION = "table";

    /**
     * 关系记录集区域.
     * <br/>
     */
    private static final String RECORD_REGION = "record";

    /**
     * 关系记录联结区域.
     * <br/>
     */
    private static final String RECORD_REGION_REGION = "region";

    /**
     * 字段联结区域.
     * <br/>
     */
    private static final String FIELD_REGION = "field";

    /**
     * 记录组合名称关键字.
     * <br/>
     */
    private static final String CURRENT_FIELD_COMBINE_NAME_KEY = "com.pelletia.commons.templet.record.combine.name";

    /**
     * Returns null when no combine name is set, including after passing null to the setter has
     * cleared it.
     */
    public static String getCurrentFieldCombineName(PageContext pageContext) {
        return (String) pageContext.getAttribute(CURRENT_FIELD_COMBINE_NAME_KEY);
    }

    /**
     * 区域堆栈关键字.
     * <br/>
     */
    private static final String REGION_STATE_STACK_KEY = "com.pelletia.commons.templet.regionStateKey";

    /**
     * Created lazily in page scope, so each page starts with an empty region stack.
     */
    private static Stack getRegionStack(PageContext pageContext) {
        Stack stack = (Stack) pageContext.getAttribute(REGION_STATE_STACK_KEY);
        if (stack == null) {
            stack = new Stack();
            pageContext.setAttribute(REGION_STATE_STACK_KEY, stack);
        }
        return stack;
    }

    /**
     * Only the innermost region counts: inside a field within a record, isRecordRegion is false.
     */
    public static final boolean isFieldRegion(PageContext pageContext) {
        Stack stack = getRegionStack(pageContext);
        if (stack.peek().equals(FIELD_REGION))
            return true;
        return false;
    }

    public static final boolean isRecordRegion(PageContext pageContext) {
        Stack stack = getRegionStack(pageContext);
        if (stack.peek().equals(RECORD_REGION))
            return true;
        return false;
    }

    public static final boolean isRecordRegionRegion(PageContext pageContext) {
        Stack stack = getRegionStack(pageContext);
        if (stack.peek().equals(RECORD_REGION_REGION))
            return true;
        return false;
    }

    public static final boolean isTableRegion(PageContext pageContext) {
        Stack stack = getRegionStack(pageContext);
        if (stack.peek().equals(TABLE_REGION))
            return true;
        return false;
    }

    public static final boolean isTempletRegion(PageContext pageContext) {
        Stack stack = getRegionStack(pageContext);
        if (stack.peek().equals(TEMPLET_REGION))
            return true;
        return false;
    }

    /**
     * Removes the innermost region whatever its kind, without checking that it matches the tag
     * that is closing.
     */
    public static final void popRegion(PageContext pageContext) {
        Stack stack = getRegionStack(pageContext);
        stack.pop();
    }

    public static final void pushFieldRegion(PageContext pageContext) {
        getRegionStack(pageContext).push(FIELD_REGION);
    }

    public static final void pushRecordRegion(PageContext pageContext) {
        getRegionStack(pageContext).push(RECORD_REGION);
    }

    public static final void pushRecordRegionRegion(PageContext pageContext) {
        getRegionStack(pageContext).push(RECORD_REGION_REGION);
    }

    public static final void pushTableRegion(PageContext pageContext) {
        getRegionStack(pageContext).push(TABLE_REGION);
    }

    public static final void pushTempletRegion(PageContext pageContext) {
        getRegionStack(pageContext).push(TEMPLET_REGION);
    }

    public static void setCurrentFieldCombineName(
            PageContext pageContext,
            String combineName) {
        // Null removes the attribute instead of storing a value, so the getter then returns null.
        if (combineName == null)
            pageContext.removeAttribute(CURRENT_FIELD_COMBINE_NAME_KEY);
        else
            pageContext.setAttribute(CURRENT_FIELD_COMBINE_NAME_KEY, combineName);
    }

}
