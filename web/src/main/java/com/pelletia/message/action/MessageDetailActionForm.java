package com.pelletia.message.action;

import com.pelletia.message.Directory;
import com.pelletia.message.Message;
import com.pelletia.message.base.BaseDirectory;
import com.pelletia.message.base.BaseMessage;
import com.pelletia.util.StringUtil;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * class <code>MessageDetailActionForm</code>
 * 
 * 留言详细信息ActionForm。
 *
 */
public class MessageDetailActionForm extends ActionForm {

    private String              directoryId;					//当前目录Id

    private String              parentMessageId;							//回复留言Id

    private String              messageId         = "";				//当前留言Id

    private String              outerDirectoryId;				//外部路径查询条件目录Id

    private String              innerDirectoryId;				//内部路径查询条件目录Id

    private Directory			outerDirectory;				//外部路径查询条件目录

    private Directory			innerDirectory;			    //内部路径查询条件目录

    private String              forumFlag;					//论坛标志

    private String              messageIssType = "";				//发布类型

    private Message             message;				//当前留言

    /**
     * Constructor for MessageDetailActionForm.
     */
    public MessageDetailActionForm() {
        super();
        directoryId = "";
        parentMessageId = "";
        outerDirectoryId = "";
        innerDirectoryId = "";
        outerDirectory = new BaseDirectory();
        innerDirectory = new BaseDirectory();
        message = new BaseMessage();
        forumFlag = "";
    }

    /**
     * Returns the directoryId.
     * @return String
     */
    public String getDirectoryId() {
        return directoryId;
    }

    /**
     * Returns the forumFlag.
     * @return String
     */
    public String getForumFlag() {
        return forumFlag;
    }

    /**
     * Returns the innerDirectory.
     * @return Directory
     */
    public Directory getInnerDirectory() {
        return innerDirectory;
    }

    /**
     * Returns the innerDirectoryId.
     * @return String
     */
    public String getInnerDirectoryId() {
        return innerDirectoryId;
    }

    /**
     * Returns the message.
     * @return Message
     */
    public Message getMessage() {
        return message;
    }

    /**
     * Returns the messageId.
     * @return String
     */
    public String getMessageId() {
        return messageId;
    }

    /**
     * Returns the messageIssType.
     * @return String
     */
    public String getMessageIssType() {
        return messageIssType;
    }

    /**
     * Returns the outerDirectory.
     * @return Directory
     */
    public Directory getOuterDirectory() {
        return outerDirectory;
    }

    /**
     * Returns the outerDirectoryId.
     * @return String
     */
    public String getOuterDirectoryId() {
        return outerDirectoryId;
    }

    /**
     * Returns the parentMessageId.
     * @return String
     */
    public String getParentMessageId() {
        return parentMessageId;
    }

    /**
     * @see org.apache.struts.action.ActionForm#reset(org.apache.struts.action.ActionMapping, javax.servlet.http.HttpServletRequest)
     */
    public void reset(
        ActionMapping mapping,
        HttpServletRequest request) {
    }

    /**
     * Sets the directoryId.
     * @param directoryId The directoryId to set
     */
    public void setDirectoryId(String directoryId) {
        this.directoryId = StringUtil.trim(directoryId);
    }

    /**
     * Sets the forumFlag.
     * @param forumFlag The forumFlag to set
     */
    public void setForumFlag(String forumFlag) {
        this.forumFlag = forumFlag;
    }

    /**
     * Sets the innerDirectory.
     * @param innerDirectory The innerDirectory to set
     */
    public void setInnerDirectory(Directory innerDirectory) {
        this.innerDirectory = innerDirectory;
    }

    /**
     * Sets the innerDirectoryId.
     * @param innerDirectoryId The innerDirectoryId to set
     */
    public void setInnerDirectoryId(String innerDirectoryId) {
        this.innerDirectoryId = innerDirectoryId;
    }

    /**
     * Sets the message.
     * @param message The message to set
     */
    public void setMessage(Message message) {
        this.message = message;
    }

    /**
     * Sets the messageId.
     * @param messageId The messageId to set
     */
    public void setMessageId(String messageId) {
        this.messageId = StringUtil.trim(messageId);
    }

    /**
     * Sets the messageIssType.
     * @param messageIssType The messageIssType to set
     */
    public void setMessageIssType(String messageIssType) {
        this.messageIssType = StringUtil.trim(messageIssType);
    }

    /**
     * Sets the outerDirectory.
     * @param outerDirectory The outerDirectory to set
     */
    public void setOuterDirectory(Directory outerDirectory) {
        this.outerDirectory = outerDirectory;
    }

    /**
     * Sets the outerDirectoryId.
     * @param outerDirectoryId The outerDirectoryId to set
     */
    public void setOuterDirectoryId(String outerDirectoryId) {
        this.outerDirectoryId = outerDirectoryId;
    }

    /**
     * Sets the parentMessageId.
     * @param parentMessageId The parentMessageId to set
     */
    public void setParentMessageId(String parentMessageId) {
        this.parentMessageId = StringUtil.trim(parentMessageId);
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
