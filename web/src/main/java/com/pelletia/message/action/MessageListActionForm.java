package com.pelletia.message.action;

import com.pelletia.message.Directory;
import com.pelletia.message.MessageQueryCondition;
import com.pelletia.message.base.BaseDirectory;
import com.pelletia.util.StringUtil;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * class <code>MessageListActionForm</code>
 * 
 * 留言列表ActionForm。
 *
 */
public class MessageListActionForm extends ActionForm {

    private String             directoryId           = "";				//目录Id

    private String             messageId             = "";				//留言Id

    private PageCondition      pageCondition         = new PageCondition();				//页面查询条件

    private Directory          directory			   = null;				//目录

    private PageResult         pageResult            = null;

    private Iterator           currentDirAncestors   = null;				//祖先目录

    private MessageQueryCondition messageQueryCondition = null;		    //留言查询条件VO对象

    private boolean            treeSearch			   = false;				//是否取目录树

    /**
     * Constructor for MessageListActionForm.
     */
    public MessageListActionForm() {
        super();
    }

    /**
     * Returns the currentDirAncestors.
     * @return Iterator
     */
    public Iterator getCurrentDirAncestors() {
        return currentDirAncestors;
    }

    /**
     * Returns the directory.
     * @return Directory
     */
    public Directory getDirectory() {
        return directory;
    }

    /**
     * Returns the directoryId.
     * @return String
     */
    public String getDirectoryId() {
        return directoryId;
    }

    /**
     * Returns the messageId.
     * @return String
     */
    public String getMessageId() {
        return messageId;
    }

    /**
     * Returns the messageQueryCondition.
     * @return MessageQueryCondition
     */
    public MessageQueryCondition getMessageQueryCondition() {
        return messageQueryCondition;
    }

    /**
     * Returns the messages.
     * @return Iterator 留言结果集
     */
    public Iterator getMessages() {
        return pageResult.getPageIterator();
    }

    /**
     * Returns the pageCondition.
     * @return PageCondition
     */
    public PageCondition getPageCondition() {
        return pageCondition;
    }

    /**
    * Returns the pageResult.
    * @return PageResult
    */
    public PageResult getPageResult() {
        return pageResult;
    }

    /**
     * 设置底部文本
     * @return String
     */
    public String getPageFooter() {
        StringBuffer buf = new StringBuffer("");
        int currentPage = 1;
        int totalPage = 0;

        //取总记录数
        int totalCount = pageResult.getTotalCount();

        //取总页数
        int rows = pageCondition.getRows();
        if (totalCount % rows != 0)
            totalPage = totalCount / rows + 1;
        else
            totalPage = totalCount / rows;

        //取当前页号
        int upCount = pageResult.getUpLeftCount();
        if (upCount == 0)
            currentPage = 1;
        else
            currentPage = upCount / rows + 1;

        //设置当前是第几页       
        buf.append("第" + currentPage + "页&nbsp;|&nbsp");

        //设置共有多少记录 
        buf.append(" 共" + totalCount + "条记录&nbsp;|&nbsp");

        //设置共分几页
        buf.append("分" + totalPage + "页显示");

        //不是首页\首页和上页
        if (currentPage > 1) {
            buf.append("&nbsp;|&nbsp"
                + "<INPUT type='button' value='首页' name='firs' onclick='processAction(\"FIRST\")'/>&nbsp;|&nbsp");
            buf.append("<INPUT type='button' value='上页' name='prev' onclick='processAction(\"UP\")'/>");
        }
        //看是不是末页 ,如果不是就有下页和末页
        if (totalPage > currentPage) {
            buf.append("&nbsp;|&nbsp"
                + "<INPUT type='button' value='下页' name='next' onclick='processAction(\"DOWN\")'/>&nbsp;|&nbsp");
            buf.append("<INPUT type='button' value='末页' name='last' onclick='processAction(\"LAST\")'/>");
        }

        return buf.toString();
    }

    /**
     * Returns the treeSearch.
     * @return boolean
     */
    public boolean isTreeSearch() {
        return treeSearch;
    }

    /**
     * @see org.apache.struts.action.ActionForm#reset(org.apache.struts.action.ActionMapping, javax.servlet.http.HttpServletRequest)
     */
    public void reset(
        ActionMapping mapping,
        HttpServletRequest request) {

        if (this.directory == null) {
            this.directory = new BaseDirectory();
        }

        messageQueryCondition = new MessageQueryCondition();

        pageResult = new PageResult();
    }

    /**
     * Sets the currentDirAncestors.
     * @param currentDirAncestors The currentDirAncestors to set
     */
    public void setCurrentDirAncestors(Iterator currentDirAncestors) {
        this.currentDirAncestors = currentDirAncestors;
    }

    /**
     * Sets the directory.
     * @param directory The directory to set
     */
    public void setDirectory(Directory directory) {
        this.directory = directory;
    }

    /**
     * Sets the directoryId.
     * @param directoryId The directoryId to set
     */
    public void setDirectoryId(String directoryId) {
        this.directoryId = StringUtil.trim(directoryId);
    }

    /**
     * Sets the messageId.
     * @param messageId The messageId to set
     */
    public void setMessageId(String messageId) {
        this.messageId = StringUtil.trim(messageId);
    }

    /**
     * Sets the messageQueryCondition.
     * @param messageQueryCondition The messageQueryCondition to set
     */
    public void setMessageQueryCondition(MessageQueryCondition messageQueryCondition) {
        this.messageQueryCondition = messageQueryCondition;
    }

    /**
     * Sets the messages.
     * @param messages The messages to set
     */
    public void setMessages(Iterator messages) {
        this.pageResult.setPageIterator(messages);
    }

    /**
     * Sets the pageCondition.
     * @param pageCondition The pageCondition to set
     */
    public void setPageCondition(PageCondition pageCondition) {
        this.pageCondition = pageCondition;
    }

    /**
     * Sets the pageResult.
     * @param pageResult The pageResult to set
     */
    public void setPageResult(PageResult pageResult) {
        this.pageResult = pageResult;
    }

    /**
     * Sets the treeSearch.
     * @param treeSearch The treeSearch to set
     */
    public void setTreeSearch(boolean treeSearch) {
        this.treeSearch = treeSearch;
    }

    /**
     * @see org.apache.struts.action.ActionForm#validate(org.apache.struts.action.ActionMapping, javax.servlet.http.HttpServletRequest)
     */
    public ActionErrors validate(
        ActionMapping mapping,
        HttpServletRequest request) {
        return null;
    }
}
