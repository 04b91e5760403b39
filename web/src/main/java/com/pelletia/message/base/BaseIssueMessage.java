/*
 * Pairs one message with one receiving user and fetches that user's receipt status for the message
 * on demand. The status starts empty and is loaded from the message receiver manager on the first
 * getStatus call, then kept; a non-empty status from setStatus skips the lookup. The lookup uses
 * message.getId(), not messageId, so the message must be set before the status is read.
 */
package com.pelletia.message.base;

import com.pelletia.exception.DataAccessException;
import com.pelletia.message.Message;
import com.pelletia.message.MessageException;
import com.pelletia.message.dao.ManagerFactory;
import com.pelletia.util.StringUtil;

/**
 * 发布消息
 *
 */
public class BaseIssueMessage{
    
	/**  
	 * 消息Id值
	 */
	private String messageId;
	
	
	/**  
	 * 用户状态
	 */
	private String status;
	
	/**
	 * issueMessage对应的message
	 */
	private Message message = null;
	
	
    /**
     * 接收消息的用户ID
     */
    private String userId="";
    
	
    /**
     * 构造方法            
     * @param message 
     * @param userId
     */
    public BaseIssueMessage(Message message,String userId){
        // messageId starts empty and is not taken from message; only setMessageId fills it.
        this.messageId = "";
        this.status = "";
        this.message = message;
        this.userId = userId;
        this.status = "";
    }

    /**
     * 获取消息对象
     * @return message
     */
	public Message getMessage() {
		return message;
	}

    /**
     * 获取消息ID
     * @return <b>String</b>
     */
	public String getMessageId() {
		return messageId;
	}

    /**
     * 获取消息接收状态
     * @return <b>String</b>
     */
	public String getStatus() throws MessageException {
		try {
			// An empty status means not yet loaded, so if the manager itself returns an empty
			// status the lookup repeats on every call.
			if("".equals(status)) {
				status = ManagerFactory.getMessageRecieverManager().getStatus(message.getId(), userId);			
			}
		} catch (DataAccessException e) {
			throw new MessageException(e);
		}
		return status;
	}
	
    /**
     * 获取接收消息的用户                                      
     * @return userId
     */
	public String getUserId() {
		return userId;
	}

    /**
     * 设置消息对象
     * @param message
     */
	public void setMessage(Message message) {
		this.message = message;
	}

    /**
     * 设置消息ID
     * @param messageId
     */
	public void setMessageId(String messageId) {
		this.messageId = StringUtil.trim(messageId);
	}
	
    /**
     * 设置接收消息状态
     * @param status
     */
	public void setStatus(String status) {
		this.status = StringUtil.trim(status);
	}

    /**
     * 设置接收消息用户
     * @param userId
     */
	public void setUserId(String userId) {
		this.userId = StringUtil.trim(userId);
	}
	

}
