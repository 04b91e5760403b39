/*
 * Writes the label name of one templet element inside a label element in doEndTag. It uses the
 * first explicitly named element, checked as field, record region, record, table, then templet.
 * With none named, it uses whichever region is active on the page context. A missing configuration
 * writes nothing and the page continues.
 */
package com.pelletia.commons.templet.tag;

import com.pelletia.commons.templet.Field;
import com.pelletia.commons.templet.Record;
import com.pelletia.commons.templet.RecordRegion;
import com.pelletia.commons.templet.Table;
import com.pelletia.commons.templet.util.ConfigNoExistException;
import com.pelletia.commons.templet.util.TempletRegionUtil;
import com.pelletia.commons.templet.util.TempletUtil;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * LabelTag，输出相关元素的显示名称
 */
public class LabelTag extends BodyTagSupport {
	/**
	 * Names of the element whose label is shown; the more specific name wins when several are set,
	 * and the others still narrow that lookup.
	 */
	private String table;

	private String templet;

	private String field;

	private String record;

	/**
	 * Forwarded unchanged to each field, region and record lookup; defaults to true.
	 */
	private boolean recordNotExistCopyFirst = true;

	private String recordRegion;

	public LabelTag() {
		super();
	}

	/**
	 * All the work happens here because doStartTag skips the body.
	 */
	public int doEndTag() throws JspException {
		String labelName="";
		try {
			if (this.getField() != null) {//设置了field
				Field field = TempletUtil.getField(pageContext, getField(),
						getRecord(), getTable(), getTemplet(),
						recordNotExistCopyFirst);
				labelName = field.getLabelName();
			} else if (this.getRecordRegion() != null) {
				RecordRegion recordRegion = TempletUtil.getRecordRegion(
						pageContext, getRecordRegion(), getRecord(),
						getTable(), getTemplet(), recordNotExistCopyFirst);
				labelName = recordRegion.getLabelName();
			} else if (this.getRecord() != null) {
				Record record = TempletUtil.getRecord(pageContext,
						getRecord(), getTable(), getTemplet(),
						recordNotExistCopyFirst);
				labelName = record.getLabelName();
			} else if (this.getTable() != null) {
				Table table = TempletUtil.getTable(pageContext, getTable(),
						getTemplet());
				labelName = table.getLabelName();
			} else if (this.getTemplet() != null) {
				labelName = TempletUtil.getTemplet(pageContext,
						getTemplet()).getLabelName();
			} else if (TempletRegionUtil.isFieldRegion(pageContext)) {
				Field field = TempletUtil.getField(pageContext,
						getField(), getRecord(), getTable(), getTemplet(),
						recordNotExistCopyFirst);

				labelName = field.getLabelName();
			} else if (TempletRegionUtil.isRecordRegion(pageContext)) {
				Record record = TempletUtil.getRecord(pageContext,
						getRecord(), getTable(), getTemplet(),
						recordNotExistCopyFirst);
				labelName = record.getLabelName();
			} else if (TempletRegionUtil.isTableRegion(pageContext)) {
				Table table = TempletUtil.getTable(pageContext, getTable(),
						getTemplet());
				labelName = table.getLabelName();
			} else if (TempletRegionUtil.isTempletRegion(pageContext)) {
				labelName = TempletUtil.getTemplet(pageContext,
						getTemplet()).getLabelName();
			} else {
				// Raised when no attribute is set and no region is active; unlike a missing
				// configuration, it is not caught below.
				throw new JspException(
						"Please set any one property !");
			}
			/*** 输出显示名称 ***/
			JspWriter jw = pageContext.getOut();
			try {
				jw.print("<label>" + labelName + "</label>");
			} catch (IOException ex) {
				throw new JspException(ex);
			}

		} catch (ConfigNoExistException e) {
			//nothing be done
		}
		return EVAL_PAGE;
	}

	public int doStartTag() throws JspException {
		return SKIP_BODY;
	}

	public String getField() {
		return field;
	}

	public String getRecord() {
		return record;
	}

	public String getRecordRegion() {
		return recordRegion;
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

	public void setField(String field) {
		this.field = field;
	}

	public void setRecord(String record) {
		this.record = record;
	}

	public void setRecordNotExistCopyFirst(boolean recordNotExistCopyFirst) {
		this.recordNotExistCopyFirst = recordNotExistCopyFirst;
	}

	public void setRecordRegion(String recordRegion) {
		this.recordRegion = recordRegion;
	}

	public void setTable(String table) {
		this.table = table;
	}

	public void setTemplet(String templet) {
		this.templet = templet;
	}
}
