/*
 * Groups consecutive fields that share a combine name into one cell of a flow layout. The first
 * field of a group records the name in the page, wraps to a new row if needed, writes an optional
 * label header and opens a <td>. Later fields of the same group only include their body. doEndTag
 * keeps the cell open while the next field has the same combine name; after the last field it
 * clears the name, closes the <td>, and closes the row if the row is full.
 */
package com.pelletia.commons.templet.tag;

import com.pelletia.commons.templet.Field;
import com.pelletia.commons.templet.FieldCombine;
import com.pelletia.commons.templet.util.ConfigNoExistException;
import com.pelletia.commons.templet.util.FlowLayoutState;
import com.pelletia.commons.templet.util.FlowLayoutlTagUtil;
import com.pelletia.commons.templet.util.TempletRegionUtil;
import com.pelletia.commons.templet.util.TempletUtil;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

public class FlowLayoutCombineFieldsCellTag extends BodyTagSupport {
  /**
   * Resolved from the current region with null names, and set back to null on every exit from
   * doEndTag so a reused handler looks the field up afresh.
   */
  private Field cachedField = null;

  public FlowLayoutCombineFieldsCellTag() {
  }

  private boolean generatorCell = false;

  private boolean recordNotExistCopyFirst = true;

  private boolean showCombineLabel = false;

  public int doEndTag() throws JspException {
    final String combineName = TempletRegionUtil.getCurrentFieldCombineName(pageContext);
    if(combineName == null) {
      cachedField = null;
      return Tag.EVAL_PAGE;
    }
    try {
      final Field nextField = resolveField().getNextField();
      // Another field of this group follows, so the shared cell stays open.
      if(nextField != null && combineName.equals(nextField.getCombineName())) {
        cachedField = null;
        return Tag.EVAL_PAGE;
      }
    } catch(final ConfigNoExistException e) {
      cachedField = null;
      throw new JspException(e);
    }

    final FlowLayoutState state = FlowLayoutlTagUtil.getFlowLayoutState(pageContext);
    // Clearing the name lets the next group start its own cell.
    TempletRegionUtil.setCurrentFieldCombineName(pageContext, null);
    try {
      pageContext.getOut().println("</td>");
      if(!state.canGenerateCellInCurrentRow(1)) {
        pageContext.getOut().println("</tr>");
        state.incCurrentRows();
        state.setRowHtmlTagClosed(true);
      }
    } catch(final IOException e) {
      cachedField = null;
      throw new JspException(e);
    }
    cachedField = null;
    return Tag.EVAL_PAGE;
  }

  public int doStartTag() throws JspException {
    Field field;
    try {
      field = resolveField();
    } catch(final ConfigNoExistException e) {
      throw new JspException(e);
    }
    final String combineName = field.getCombineName();
    // A field that belongs to no combine writes nothing and resets the group marker.
    if(combineName == null || combineName.equals("")) {
      TempletRegionUtil.setCurrentFieldCombineName(pageContext, null);
      return Tag.SKIP_BODY;
    }
    final FieldCombine combine = field.getRecord().getFieldCombine(combineName);
    if(combine == null) {
      throw new JspException(field.toString() + ":fieldCombine named by '" + combineName
          + "' not exist!");
    }

    // Only the first field of a group opens the cell; later fields fall through and include their
    // body inside it.
    if(TempletRegionUtil.getCurrentFieldCombineName(pageContext) == null) {
      TempletRegionUtil.setCurrentFieldCombineName(pageContext, combineName);
      try {
        final FlowLayoutState state = FlowLayoutlTagUtil.getFlowLayoutState(pageContext);
        final int tableCols = state.getTableCols();
        // The width is capped at the table's column count. A combine colspan of 5 in a 3-column
        // table gives 3; with showCombineLabel the <th> takes 1 column, leaving <td colspan=2>.
        int cols = combine.getColspan() > tableCols ? tableCols : combine.getColspan();
        if(cols <= 0) {
          TempletRegionUtil.setCurrentFieldCombineName(pageContext, null);
          return Tag.SKIP_BODY;
        }
        final JspWriter out = pageContext.getOut();

        final boolean canGenerate = state.canGenerateCellInCurrentRow(cols);
        if(canGenerate) {
          if(state.isRowHtmlTagClosed()) {
            out.println("<tr>");
            state.setRowHtmlTagClosed(false);
          }
        } else {
          // Unlike the plain cell tag, the filler cell is written only when columns remain, and
          // the new row is opened here at once.
          if(!state.isRowHtmlTagClosed()) {
            final int currentCol = state.getCurrentCols();
            final int cols2 = state.getTableCols();
            if(cols2 - currentCol > 0) {
              out.println("<td colspan='" + (cols2 - currentCol) + "'></td></tr>");
            }
            state.setRowHtmlTagClosed(true);
          }
          state.incCurrentRows();
          out.println("<tr>");
          state.setRowHtmlTagClosed(false);
        }

        if(showCombineLabel) {
          out.println("<th>" + combine.getLabelName() + "</th>");
          state.incCurrentCols(1);
          cols--;
        }

        out.println("<td colspan=" + cols + ">");
        out.flush();
        state.incCurrentCols(cols);
        return Tag.EVAL_BODY_INCLUDE;
      } catch(final Throwable e) {
        e.printStackTrace();
        throw new JspException(e);
      }
    }
    return Tag.EVAL_BODY_INCLUDE;
  }

  private Field resolveField() throws ConfigNoExistException {
    if(cachedField == null) {
      cachedField = TempletUtil.getField(pageContext, null, null, null, null,
          recordNotExistCopyFirst);
    }
    return cachedField;
  }

  public boolean isGeneratorCell() {
    return generatorCell;
  }

  public boolean isRecordNotExistCopyFirst() {
    return recordNotExistCopyFirst;
  }

  public boolean isShowCombineLabel() {
    return showCombineLabel;
  }

  public void release() {
    generatorCell = false;
  }

  public void setGeneratorCell(boolean flag) {
    generatorCell = flag;
  }

  public void setRecordNotExistCopyFirst(boolean flag) {
    recordNotExistCopyFirst = flag;
  }

  public void setShowCombineLabel(boolean flag) {
    showCombineLabel = flag;
  }
}
