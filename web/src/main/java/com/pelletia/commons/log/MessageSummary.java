/*
 * Collects Message objects in insertion order in a Vector; getMessageList returns that same
 * Vector, so changes through it alter the summary.
 */
package com.pelletia.commons.log;

import java.io.Serializable;
import java.util.Vector;

/**
 *	消息行管理的容器类。
 *
 */
public class MessageSummary implements Serializable{
	
	private Vector messageList = new Vector();
	
	public void addMessage(Message msg){
		messageList.addElement(msg);
	}
	
	public Vector getMessageList(){
		return messageList;
	}
	
	public boolean isEmpty(){
		return messageList.isEmpty();
	}
	
	public String toXMLString(){
		//TODO　完成方法
		return null;
	}

	public void writeToLog(MessageLog log){
		
	}
}
