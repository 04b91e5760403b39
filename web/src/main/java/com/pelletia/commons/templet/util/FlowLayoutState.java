/*
 * Tracks where the next cell of a flow-laid-out table falls, using the columns used so far in the
 * current row and, per column, how many later rows an earlier row-spanning cell still holds. For
 * each cell, callers check space with canGenerateCellInCurrentRow and reserve later rows with
 * incColRows before advancing currentCols, because incColRows starts at currentCols.
 * incCurrentRows then opens the next row.
 */
package com.pelletia.commons.templet.util;

/**
 * 流式布局栈中的元素模板.
 * <br/>
 * 子样板设置为流式布局时，流式布局栈记录了当前父样板和下属的子样板以及
 * 其下属字段显示过程中，与布局相关的状态.
 * <br/>
 */
public class FlowLayoutState {

    /**
     * 当前Table中显示的列数.
     * <br/>
     */
    private int currentCols = 0;

    /**
     * 当前Table中显示的行数.
     * <br/>
     */
    private int currentRows = 0;

    /**
     * 表格最大列数.
     * <br/>
     */
    private int tableCols = 0;

    /**
     * 表格中各列被跨行单元占用的剩余行数.
     * <br/>
     */
    private int[] pendingRowSpans = null;

    /**
     * Starts true, and is only read and set by callers through the accessors below.
     */
    private boolean rowHtmlTagClosed = true;

    /**
     *
     * 构造函数.
     * <br/>
     *
     * @param tableCols 表格最大列数
     */
    public FlowLayoutState(int tableCols) {
        super();
        this.tableCols = tableCols;
        this.pendingRowSpans = new int[tableCols];
    }

    /**
     *
     * canGenerateCellInCurrentRow.
     * <br/>
     * 在当前行再显示一个占用cellSpan列的单元是否不会超出最大列数.
     *
     * @param cellSpan
     */
    public boolean canGenerateCellInCurrentRow(int cellSpan) {
        // Example: with tableCols 4 and currentCols 3, a span of 1 fits (4 is not above 4), but a
        // span of 2 does not.
        if (this.currentCols + cellSpan > this.tableCols)
            return false;
        else
            return true;
    }

    public int getCurrentCols() {
        return currentCols;
    }

    public int getCurrentRows() {
        return currentRows;
    }

    public int getTableCols() {
        return tableCols;
    }

    /**
     *
     * incColRows.
     * <br/>
     * 每创建一个占用多行的table cell,需要增加第二行至rowSpan行中占用的列数，
     * 如果目标节点超出了列数，则只能对未超出的设置pendingRowSpans.
     *
     * @param colSpan
     * @param rowSpan
     */
    public void incColRows(int colSpan, int rowSpan) {
        if (rowSpan <= 1)
            return; //占用一行

        // Clamped so that a cell wider than the remaining space reserves only columns that exist:
        // with tableCols 4, currentCols 3 and colSpan 2, only column 3 is marked.
        int end = this.currentCols + colSpan;
        if (end > this.tableCols)
            end = this.tableCols;

        for (int i = this.currentCols; i < end; i++) {
            // Adds rowSpan - 1 because the current row is already counted, so rowSpan 3 reserves
            // two later rows; the counts add up with earlier spans.
            this.pendingRowSpans[i] += rowSpan - 1;
        }
        return;
    }

    public void incCurrentCols(int delta) {
        this.currentCols += delta;
    }

    /**
     *
     * incCurrentRows.
     * <br/>
     * 遇到新行时，首先设置currentCols值为0，之后从第一列起，
     * 每减少一个大于0的pendingRowSpans，则currentCols加一，
     * 直至有pendingRowSpans为0时为止.
     */
    public void incCurrentRows() {
        // Only leading held columns are skipped: with pendingRowSpans {1,0,2,...}, column 0 is
        // consumed, currentCols becomes 1, and the loop stops at column 1, so column 2 keeps its
        // count for this row.
        this.currentCols = 0;
        int i = 0;
        for (i = 0; i < this.tableCols; i++) {
            if (this.pendingRowSpans[i] <= 0)
                break;
            else {
                this.pendingRowSpans[i]--;
                this.currentCols++;
            }
        }
    }

    public boolean isRowHtmlTagClosed() {
        return rowHtmlTagClosed;
    }

    public void setRowHtmlTagClosed(boolean rowHtmlTagClosed) {
        this.rowHtmlTagClosed = rowHtmlTagClosed;
    }

}
