/*
 * JSP body tag that makes a named table of a template current for its body and can repeat the body
 * once per record. doStartTag resolves the table and its value and pushes the table, the value and
 * a table region onto page-level stacks; doEndTag pops those three. In iterator mode a
 * TableRecordsWrapper turns the table value into record names. Each pass of the body then runs
 * with one record, its value and a record region pushed, optionally also exposed as page
 * attributes, and doAfterBody pops that state before pushing the next record. A missing table
 * configuration skips the body and the matching pops.
 */
package com.pelletia.commons.templet.tag;

import com.pelletia.commons.templet.Record;
import com.pelletia.commons.templet.Table;
import com.pelletia.commons.templet.util.ConfigNoExistException;
import com.pelletia.commons.templet.util.TempletRegionUtil;
import com.pelletia.commons.templet.util.TempletUtil;
import com.pelletia.commons.templet.util.TempletValueUtil;

import java.util.Iterator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

/**
 * 写入模版Table的标签类
 *
 */
public class TableTag extends BodyTagSupport {
	

	private String templetName = null;
	private String tableName = null;
	private String recordConfigId = null;
	private String recordValueId = null;
	private boolean iterator = false;
	private Table table = null;
	private Iterator recordIterator = null;
	private TableRecordsWrapper recordsWrapper = null;
	/**
	 * Set when the table configuration is missing so that doEndTag skips pops for pushes that
	 * never happened; cleared again there so a reused tag instance starts clean.
	 */
	private boolean configMissing = false;
	
	/**
	 * Returns SKIP_BODY at once when not iterating, because no record state was pushed. Otherwise
	 * it pops the record from the pass just finished before pushing the next, keeping the stacks
	 * balanced. With names a and b: doStartTag pushes a, the first call pops a and pushes b, and
	 * the second call pops b and ends.
	 */
	public int doAfterBody() throws JspException {
		if (!(this.isIterator())) {
			return Tag.SKIP_BODY;
		}
		this.popRecordState();		
		if (this.recordIterator.hasNext()) {
			this.pushNextRecord();
			return EVAL_BODY_AGAIN;
		} else {
			return Tag.SKIP_BODY;
		}
	}
	/**
	 * Record state is not popped here: in iterator mode the last doAfterBody already popped it,
	 * and if there were no records none was pushed.
	 */
	public int doEndTag() throws JspException {
		if (!this.configMissing) {
			TempletUtil.popCurrentTable(this.pageContext);
			TempletValueUtil.popCurrentTableValue(this.pageContext);
			TempletRegionUtil.popRegion(this.pageContext);
		}
		
		this.configMissing = false;

		this.recordIterator = null;
		this.recordsWrapper = null;
		return EVAL_PAGE;
	}
	public int doStartTag() throws JspException {
		try {
			// If the table's configuration does not exist, nothing is pushed, the body is skipped
			// and configMissing tells doEndTag to pop nothing.
			this.table = TempletUtil.getTable(this.pageContext, this.getTable(), this.getTemplet());
			TempletUtil.pushCurrentTable(this.pageContext, this.table);
		} catch(ConfigNoExistException e) {
			this.configMissing = true;
			return Tag.SKIP_BODY;
		}
		Object tableValue = TempletValueUtil.getTableValue(this.pageContext, this.getTable(), this.getTemplet());
		TempletValueUtil.pushCurrentTableValue(this.pageContext,tableValue);
		TempletRegionUtil.pushTableRegion(this.pageContext);
		// In iterator mode the body runs only if the wrapper yields at least one record name;
		// otherwise it is skipped, while the table-level state stays pushed until doEndTag.
		if (this.isIterator()) {
			this.recordsWrapper = TableRecordsWrapper.getTableRecordsWrapper(this.table, tableValue);
			this.recordIterator = this.recordsWrapper.getNamesIterator();
			if (this.isIterator() && this.recordIterator.hasNext()) {
				this.pushNextRecord();
				return Tag.EVAL_BODY_INCLUDE;
			} else {
				return Tag.SKIP_BODY;
			}
		} else {
			return Tag.EVAL_BODY_INCLUDE;
		}		
	}

	public String getTable() {
		return this.tableName;
	}
	public String getTemplet() {
		return this.templetName;
	}
	public boolean isIterator() {
		return this.iterator;
	}
	/**
	 * Undoes pushNextRecord on each of its stacks and removes the page attributes set under the
	 * optional ids.
	 */
	private void popRecordState() throws JspException {
		TempletUtil.popCurrentRecord(this.pageContext);
		TempletValueUtil.popCurrentRecordValue(this.pageContext);
		TempletRegionUtil.popRegion(this.pageContext);	
		if (this.getRecordConfigId() != null) {
			pageContext.removeAttribute(this.getRecordConfigId());
		}
		if (this.getRecordValueId() != null) {
			pageContext.removeAttribute(this.getRecordValueId());
		}
	}
	public void release() {
		this.templetName = null;
		this.tableName = null;
		this.iterator = false;
		this.recordIterator = null;
		this.pageContext = null;
		this.recordsWrapper = null;
		this.tableName = null;
		this.recordConfigId = null;
		this.recordValueId = null;
		super.release();		
	}
	/**
	 * Takes the next name through toString and fetches the record and its value from the wrapper
	 * by that name; whatever comes back, null included, is pushed and set as an attribute.
	 */
	private void pushNextRecord() throws JspException {
		String name = this.recordIterator.next().toString();
		Record record = this.recordsWrapper.getRecord(name);
		TempletUtil.pushCurrentRecord(this.pageContext, record);	
		if (this.getRecordConfigId() != null) {
			this.pageContext.setAttribute(this.getRecordConfigId(), record);
		}
		Object value = this.recordsWrapper.getRecordValue(name);
		TempletValueUtil.pushCurrentRecordValue(this.pageContext,value);
		if (this.getRecordValueId() != null) {
			this.pageContext.setAttribute(this.getRecordValueId(), value);
		}
		TempletRegionUtil.pushRecordRegion(this.pageContext);
	}
	

	public void setIterator(boolean iterator) {
		this.iterator = iterator;
	}
	public void setRecordConfigId(String recordConfigId) {
		this.recordConfigId = recordConfigId;
	}
	public void setRecordValueId(String recordValueId) {
		this.recordValueId = recordValueId;
	}
	public void setTable(String tableName) {
		this.tableName = tableName;
	}
	public void setTemplet(String templetName) {
		this.templetName = templetName;
	}
	public String getRecordConfigId() {
		return recordConfigId;
	}
	public String getRecordValueId() {
		return recordValueId;
	}
}
