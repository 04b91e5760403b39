/*
 * Struts form bean that carries one directory-listing request in and its results back to the page.
 * String parameters arrive trimmed through the setters. The list actions then store the resolved
 * directory, its ancestor path and its children as iterators. Paging code fills the page condition
 * and the page result, which getPageFooter turns into an HTML navigation bar. Between requests,
 * reset clears only the directory and its ancestors.
 */
package com.pelletia.message.action;

import com.pelletia.message.Directory;
import com.pelletia.util.StringUtil;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class DirectoryListActionForm extends ActionForm{
    private String userId = "";
    //当前用户对目录进行操作的权限ID
    private String permissionId = "";
    private String directoryId = "";
    private String directoryIssType = "";
    //Current Directory
    //当前目录
    private Directory directory = null;
    //Children of Current Directory
    //当前目录的子目录
    private Iterator children = null;
    //Ancestors Of Current Directory
    //当前目录的父目录
    private Iterator currentDirAncestors = null;
    //分页条件
    private PageCondition pageCondition = new PageCondition();
    //分页结果
    private PageResult pageResult = null;
    //是否进行了分页
    private boolean pagination = false;

    public DirectoryListActionForm() {
    }

    public Iterator getChildren() {
        return children;
    }

    public Iterator getCurrentDirAncestors() {
        return currentDirAncestors;
    }

    public Directory getDirectory() {
        return directory;
    }

    public String getDirectoryId() {
        return StringUtil.trim(directoryId);
    }
    public String getDirectoryIssType() {
        return directoryIssType;
    }

    public PageCondition getPageCondition() {
        return pageCondition;
    }

    /**
     * Builds the footer from two values read from pageResult, the total record count and the
     * number of records before the current page, plus the page size from pageCondition.
     */
    public String getPageFooter(){
        StringBuffer pageFooter = new StringBuffer("");
        int currentPage = 1;
        int totalPage = 0;

        int totalCount = pageResult.getTotalCount();
        int rows = pageCondition.getRows();

        // Rounds the page count up: 25 records at 10 rows give 25 / 10 + 1 = 3 pages, 20 records
        // give exactly 2, and 0 records give 0 pages.
        if(totalCount % rows != 0){
            totalPage = totalCount / rows + 1;
        }else{
            totalPage = totalCount / rows;
        }

        int upLeftCount = pageResult.getUpLeftCount();
        if(upLeftCount == 0){
            currentPage = 1;
        }else{
            // Derives the page number from the records already skipped: 20 skipped at 10 rows per
            // page gives 20 / 10 + 1 = 3.
            currentPage = upLeftCount / rows + 1;
        }

        pageFooter.append("第"+currentPage+"页&nbsp;|&nbsp");

        pageFooter.append(" 共"+totalCount+"条记录&nbsp;|&nbsp");

        pageFooter.append("分"+totalPage+"页显示");

        // First and previous buttons appear only after page 1, and next and last only before the
        // final page. Each button calls the page's processAction script with FIRST, UP, DOWN or
        // LAST.
        if(currentPage > 1){
            pageFooter.append("&nbsp;|&nbsp<INPUT type='button' value='首页' name='firs' onclick='processAction(\"FIRST\")'/>&nbsp;|&nbsp");
            pageFooter.append("<INPUT type='button' value='上页' name='prev' onclick='processAction(\"UP\")'/>");
        }
        
        if(totalPage > currentPage){
            pageFooter.append("&nbsp;|&nbsp<INPUT type='button' value='下页' name='next' onclick='processAction(\"DOWN\")'/>&nbsp;|&nbsp");
            pageFooter.append("<INPUT type='button' value='末页' name='last' onclick='processAction(\"LAST\")'/>");
        }
        
        return pageFooter.toString();
    }

    public PageResult getPageResult() {
        return pageResult;
    }

    public String getPermissionId() {
        return permissionId;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isPagination() {
        return pagination;
    }

    /**
     * Clears only the directory and its ancestors; the other fields, children and paging included,
     * keep their values if the same form instance is reused.
     */
    public void reset(ActionMapping actionmapping, HttpServletRequest httpservletrequest) {
        directory = null;
        currentDirAncestors =null;
    }

    public void setChildren(Iterator iterator) {
        children = iterator;
    }

    public void setCurrentDirAncestors(Iterator iterator) {
        currentDirAncestors = iterator;
    }

    public void setDirectory(Directory directory) {
        this.directory = directory;
    }

    public void setDirectoryId(String s) {
        directoryId = StringUtil.trim(s);
    }

    public void setDirectoryIssType(String directoryIssType) {
    	this.directoryIssType = StringUtil.trim(directoryIssType);
    }

    public void setPageCondition(PageCondition condition) {
        pageCondition = condition;
    }

    public void setPageResult(PageResult result) {
        pageResult = result;
    }

    public void setPagination(boolean b) {
        pagination = b;
    }

    public void setPermissionId(String permissionId) {
        this.permissionId = StringUtil.trim(permissionId);
    }

    public void setUserId(String s) {
        userId = StringUtil.trim(s);
    }

    /**
     * Returning null reports no errors, so every request goes straight on to the action.
     */
    public ActionErrors validate(ActionMapping actionmapping, HttpServletRequest httpservletrequest) {
        return null;
    }
}
