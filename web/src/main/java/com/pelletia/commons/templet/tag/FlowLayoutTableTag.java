/*
 * Frames a flow-layout table. doStartTag pushes a FlowLayoutState sized to cols for the nested
 * cell tags to share. doEndTag pops that state and fills and closes any row still open.
 */
package com.pelletia.commons.templet.tag;

import com.pelletia.commons.templet.util.FlowLayoutState;
import com.pelletia.commons.templet.util.FlowLayoutlTagUtil;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

public class FlowLayoutTableTag extends BodyTagSupport {
  /**
   * The column count of the layout; FlowLayoutCellTag rejects any cell wider than this.
   */
  private int cols = 1;

  public FlowLayoutTableTag() {
  }

  public int doEndTag() throws JspException {
    final FlowLayoutState state = FlowLayoutlTagUtil.popFlowLayoutState(pageContext);
    if(!state.isRowHtmlTagClosed()) {
      final int currentCol = state.getCurrentCols();
      final int tableCols = state.getTableCols();
      try {
        pageContext.getOut().println(
            "<td colspan='" + (tableCols - currentCol) + "'></td>\n</tr>");
      } catch(final IOException e) {
        throw new JspException(e);
      }
      state.setRowHtmlTagClosed(true);
    }
    // This runs even when no row was open, so the row count moves forward by one at the end of
    // every table.
    state.incCurrentRows();
    return Tag.EVAL_PAGE;
  }

  public int doStartTag() throws JspException {
    FlowLayoutlTagUtil
        .pushFlowLayoutState(pageContext, new FlowLayoutState(getCols()));
    return Tag.EVAL_BODY_INCLUDE;
  }

  public int getCols() {
    return cols;
  }

  public void setCols(int value) {
    cols = value;
  }
}
