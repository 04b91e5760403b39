/*
 * Holds one page of query results together with the paging state that HibernateDataSource.get
 * reads and fills: the 1-based page, the page size, the total row count and the derived page
 * count. A count of -1 marks the total as unknown, so get runs a count query and setCount then
 * derives the page count. getFooter, also returned by toString, renders HTML paging controls from
 * the same state, which a form can submit back as the pages and pageSize fields.
 */
package com.pelletia.commons.datasource.hibernate;

import java.util.ArrayList;
import java.util.List;

/**
 * PageListData
 */
public class PageListData {

    /**
     * List contains data
     */
    private List dataArray = null;

    /**
     * Data Size
     */
    private int count = -1;

    /**
     * Page Size
     */
    private int pageSize = 20;

    /**
     * Number of pages
     */
    private int pageCount = 0;

    /**
     * Current : Page
     */
    private int page = 1;

    /**
     * The data list starts empty rather than null, so getData and addData work before any page is
     * loaded.
     */
    public PageListData() {
        newDataArray();
    }

    /**
     * addData
     *
     * @param index int
     * @param data Object
     */
    public void addData(int index, Object data) {
        // Recreates the list only if a setter left it null, then inserts at the index; List.add
        // rejects an index beyond the current size.
        newDataArray();
        getDataArray().add(index, data);
    }

    /**
     * addData
     *
     * @param data Object
     */
    public void addData(Object data) {
        newDataArray();
        getDataArray().add(data);
    }

    /**
     * clearDataArray
     */
    public void clearDataArray() {
        // Empties the current list in place; a null list is left null.
        if (this.dataArray != null) {
            dataArray.clear();
        }
    }

    /**
     * get Count
     *
     * @return int
     */
    public int getCount() {
        return count;
    }

    /**
     * getCurPageList getDataArray
     *
     * @return List
     */
    public List getCurPageList() {
        return this.getDataArray();
    }

    /**
     * getData
     *
     * @param index int
     * @return Object
     */
    public Object getData(int index) {
        return getDataArray().get(index);
    }

    /**
     * getDataArray
     *
     * @return List
     */
    public List getDataArray() {
        return this.dataArray;
    }

    /**
     * getFooter
     *
     * @return String
     */
    public String getFooter() {
        StringBuffer str = new StringBuffer( ""); // $NON-NLS-1$
        // First and previous are enabled only after page 1, next only before the last page, and
        // last only when there are several pages and this is not the last. Enabled buttons set the
        // hidden pages field; for page 2 of 3, previous sets 1 and next sets 3.
        int Tmp1 = this.page - 1;
        int Tmp2 = this.page + 1;
        if (this.page > 1) {
            str.append(
                    "<INPUT type=submit value=首页 name=firs onclick='this.form.pages.value=1'>"); // $NON-NLS-1$
        }
        else {
            str.append("<INPUT type=submit value=首页 name=firs disabled>"); // $NON-NLS-1$
        }
        if (this.page > 1) {
            str.append(
                    "<INPUT type=submit value=上页 name=prev onclick='this.form.pages.value=" // $NON-NLS-1$
                    + Tmp1 + "'>"); // $NON-NLS-1$
        }
        else {
            str.append("<INPUT type=submit value=上页 name=prev disabled>"); // $NON-NLS-1$
        }
        if (this.page < this.pageCount) {
            str.append(
                    "<INPUT type=submit value=下页 name=next onclick='this.form.pages.value=" // $NON-NLS-1$
                    + Tmp2 + "'>"); // $NON-NLS-1$
        }
        else {
            str.append("<INPUT type=submit value=下页 name=next disabled>"); // $NON-NLS-1$
        }
        if (this.pageCount > 1 && this.page != this.pageCount) {
            str.append(
                    "<INPUT type=submit value=末页 name=last onclick='this.form.pages.value=" // $NON-NLS-1$
                    + this.pageCount + "'>"); // $NON-NLS-1$
        }
        else {
            str.append("<INPUT type=submit value=末页 name=last disabled>"); // $NON-NLS-1$
        }
        str.append(" 共" + this.getCount() + "条记录"); // $NON-NLS-1$
        // Changing the page size resets to page 1 and submits. The options are fixed at 3, 10, 20,
        // 50 and 100; any other page size leaves none of them selected.
        str.append(
                "  每页<SELECT size=1 name=pagesize onchange='this.form.pages.value=1;this.form.pageSize.value=this.value;this.form.submit();'>"); // $NON-NLS-1$
        if (this.pageSize == 3) {
            str.append("<OPTION value=3 selected>3</OPTION>"); // $NON-NLS-1$
        }
        else {
            str.append("<OPTION value=3>3</OPTION>"); // $NON-NLS-1$
        }
        if (this.pageSize == 10) {
            str.append("<OPTION value=10 selected>10</OPTION>"); // $NON-NLS-1$
        }
        else {
            str.append("<OPTION value=10>10</OPTION>"); // $NON-NLS-1$
        }
        if (this.pageSize == 20) {
            str.append("<OPTION value=20 selected>20</OPTION>"); // $NON-NLS-1$
        }
        else {
            str.append("<OPTION value=20>20</OPTION>"); // $NON-NLS-1$
        }
        if (this.pageSize == 50) {
            str.append("<OPTION value=50 selected>50</OPTION>"); // $NON-NLS-1$
        }
        else {
            str.append("<OPTION value=50>50</OPTION>"); // $NON-NLS-1$
        }
        if (this.pageSize == 100) {
            str.append("<OPTION value=100 selected>100</OPTION>"); // $NON-NLS-1$
        }
        else {
            str.append("<OPTION value=100>100</OPTION>"); // $NON-NLS-1$
        }
        str.append("</SELECT>"); // $NON-NLS-1$
        str.append(
                "" // $NON-NLS-1$
                + "条 分" + this.pageCount + "页显示 转到"); // $NON-NLS-1$
        str.append(
                "<SELECT size=1 name=Pagelist onchange='this.form.pages.value=this.value;this.form.submit();'>"); // $NON-NLS-1$
        // The jump list offers pages 1 to pageCount with the current page selected; a page count
        // of zero gives an empty list.
        for (int i = 1; i < this.pageCount + 1; i++) {
            if (i == this.page) {
                str.append("<OPTION value=" + i + " selected>" + i + // $NON-NLS-1$ //$NON-NLS-2$
                        "</OPTION>"); // $NON-NLS-1$
            }
            else {
                str.append(
                        "<OPTION value=" + i + ">" + i + "</OPTION>"); // $NON-NLS-1$ //$NON-NLS-2$
            }
        }
        str.append("</SELECT>页"); // $NON-NLS-1$
        // Hidden fields carry the current page and page size back with the form.
        str.append("<INPUT type=hidden  value=" + this.page + // $NON-NLS-1$
                " name=\"pages\" > "); // $NON-NLS-1$
        str.append("<INPUT type=hidden  value=" + this.pageSize + // $NON-NLS-1$
                " name=\"pageSize\"> "); // $NON-NLS-1$
        return str.toString();
    }

    /**
     * get Page
     *
     * @return int
     */
    public int getPage() {
        return page;
    }

    /**
     * get PageCount
     *
     * @return int
     */
    public int getPageCount() {
        return pageCount;
    }

    /**
     * get PageSize
     *
     * @return int
     */
    public int getPageSize() {
        return pageSize;
    }

    /**
     * newDataArray
     */
    public void newDataArray() {
        if (dataArray == null) {
            dataArray = new ArrayList();
        }
    }

    /**
     * set Count
     *
     * @param count int
     */
    public void setCount(int count) {
        // The page count is count divided by page size, rounded up: 45 rows at 20 per page gives 2
        // with remainder 5, so 3 pages. With page size 0 the page count is left as it was, and a
        // later setPageSize does not recompute it.
        if (pageSize != 0) {
            this.pageCount = count / pageSize;
            if ( ( count % pageSize) != 0) {
                pageCount++;
            }
        }
        this.count = count;
    }

    /**
     * setCurPageList
     *
     * @param data List
     */
    public void setCurPageList(List data) {
        // Replaces the list reference with the given one; it is not copied, so later changes
        // through either reference are shared.
        this.dataArray = data;
    }

    /**
     * setDataArray
     *
     * @param data List
     */
    public void setDataArray(List data) {
        this.dataArray = data;
    }

    /**
     * set Page
     *
     * @param i int
     */
    public void setPage(int i) {
        page = i;
    }

    /**
     * set PageCount
     *
     * @param i int
     */
    public void setPageCount(int i) {
        pageCount = i;
    }

    /**
     * set PageSize
     *
     * @param i int
     */
    public void setPageSize(int i) {
        pageSize = i;
    }

    /**
     * toString
     *
     * @return String
     */
    public String toString() {
        return getFooter();
    }

}
