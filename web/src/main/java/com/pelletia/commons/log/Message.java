/*
 * Serializable value giving a message a name, a free-text description and one of three type codes:
 * CUSTOMER 0, APPLICATION 1, SYSTEM 2. The two-argument constructor defaults the type to
 * APPLICATION; the three-argument one rejects any other code with IllegalArgumentException.
 * toString renders the type by its label rather than its number.
 */
package com.pelletia.commons.log;

import java.io.Serializable;

/**
 * 定义在每个模块内的信息类。
 */
public class Message implements Serializable {
	
	/**
	 * Customer类型的Message，用于给用户提示信息。
	 * 
	 */
	public static final transient int CUSTOMER = 0;
	
	/**
	 * 应用程序内部信息。
	 * 
	 */
	public static final transient int APPLICATION = 1;
	
	/**
	 * 系统类级别的Message。
	 * 
	 */
	public static final transient int SYSTEM = 2;
	
	private int messageType;
	
	private String name;
	
	private String description;
	
	public Message(String name,String description){
		this.name = name;
		this.messageType = Message.APPLICATION;
		this.description = description;
	}
	
	public Message(String name,String description,int type) {
		// Only 0, 1 and 2 pass; for example type 3 throws before any field is set.
		if(!isValidType(type)){
			throw new IllegalArgumentException("Parameter 'type' must be 0,1 or 2.");
		}
		this.name = name;
		this.messageType = type;
		this.description = description;
		
	}

	/**
	 * @return Returns the description.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return Returns the messageType.
	 */
	public int getMessageType() {
		return messageType;
	}
	
	/**
	 * 返回消息的关键字名称（常数字符串表示方式）。
	 * 
	 */
	public String getName(){
		return name;
	}
	
	private static boolean isValidType(int type){
		if(type == Message.CUSTOMER
				|| type == Message.APPLICATION
				|| type == Message.SYSTEM){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * @param description The description to set.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @param messageType The messageType to set.
	 */
	public void setMessageType(int messageType) {
		// Stores any int without the constructor's range check; a value such as 7 later renders as
		// "Invalid message Type".
		this.messageType = messageType;
	}
	
	/**
	 * 设置消息关键字名称
	 * 
	 */
	public void setName(String name){
		this.name = name;
	}
	
	public String toString(){
		StringBuffer sb = new StringBuffer();
		// Example: new Message("a.b","x") gives "type='Application message' name=a.b
		// descrption=x".
		sb.append("type='").append(getTypeName(messageType)).append("' ");
		sb.append("name=").append(name).append(" ");
		sb.append("descrption=").append(description);
		return sb.toString();
	}
	
	public String toXMLString(){
		//TODO 需要完善xml消息内容格式
		return "";
	}
	
	private static String getTypeName(int type){
		// Cases use the literal values of the three constants; anything else falls to default.
		switch(type){
		case 0:
			return "Customer Message";
		case 1:
			return "Application message";
		case 2:
			return "System message";
		default:
			return "Invalid message Type";
		}
	}
}
