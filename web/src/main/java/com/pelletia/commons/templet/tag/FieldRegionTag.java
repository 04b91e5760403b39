/*
 * Makes a field configuration the current one for the tag's body. doStartTag resolves the field
 * and pushes the field, its name and a field-region marker onto page-level stacks that nested tags
 * read. doEndTag pops all three again. The skipPop flag keeps pushes and pops paired when the
 * field cannot be found, so a failed lookup never pops entries that belong to an outer region.
 */
package com.pelletia.commons.templet.tag;

import com.pelletia.commons.templet.Field;
import com.pelletia.commons.templet.util.ConfigNoExistException;
import com.pelletia.commons.templet.util.TempletRegionUtil;
import com.pelletia.commons.templet.util.TempletUtil;
import com.pelletia.commons.templet.util.TempletValueUtil;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

public class FieldRegionTag extends BodyTagSupport {
  private String templet = null;

  private String table = null;

  private String record = null;

  private String field = null;

  /**
   * True only between a failed lookup in doStartTag and the matching doEndTag. It keeps doEndTag
   * from popping entries this tag never pushed.
   */
  private boolean skipPop = false;

  private boolean recordNotExistCopyFirst = true;

  public FieldRegionTag() {
  }

  public int doEndTag() throws JspException {
    if(!skipPop) {
      TempletUtil.popCurrentField(pageContext);
      TempletValueUtil.popCurrentFieldName(pageContext);
      TempletRegionUtil.popRegion(pageContext);
    }
    // Reset so that a reused handler starts its next use with popping enabled again.
    skipPop = false;
    return Tag.EVAL_PAGE;
  }

  public int doStartTag() throws JspException {
    Field f = null;
    try {
      f = TempletUtil.getField(pageContext, getField(), getRecord(), getTable(), getTemplet(),
          recordNotExistCopyFirst);
      TempletUtil.pushCurrentField(pageContext, f);
      // The name pushed is the attribute exactly as given, so it is null when the field attribute
      // is omitted.
      TempletValueUtil.pushCurrentFieldName(pageContext, getField());

      TempletRegionUtil.pushFieldRegion(pageContext);
      return Tag.EVAL_BODY_INCLUDE;
    } catch(final ConfigNoExistException e) {
      skipPop = true;
      return Tag.SKIP_BODY;
    }
  }

  public String getField() {
    return field;
  }

  public String getRecord() {
    return record;
  }

  public String getTable() {
    return table;
  }

  public String getTemplet() {
    return templet;
  }

  public boolean isRecordNotExistCopyFirst() {
    return recordNotExistCopyFirst;
  }

  public void release() {
    templet = null;
    table = null;
    record = null;
    field = null;
  }

  public void setField(String value) {
    field = value;
  }

  public void setRecord(String value) {
    record = value;
  }

  public void setRecordNotExistCopyFirst(boolean flag) {
    recordNotExistCopyFirst = flag;
  }

  public void setTable(String value) {
    table = value;
  }

  public void setTemplet(String value) {
    templet = value;
  }
}
