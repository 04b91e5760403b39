/*
 * Prints the description of a templet, table, record or field configuration entry and never
 * renders its body. Explicit attributes win, checked from the most specific (field) down to
 * templet. When none is set, the kind of region the tag sits in, as reported by TempletRegionUtil,
 * picks the entry to describe. A missing configuration entry prints nothing instead of failing the
 * page.
 */
package com.pelletia.commons.templet.tag;

import com.pelletia.commons.templet.util.ConfigNoExistException;
import com.pelletia.commons.templet.util.TempletRegionUtil;
import com.pelletia.commons.templet.util.TempletUtil;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

public class DescriptionTag extends BodyTagSupport {
  private String field;

  private String record;

  private boolean recordNotExistCopyFirst = true;

  private String table;

  private String templet;

  public DescriptionTag() {
  }

  public int doEndTag() throws JspException {
    String desc = "";
    try {
      // Order matters here: with field="name" and table="t" both set, the field branch runs and
      // the table's description is not printed.
      if(getField() != null) {
        desc = TempletUtil.getField(pageContext, getField(), getRecord(), getTable(),
            getTemplet(), recordNotExistCopyFirst).getDescription();
      } else if(getRecord() != null)
        desc = TempletUtil.getRecord(pageContext, getRecord(), getTable(), getTemplet(),
            recordNotExistCopyFirst).getDescription();
      else if(getTable() != null)
        desc = TempletUtil.getTable(pageContext, getTable(), getTemplet()).getDescription();
      else if(getTemplet() != null)
        desc = TempletUtil.getTemplet(pageContext, getTemplet()).getDescription();
      else if(TempletRegionUtil.isFieldRegion(pageContext))
        desc = TempletUtil.getField(pageContext, getField(), getRecord(), getTable(),
            getTemplet(), recordNotExistCopyFirst).getDescription();
      else if(TempletRegionUtil.isRecordRegion(pageContext))
        desc = TempletUtil.getRecord(pageContext, getRecord(), getTable(), getTemplet(),
            recordNotExistCopyFirst).getDescription();
      else if(TempletRegionUtil.isTableRegion(pageContext))
        desc = TempletUtil.getTable(pageContext, getTable(), getTemplet()).getDescription();
      else if(TempletRegionUtil.isTempletRegion(pageContext))
        desc = TempletUtil.getTemplet(pageContext, getTemplet()).getDescription();
      else
        throw new JspException("Please set any one property !");

      final JspWriter out = pageContext.getOut();
      try {
        out.print(desc);
      } catch(IOException e) {
        throw new JspException(e);
      }
    } catch(final ConfigNoExistException e) {
    }
    return Tag.EVAL_PAGE;
  }

  public int doStartTag() throws JspException {
    // The body is always skipped, because all output is produced in doEndTag.
    return Tag.SKIP_BODY;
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
