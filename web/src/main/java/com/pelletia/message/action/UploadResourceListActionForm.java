/*
 * Holds the state of a paged upload resource listing: the directory and resource type searched,
 * whether the search follows the directory tree, the paging condition and result, and the page of
 * resources to show. The query action fills the result fields. getPageFooter turns the condition
 * and result into an HTML footer whose buttons call a page script function, processAction, with
 * FIRST, UP, DOWN or LAST.
 */
package com.pelletia.message.action;

import com.pelletia.message.Directory;
import com.pelletia.message.base.BaseDirectory;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class UploadResourceListActionForm extends ActionForm {
    private String directoryId;
    private String uploadResourceType;
    private Directory directory;
    private Iterator uploadResources;
    private PageCondition pageCondition = new PageCondition();   
    private PageResult pageResult = new PageResult();
    private boolean treeSearch = false;
    /**构造方法*/
    public UploadResourceListActionForm(){
    }
    /**取得可以查询的目录对象*/
    public Directory getDirectory() {
        return directory;
    }
    /**取得可以查询的目录ID*/
    public String getDirectoryId() {
        return directoryId;
    }
    /** 取得分页查询条件 */
    public PageCondition getPageCondition() {
        return pageCondition;
    }

    /** 生成分页查询的数据正文尾部 */
    public String getPageFooter() {

        StringBuffer footer = new StringBuffer("");

        int currentPage = 1;
        int pageCount = 1;
        final int PREV_PAGE = 1;
        final int NEXT_PAGE = 0;

        int totalSize = pageResult.getTotalCount();
        int pageSize = pageCondition.getRows();

        /** 计算共有多少页 */
        pageCount = totalSize % pageSize != 0 ? totalSize / pageSize + 1
                : totalSize / pageSize;

        /** 计算当前页 */
        int upLeftCount = pageResult.getUpLeftCount();
        // upLeftCount is treated as the number of records before the current page: 20 with 10 rows
        // gives page 3, and 0 gives page 1.
        currentPage = upLeftCount == 0 ? 1 : upLeftCount / pageSize + 1;

        /** 以下生成分页信息和翻页按钮 */
        footer.append("第" + currentPage + "页&nbsp;|&nbsp");
        footer.append(" 共" + totalSize + "条记录&nbsp;|&nbsp");
        footer.append("分" + pageCount + "页显示");

        if (currentPage > 1) {

            footer.append("&nbsp;|&nbsp<INPUT type='button' value='首页' name='firs' onclick='processAction(\"FIRST\")'/>&nbsp;|&nbsp");

            footer.append("<INPUT type='button' value='上页'"
                    + " name='prev' onclick='processAction(\"UP\")'/>");

        }

        // With 0 records the page count is 0 and the current page is 1, so neither button pair
        // appears. On the last page only the first and previous buttons appear.
        if (pageCount > currentPage) {

            footer.append("&nbsp;|&nbsp<INPUT type='button' value='下页' name='next' onclick='processAction(\"DOWN\")'/>&nbsp;|&nbsp");

            footer.append("<INPUT type='button' value='末页' name='last' onclick='processAction(\"LAST\")'/>");

        }

        return footer.toString();
    }

    
    /** 取得分页查询结果 */
    public PageResult getPageResult() {
        return pageResult;
    }
    public String getUploadResourceType() {
        return this.uploadResourceType;
    }
    /** 取得查询到的部分 UploadResource 对象集合*/
    public Iterator getUploadResources() {
        return uploadResources;
    }
    /**判断是否选择树节点进行搜索*/
    public boolean isTreeSearch() {
        return treeSearch;
    }
    /**重置表格属性*/
    public void reset(ActionMapping mapping, HttpServletRequest request) {
        // Only the search keys and the result page are cleared. pageCondition, pageResult,
        // treeSearch and an existing directory object keep their values, so paging state carries
        // over when the same form instance is reused.
        directoryId = "";
        uploadResourceType = "";
        if(directory == null){
            directory = new BaseDirectory();
        }
        uploadResources = null;
    }
    /** 设置可以查询的目录对象 */
    public void setDirectory(Directory directory) {
        this.directory = directory;
    }
    /**设置可以查询的目录ID*/
    public void setDirectoryId(String id) {
        directoryId = id;
    }
    /** 设置分页查询条件 */
    public void setPageCondition(PageCondition pageCondition) {
        this.pageCondition = pageCondition;
    }
    /** 设置分页查询结果 */
    public void setPageResult(PageResult pageResult) {
        this.pageResult = pageResult;
    }
    /**设置是否选择树节点进行搜索*/
    public void setTreeSearch(boolean treeSearch) {
        this.treeSearch = treeSearch;
    }
    public void setUploadResourceType(String type) {
        uploadResourceType = type;
    }
    /**设置可用的UploadResource对象集合*/
    public void setUploadResources(Iterator uploadResources) {
        this.uploadResources = uploadResources;
    }
    /**校验信息*/
    public ActionErrors validate(ActionMapping mapping,
            HttpServletRequest request) {
        // Returning null means Struts sees no validation errors, so every submitted form reaches
        // the action.
        return null;
    }
}
