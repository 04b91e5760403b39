package com.pelletia.commons.tag.supertable;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * 表格扩展标签<br>
 */
public class SuperTableTag
    extends BodyTagSupport
{

    /**
     * Defaults: sortable, no index column, an index column width of 20, no fixed columns, and no
     * column dragging.
     */
    public SuperTableTag()
    {
        height = null;
        sortable = true;
        columnTypes = null;
        withRowIndex = false;
        indexRowWidth = 20;
        indexTableColumnCount = 0;
        draggable = false;
    }

    /**
     * 输出表格扩展JS
     * @return SKIP_BODY
     * @exception JspException
     */
    public int doStartTag()
        throws JspException
    {
        JspWriter out = pageContext.getOut();
        // Writes the script include only for the first table on the page. It must come before the
        // script below, which calls SuperTable.
        SuperTableUtil.importJs(pageContext);
        try
        {
            out.println("<script type='text/javascript'>");
            StringBuffer script = new StringBuffer();
            // For tableId "t1", width "100%", height unset and columnTypes "a,b" this writes: var
            // _SuperTable_t1= new SuperTable('t1','100%',null,true,['a','b'],false,20,0,false);
            // Width and height are quoted only when set; otherwise they are a literal null. The
            // argument order must match the SuperTable constructor.
            script.append("var _SuperTable_").append(getTableId()).append( //超级表格JS变量名
                    "= new SuperTable('") //$NON-NLS-1$
                  .append(getTableId()) //参数, tableId
                  .append("',") //$NON-NLS-1$
                  .append(getWidth() == null ? "null" : "'" + getWidth() + "'") //表格宽度
                  .append(",") //$NON-NLS-1$
                  .append(getHeight() == null ? "null" : "'" + getHeight() + "'") //表格高度
                  .append(",") //$NON-NLS-1$
                  .append(isSortable() ? "true" : "false") //是否能排序
                  .append(",") //$NON-NLS-1$
                  .append(columnTypesArray()) //表格列的类型数组
                  .append(",") //$NON-NLS-1$
                  .append(isWithRowIndex() ? "true" : "false") //是否带序号列
                   .append(",") //$NON-NLS-1$
                  .append(getIndexRowWidth()) //序号列宽
                  .append(",") //$NON-NLS-1$
                  .append(getIndexTableColumnCount()) //序号列分离表格容器要展现的左侧固定列数
                  .append(",") //$NON-NLS-1$
                  .append(isDraggable() ? "true" : "false") //是否允许拖拽调整
                  .append(");"); //$NON-NLS-1$


            out.println(script.toString());
            out.println("</script>");
        }
        catch (IOException e)
        {
            throw new JspException(e);
        }

        // The tag only emits script, so any body content is skipped.
        return SKIP_BODY;
    }

    /**
     * @功能: columnTypes的getter方法
     * @return columnTypes属性值
     */
    public String getColumnTypes()
    {
        return columnTypes;
    }

    /**
     * @功能: 生成javascript语法片断：表格的列类型数组<br>
     * @return 生成javascript语法片断：表格的列类型数组
     */
    private String columnTypesArray()
    {
        if (getColumnTypes() == null)
        {
            return "null"; //$NON-NLS-1$
        }
        // Turns a comma-separated list into a script array of strings: "a,b,c" gives
        // ['a','b','c']. Spaces are kept, so "a, b" gives ['a',' b']. An empty string gives [''].
        return "['" + getColumnTypes().replaceAll(",", "','") + "']"; //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * @功能: height的getter方法
     * @return height属性值
     */
    public String getHeight()
    {
        return height;
    }

    /**
     * @功能: indexRowWidth的getter方法
     * @return indexRowWidth属性值
     */
    public int getIndexRowWidth()
    {
        return indexRowWidth;
    }

    /**
     * @功能: indexTableColumnCount的getter方法
     * @return indexTableColumnCount属性值
     */
    public int getIndexTableColumnCount()
    {
        return indexTableColumnCount;
    }

    /**
     * @功能: tableId的getter方法
     * @return tableId属性值
     */
    public String getTableId()
    {
        return tableId;
    }

    /**
     * @功能: width的getter方法
     * @return width属性值
     */
    public String getWidth()
    {
        return width;
    }

    /**
     * @功能: draggable的getter方法
     * @return draggable属性值
     */
    public boolean isDraggable()
    {
        return draggable;
    }

    /**
     * @功能: sortable的getter方法
     * @return sortable属性值
     */
    public boolean isSortable()
    {
        return sortable;
    }

    /**
     * @功能: withRowIndex的getter方法
     * @return withRowIndex属性值
     */
    public boolean isWithRowIndex()
    {
        return withRowIndex;
    }

    /**
     * Restores the same defaults as the constructor and clears tableId, width and height.
     */
    public void release()
    {
        tableId = null;
        width = null;
        height = null;
        sortable = true;
        columnTypes = null;
        withRowIndex = false;
        indexRowWidth = 20;
        indexTableColumnCount = 0;
        draggable = false;
    }

    /**
     * @功能: columnTypes的setter方法
     * @param columnTypes columnTypes属性的新值
     */
    public void setColumnTypes(String columnTypes)
    {
        this.columnTypes = columnTypes;
    }

    /**
     * @功能: draggable的setter方法
     * @param draggable draggable属性的新值
     */
    public void setDraggable(boolean draggable)
    {
        this.draggable = draggable;
    }

    /**
     * @功能: height的setter方法
     * @param height height属性的新值
     */
    public void setHeight(String height)
    {
        this.height = height;
    }

    /**
     * @功能: indexRowWidth的setter方法
     * @param indexWidth indexRowWidth属性的新值
     */
    public void setIndexRowWidth(int indexWidth)
    {
        this.indexRowWidth = indexWidth;
    }

    /**
     * @功能: indexTableColumnCount的setter方法
     * @param indexTableColumnCount indexTableColumnCount属性的新值
     */
    public void setIndexTableColumnCount(int indexTableColumnCount)
    {
        this.indexTableColumnCount = indexTableColumnCount;
    }

    /**
     * @功能: sortable的setter方法
     * @param sortable sortable属性的新值
     */
    public void setSortable(boolean sortable)
    {
        this.sortable = sortable;
    }

    /**
     * @功能: tableId的setter方法
     * @param tableId tableId属性的新值
     */
    public void setTableId(String tableId)
    {
        this.tableId = tableId;
    }

    /**
     * @功能: width的setter方法
     * @param width width属性的新值
     */
    public void setWidth(String width)
    {
        this.width = width;
    }

    /**
     * @功能: withRowIndex的setter方法
     * @param withRowIndex withRowIndex属性的新值
     */
    public void setWithRowIndex(boolean withRowIndex)
    {
        this.withRowIndex = withRowIndex;
    }

    /**
    * Table ID
    */
    private String tableId = null;

    /**
     * Table 宽度
     */
    private String width = null;

    /**
     * Table 高度
     */
    private String height = null;

    /**
     * 是否允许排序
     */
    private boolean sortable = true;

    /**
     * 表格列类型
     */
    private String columnTypes = null;

    /**
     * 是否需要序号列
     */
    private boolean withRowIndex = false;

    /**
     * 序号列在表格中所占宽度
     */
    private int indexRowWidth = 20;

    /**
     * 序号列下方的分离表格要展示的左侧固定列数
     */
    private int indexTableColumnCount = 0;

    /**
     * 列宽是否可拖动
     */
    private boolean draggable = false;
}
