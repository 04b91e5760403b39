/*
 * Renders a configured templet table as an HTML table, all inside doStartTag. It writes a header
 * row from the first record's visible fields, then walks the records of a TableRecordsWrapper
 * built from the table's value. For each row it pushes the record and its value onto the page
 * context so that one reused FieldTag can write each field cell. It adds a footer row and an
 * inline script that creates a SortableTable and, when editable, an EditableTable; all generated
 * element ids and script names derive from styleId.
 */
package com.pelletia.commons.templet.tag;

import com.pelletia.commons.tag.util.TagUtil;
import com.pelletia.commons.templet.Field;
import com.pelletia.commons.templet.Record;
import com.pelletia.commons.templet.Table;
import com.pelletia.commons.templet.util.ConfigNoExistException;
import com.pelletia.commons.templet.util.TempletUtil;
import com.pelletia.commons.templet.util.TempletValueUtil;

import java.io.IOException;
import java.util.Iterator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class HtmlTableTag extends BodyTagSupport {
	/**
	 * doStartTag sets this to false when the page is in a read-only action state, and it stays
	 * false on this tag instance until setEditable is called again. It gates the delete column,
	 * the add button and the EditableTable script.
	 */
	private boolean editable=false;
	

	// 编辑时该表示各记录标识的控件ID
	private String editIdElementId=null;

	// 编辑时该表示各记录状态的控件ID
	private String editStatusElementId=null;

	// 当无表格记录时清空该控件列表
	private String editClearElementIds=null;

	// 是否显示新增按钮
	private boolean showAdd=true;

	// 是否显示删除按钮
	private boolean showDelete=true;

	// 是否显示编号
	private boolean indexed=false;

	/**
	 * When set, both the header and every row take their fields from the record region with this
	 * name instead of from the whole record.
	 */
	private String recordRegion;

	// 是否具有排序功能
	private boolean sortable = false;
	
	// 表格宽度默认100%,可由外部制定，如 100
	private String width="100%";

	/**
	 * Used as the table element id and as the prefix of the tbody id and of both generated script
	 * variable names.
	 */
	private String styleId="table";

	/**
	 * Even rows (0, 2, …) get evenRowClass and odd rows get oddRowClass; mouseOverClass is only
	 * handed to the SortableTable script.
	 */
	private String oddRowClass = "oddRowClass";

	private String evenRowClass = "evenRowClass";

	private String mouseOverClass = "mouseOverClass";

	/**
	 * Table and templet names passed to every TempletUtil and TempletValueUtil lookup in
	 * doStartTag.
	 */
	private String table;

	private String templet;

	public HtmlTableTag() {
		super();
	}

	/**
	 * Writes the whole table in one pass and always returns SKIP_BODY, so any tag body is ignored.
	 */
	public int doStartTag() throws JspException {

		Table table;
		try {
			table = TempletUtil.getTable(this.pageContext, getTable(),
					getTemplet());
			// A missing configuration or zero configured records writes nothing at all; record 0
			// is read below for the header.
			if (table.getRecords().size() == 0)
				return SKIP_BODY;
		} catch (ConfigNoExistException _configException) {
			return SKIP_BODY;
		}
		if (this.isEditable() && TempletValueUtil.inReadOnlyActionState(pageContext))
			this.editable = false;
		
		Record record = (Record) table.getRecords().get(0);
		JspWriter jw = pageContext.getOut(); // 得到打印输出流
		try {
			jw.println("<table width='"+this.getWidth()+"'  class='sort-table' id='"+this.getStyleId()+"'>");// 开始输出表格标注
			jw.println("<thead><tr>");// 网页表格头开始标注
			
			Iterator fields;
			// Header columns come from the first record only, while rows read their own record's
			// fields. Header and cells therefore line up only when each record lists the same
			// visible fields in the same order.
			if(getRecordRegion()!=null)
				fields=record.getRecordRegion(this.getRecordRegion()).getFields().iterator();
			else
				fields = record.getFields().iterator();// 得到该表字段的遍历器

			if (isIndexed()) {
				jw.println("<th></th>");
			}
			//输出表格头
			int cols = 0;
			// Holds one quoted sort type per visible column, each followed by a comma; fields with
			// sorttype number and none give 'number','none' after the trim below.
			StringBuffer sb = new StringBuffer();
			while (fields.hasNext()) {
				Field field = (Field) fields.next();
				// Hidden fields get no header cell and are not counted in cols.
				if(field.getInputType().equals("hidden"))continue;
				jw.println("<th>" + field.getLabelName() + "</th>"); // 输出一个表格头单元格
				if(isSortable()){
					String sorttype = field.getConfigInputPropertyValue("sorttype");
					if (sorttype == null) sb.append("'none',");
					else sb.append("'"+sorttype+"',");
					
				}
				cols++;
			}
			
			String sortTypes = null;
			if (isSortable()) {
				sortTypes = sb.toString();
				// Drops the trailing comma; with no visible fields the buffer is empty and stays
				// empty.
				if ( sortTypes.length() > 1) sortTypes = sortTypes.substring(0,sortTypes.length()-1);
			}
			// Empty header cell that sits above the per-row delete buttons.
			if(isEditable() && isShowDelete()){
				jw.println("<th></th>");
			}
			jw.print("</tr></thead>");// 标注该表格头的结束
                     //表格数据（各记录）的输出
			Object tableValue = TempletValueUtil.getTableValue(pageContext, getTable(), getTemplet());
			// The value is looked up separately from the configuration. Without a value only the
			// header is written, followed by the closing table tag, with no body, footer or
			// scripts.
			if (tableValue == null) {
				jw.println("</table>");// 标注该表格的结束
				return SKIP_BODY;
			}
			jw.println("<tbody id='"+getEditTbodyId()+"'>");
			// The wrapper yields the record names in order and, for each name, the configured
			// Record and its value object.
			TableRecordsWrapper wrapper = TableRecordsWrapper.getTableRecordsWrapper(table, tableValue);
			Iterator keys = wrapper.getNamesIterator();
			// One FieldTag instance is driven through its lifecycle by hand for every cell, with
			// this tag as its parent and the field name swapped per cell.
			FieldTag fieldTag = new FieldTag();
			fieldTag.setPageContext(pageContext);
			fieldTag.setParent(this);
			// Starts at -1 and is incremented before use, so the first row is 0, gets the even
			// class and shows index 1.
			int row=-1;
			while (keys.hasNext()) {
              
				String name = (String) keys.next();
				// The record and its value are pushed so the FieldTag resolves against this row.
				// Both are popped after the row's closing tag, one pair per row.
				TempletUtil.pushCurrentRecord(pageContext, wrapper.getRecord(name));
				TempletValueUtil.pushCurrentRecordValue(pageContext, wrapper.getRecordValue(name));
				//此时应获得当前处理的记录
				if(this.getRecordRegion()==null)
					fields = wrapper.getRecord(name).getFields().iterator();// 得到该表字段的遍历器
				else
					fields=wrapper.getRecord(name).getRecordRegion(this.getRecordRegion()).getFields().iterator();
				// True while no cell is open. A visible field closes any open cell, then writes
				// and closes its own cell. A hidden field opens a cell only when none is open and
				// leaves it open. A run of hidden fields therefore shares one cell, which the next
				// visible field or the check after the loop closes.
				boolean firstFieldTd=true;
				row++;
				jw.println("<tr class='"+(row%2==0?this.getEvenRowClass():this.getOddRowClass())+"'>");//开始处理新的一行
				if(isIndexed()){
					jw.println("<td>" + (row+1) + "</td>");
				}
				while (fields.hasNext()) {//处理当前行的每一列
					Field field = (Field) fields.next();
					boolean needTd=true;
					if(field.getInputType().equals("hidden"))	
						needTd=false;
					if(needTd){
					    if(!firstFieldTd) jw.println("</td>");
					    jw.print("<td>");
					    firstFieldTd=false;
					}else if(firstFieldTd){//跳过第一个单元行的hidden类型字段空格被当成TD
						jw.print("<td>");
						firstFieldTd=false;
					}
					fieldTag.setField(field.getName()); //设置tag属性,field.getName()是指一个名称 	 
					if (fieldTag.doStartTag() == SKIP_BODY)
						fieldTag.doAfterBody();
					fieldTag.doEndTag();
					if(needTd){
					   jw.println("</td>");
					   firstFieldTd=true;
					}
				}
				if(firstFieldTd==false) jw.println("</td>");//仍有未关闭的单元格（隐含字段）时在此关闭标签
				if (isEditable() && isShowDelete() ) {
					// The button passes the 0-based row number to the EditableTable variable
					// created in the script below.
					jw.println("<td><input type='button' value='删除' onclick='"+this.getStyleId()+"editableTable.removeRow("+row+")' ></td>");
				}
				jw.println("</tr>"); // 标注该表格行元素的结束 
				TempletUtil.popCurrentRecord(pageContext);
				TempletValueUtil.popCurrentRecordValue(pageContext);
			}
			
			jw.println("</tbody>"); // 标注该表格体元素的结束
			// The footer cell spans all columns: the visible fields plus the delete and index
			// columns. For example, 3 fields with both index and delete give colspan 5.
			int colspan=0;
			if (isEditable() && isShowDelete() ) {
				colspan++;
			}
			if (isIndexed()) {
				colspan++;
			}
			if(isEditable() && isShowAdd()){
				jw.println("<tfoot><tr class='regionFoot'><td  align='center' colspan='"+(cols+colspan)+"'><input value='新增' type='button' onclick='"+this.getStyleId()+"editableTable.addRow();'  ></td></tr></tfoot>");
			}else{
				jw.println("<tfoot><tr class='regionFoot'><td  align='center' colspan='"+(cols+colspan)+"'>&nbsp;</td></tr></tfoot>");
			}
			
			jw.println("</table>"); // 标注该表格的结束
			// The sort script is imported on every render that gets this far; the editable script
			// is imported only while editable is still true after the read-only check.
			TagUtil.importJs(pageContext, "com.pelletia.js.sortableTag.js","/js/sorttable2.0.js");  
			if(editable)
				TagUtil.importJs(pageContext, "com.pelletia.js.editableTable.js","/js/editableTable.js"); 
			/**
			 * 输出初始化js代码
			 */
			jw.println("<script type='text/javascript'>");
			// Script names and ids are built from styleId. With styleId "table" they are
			// com_pelletia_commons_tag_sortabletable_table and tbody "table_edit_tbody_", so two
			// tables on one page need different styleIds.
			jw.println(" var "+this.getSortTableVarName()+" = new SortableTable(document.getElementById('"+this.getStyleId()+"'),'"+this.getMouseOverClass()+"',["+sortTypes+"]);");
			
			// Passes the tbody id, the indexed flag, and each optional element id as either a
			// quoted string or a JavaScript null.
			if(editable)
				jw.println(" var "+this.getStyleId()+"editableTable = new EditableTable('"+getEditTbodyId()+"',"+(isIndexed()?"true":"false")+","+(getEditIdElementId()==null?"null":"'"+getEditIdElementId()+"'")+","+(getEditStatusElementId()==null?"null":"'"+getEditStatusElementId()+"'")+","+(getEditClearElementIds()==null?"null":"'"+getEditClearElementIds()+"'")+");");
			jw.println("</script>");

		} catch (IOException ex) {
			throw new JspException(ex);
		} 
		return SKIP_BODY;
	}
	
	public String getEditClearElementIds() {
		return editClearElementIds;
	}

	public String getEditIdElementId() {
		return editIdElementId;
	}

	public String getEditStatusElementId() {
		return editStatusElementId;
	}

	/**
	 * Shared by the tbody element and the EditableTable constructor, so both must get the id from
	 * here.
	 */
	private String getEditTbodyId() {
		return this.getStyleId()+"_edit_tbody_";
	}
	public String getEvenRowClass() {
		return evenRowClass;
	}

	public String getMouseOverClass() {
		return mouseOverClass;
	}

	public String getOddRowClass() {
		return oddRowClass;
	}

	public String getRecordRegion() {
		return recordRegion;
	}

	/**
	 * Global script variable that holds the SortableTable object; like every other generated name,
	 * it is built from styleId.
	 */
	private String getSortTableVarName() {
		return "com_pelletia_commons_tag_sortabletable_"+getStyleId();
	}

	public String getStyleId() {
		return styleId;
	}

	public String getTable() {
		return table;
	}

	public String getTemplet() {
		return templet;
	}

	public String getWidth() {
		return width;
	}

	public boolean isEditable() {
		return editable;
	}

	public boolean isIndexed() {
		return indexed;
	}

	public boolean isShowAdd() {
		return showAdd;
	}

	public boolean isShowDelete() {
		return showDelete;
	}

	public boolean isSortable() {
		return sortable;
	}

	public void setEditClearElementIds(String editClearElementIds) {
		this.editClearElementIds = editClearElementIds;
	}

	public void setEditIdElementId(String editIdName) {
		this.editIdElementId = editIdName;
	}

	public void setEditStatusElementId(String editStatusIdName) {
		this.editStatusElementId = editStatusIdName;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public void setEvenRowClass(String evenRowClass) {
		this.evenRowClass = evenRowClass;
	}

	public void setIndexed(boolean indexed) {
		this.indexed = indexed;
	}

	public void setMouseOverClass(String mouseOverClass) {
		this.mouseOverClass = mouseOverClass;
	}

	public void setOddRowClass(String oddRowClass) {
		this.oddRowClass = oddRowClass;
	}

	public void setRecordRegion(String recordRegion) {
		this.recordRegion = recordRegion;
	}

	public void setShowAdd(boolean showAdd) {
		this.showAdd = showAdd;
	}

	public void setShowDelete(boolean showDelete) {
		this.showDelete = showDelete;
	}

	public void setSortable(boolean sortable) {
		this.sortable = sortable;
	}

	public void setStyleId(String styleId) {
		this.styleId = styleId;
	}

	public void setTable(String table) {
		this.table = table;
	}

	public void setTemplet(String templet) {
		this.templet = templet;
	}

	public void setWidth(String width) {
		this.width = width;
	}
	
 
}
