/*
 * Places one cell of a flow-layout table, sharing the column and row counters of the
 * FlowLayoutState set up by the enclosing table tag. doStartTag opens a row, or wraps to a new
 * one, so that the cell fits, then includes the body. doEndTag advances the column count by the
 * colspan, closes the row once not even one more column fits, and records the cell's spans with
 * the state.
 */
package com.pelletia.commons.templet.tag;

import com.pelletia.commons.templet.util.FlowLayoutState;
import com.pelletia.commons.templet.util.FlowLayoutlTagUtil;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

public class FlowLayoutCellTag extends BodyTagSupport {
  private int colspan = 1;

  private int rowspan = 1;

  private boolean newRow = false;

  private boolean generatorCell = false;

  public FlowLayoutCellTag() {
  }

  public int doAfterBody() throws JspException {
    return Tag.SKIP_BODY;
  }

  public int doEndTag() throws JspException {
    final FlowLayoutState state = FlowLayoutlTagUtil.getFlowLayoutState(pageContext);
    state.incCurrentCols(getColspan());
    // Checks for room for a one-column cell, so a row whose columns are all used is closed at once
    // instead of waiting for the next cell.
    if(!state.canGenerateCellInCurrentRow(1)) {
      try {
        pageContext.getOut().println("</tr>");
        state.incCurrentRows();
        state.setRowHtmlTagClosed(true);
      } catch(IOException e) {
        throw new JspException(e);
      }
    }
    state.incColRows(getColspan(), getRowspan());
    return Tag.EVAL_PAGE;
  }

  public int doStartTag() throws JspException {
    final FlowLayoutState state = FlowLayoutlTagUtil.getFlowLayoutState(pageContext);
    // A cell wider than the whole table is rejected before any markup is written.
    if(state.getTableCols() < getColspan()) {
      throw new JspException(" Tag FlowLayoutTable 'cols' property value["
          + state.getTableCols() + "] < FlowLayoutCell 'colspan' property value["
          + getColspan() + "]!");
    }
    writeCell(pageContext.getOut(), state);
    return Tag.EVAL_BODY_INCLUDE;
  }

  /**
   * Writes row markup only, never the cell itself. When the cell fits, a closed row gets a new
   * <tr>. Otherwise an open row is padded with one empty cell spanning the remaining columns and
   * closed, the row count advances, and the check repeats. With 4 table columns and 3 used, the
   * filler is <td colspan='1'>.
   */
  private void writeCell(final JspWriter out, final FlowLayoutState state)
      throws JspException {
    try {
      final boolean canGenerate = state.canGenerateCellInCurrentRow(getColspan());
      if(canGenerate) {
        if(state.isRowHtmlTagClosed()) {
          out.println("<tr>");
          state.setRowHtmlTagClosed(false);
        }
        return;
      }
      if(!state.isRowHtmlTagClosed()) {
        final int currentCol = state.getCurrentCols();
        final int tableCols = state.getTableCols();
        out.println("<td colspan='" + (tableCols - currentCol) + "'></td>\n</tr>");
        state.setRowHtmlTagClosed(true);
      }

      state.incCurrentRows();

      writeCell(out, state);
    } catch(final IOException e) {
      throw new JspException(e);
    }
  }

  public int getColspan() {
    return colspan;
  }

  public int getRowspan() {
    return rowspan;
  }

  public boolean isGeneratorCell() {
    return generatorCell;
  }

  public boolean isNewRow() {
    return newRow;
  }

  public void release() {
    colspan = 1;
    rowspan = 1;
    newRow = false;
    generatorCell = false;
  }

  public void setColspan(int value) {
    colspan = value;
  }

  public void setGeneratorCell(boolean flag) {
    generatorCell = flag;
  }

  public void setNewRow(boolean flag) {
    newRow = flag;
  }

  public void setRowspan(int value) {
    rowspan = value;
  }
}
