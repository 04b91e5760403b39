/*
 * Pushes one record, or a named region of it, onto the page-context stacks in doStartTag and pops
 * it in doEndTag, so nested tags resolve against it. With bindValue it also pushes the record's
 * value. With iterator it repeats the body once per field of the record or region, pushing each
 * field before a pass and popping it in doAfterBody. Two flags note what doStartTag skipped, so
 * doEndTag pops only what was pushed.
 */
package com.pelletia.commons.templet.tag;

import com.pelletia.commons.templet.Field;
import com.pelletia.commons.templet.Record;
import com.pelletia.commons.templet.RecordRegion;
import com.pelletia.commons.templet.util.ConfigNoExistException;
import com.pelletia.commons.templet.util.TempletRegionUtil;
import com.pelletia.commons.templet.util.TempletUtil;
import com.pelletia.commons.templet.util.TempletValueUtil;
import com.pelletia.commons.templet.util.ValueNotExistException;

import java.util.Iterator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * RecordTag
 * 将指定记录（或记录块）压入当前上下文，可选地逐个遍历其字段。
 */
public class RecordTag extends BodyTagSupport {
	private String table;

	private String templet;

	private String record;

	//用于标识field相关的唯一Id
	private String fieldValueId;

	/**
	 * 用recordRegion标签为某个指定记录块指定一个名称，
	 * 用recordRegion标签时由用户设置。
	 */
	private String recordRegion = null;

	/**
	 * Page attribute name under which each iterated Field object is exposed during its body pass.
	 */
	private String  fieldConfigId;

	private boolean bindValue = true;

	/**
	 * When true, the body runs once per field instead of once.
	 */
	private boolean iterator = false;

	/**
	 * Set when the record configuration is missing so doEndTag pops nothing; doEndTag resets it.
	 */
	private boolean noRecordPushed = false;

	/**
	 * Set when the record has no value so doEndTag pops no record value. doEndTag resets it.
	 */
	private boolean noValuePushed = false;
	
	private boolean recordNotExistCopyFirst=true;

	/**
	 * Kept across calls because doStartTag starts the walk and each doAfterBody advances it.
	 */
	private Iterator fieldIterator = null;

	public RecordTag() {
		super();
	}

	/**
	 * Undoes everything enterField did for the previous field, then enters the next one. Three
	 * fields give three body passes: EVAL_BODY_AGAIN twice, then SKIP_BODY.
	 */
	public int doAfterBody() throws JspException {
		if (isIterator()) {
			TempletUtil.popCurrentField(pageContext);
			if (this.getFieldConfigId() != null) pageContext.removeAttribute(this.getFieldConfigId());
			if (isBindValue()) {
				TempletValueUtil.popCurrentFieldName(pageContext);
				if (getFieldValueId() != null)
					pageContext.removeAttribute(getFieldValueId());
			}
			TempletRegionUtil.popRegion(pageContext);

			if (!fieldIterator.hasNext())
				return SKIP_BODY;
			enterField((Field) fieldIterator.next());
			return EVAL_BODY_AGAIN;
		}
		return super.doAfterBody();
	}

	public int doEndTag() throws JspException {
		// Pops the record or region and the region marker that doStartTag pushed, plus the value
		// only if one was pushed.
		if(noRecordPushed==false){
			if (this.getRecordRegion() == null){
				TempletUtil.popCurrentRecord(pageContext);
			}else{
				TempletUtil.popCurrentRecordRegion(pageContext);
			}
			if (isBindValue() && !noValuePushed) {
				TempletValueUtil.popCurrentRecordValue(pageContext);
			}
			TempletRegionUtil.popRegion(pageContext);
		}
		// Flags are reset here because a pooled tag instance can run again.
		this.noRecordPushed=false;
		this.noValuePushed=false;
		return EVAL_PAGE;
	}

	public int doStartTag() throws JspException {
		RecordRegion rr;
		try{
			if(getRecordRegion()==null){
				// A Record is also a RecordRegion, so one variable serves both branches and the
				// iterator below.
				rr = TempletUtil.getRecord(pageContext, getRecord(),
						getTable(), getTemplet(),this.recordNotExistCopyFirst);
				TempletUtil.pushCurrentRecord(pageContext, (Record)rr);

				TempletRegionUtil.pushRecordRegion(pageContext);
					
			}else{
				rr = TempletUtil.getRecordRegion(pageContext,getRecordRegion(), getRecord(),
						getTable(), getTemplet(),this.recordNotExistCopyFirst);
				TempletUtil.pushCurrentRecordRegion(pageContext, rr);
				TempletRegionUtil.pushRecordRegionRegion(pageContext);
			}
		}catch (ConfigNoExistException e1) {
			this.noRecordPushed=true;
			return SKIP_BODY;
		}
		
		
		if (isBindValue()) {
			Object record = null;
			try {
				// The value lookup uses the record, table and templet names only, so a region
				// shares its record's value.
				record = TempletValueUtil.getRecordValue(this.pageContext,
						getRecord(), getTable(), getTemplet());
			} catch (ValueNotExistException e) {
				// At this point the record and its region marker are already pushed; the flag
				// keeps doEndTag popping those but not the value. The body is skipped even in
				// iterator mode.
				this.noValuePushed=true;
				return SKIP_BODY;
			}
			TempletValueUtil.pushCurrentRecordValue(pageContext, record);
		}
		if (isIterator()) {
			fieldIterator = rr.getFields().iterator();
			// An empty field list skips the body, but the record stays pushed until doEndTag.
			if (!fieldIterator.hasNext())
				return SKIP_BODY;
			enterField((Field) fieldIterator.next());
		}
		return EVAL_BODY_INCLUDE;
	}

	public String getFieldConfigId() {
		return fieldConfigId;
	}

	public String getFieldValueId() {
		return fieldValueId;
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

	public boolean isBindValue() {
		return bindValue;
	}

	public boolean isIterator() {
		return iterator;
	}
	public boolean isRecordNotExistCopyFirst() {
		return recordNotExistCopyFirst;
	}
	/**
	 * Sets up one field for a body pass. The field value is read from the current record value
	 * pushed in doStartTag, so that push must come first. The value is then exposed under
	 * fieldValueId.
	 */
	private void enterField(Field field) throws JspException {
		if (isBindValue()) {
			TempletValueUtil
					.pushCurrentFieldName(pageContext, field.getName());
			if (getFieldValueId() != null) {
				//获得一个集合或者一个Record
				Object recordValue = TempletValueUtil
						.getCurrentRecordValue(pageContext);
				Object fieldValue = TempletValueUtil.getFieldValue(recordValue,
						field.getName());
				pageContext.setAttribute(getFieldValueId(), fieldValue);
			}
		}
        if(getFieldConfigId()!=null) pageContext.setAttribute(getFieldConfigId(), field);
		TempletUtil.pushCurrentField(pageContext, field);
		TempletRegionUtil.pushFieldRegion(pageContext);
	}

	/**
	 * Clears the names, attribute ids and iterator state and restores bindValue to its default;
	 * the remaining flags keep their values.
	 */
	public void release() {
		templet = null;
		table = null;
		record = null;
		fieldIterator = null;
		fieldConfigId = null;
		fieldValueId = null;
		bindValue = true;
	}

	/**
	 * 决定是否对field标签绑定值
	 */
	public void setBindValue(boolean bindValue) {
		this.bindValue = bindValue;
	}

	public void setFieldConfigId(String fieldConfigId) {
		this.fieldConfigId = fieldConfigId;
	}

	/**
	 * 保存Field的值
	 */
	public void setFieldValueId(String fieldValueId) {
		this.fieldValueId = fieldValueId;
	}

	public void setIterator(boolean iterator) {
		this.iterator = iterator;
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
