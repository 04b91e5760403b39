/*
 * Appends text or stack traces to a file named by the prefix, the first ten characters of
 * DateUtil's current date string and ".log". Every write opens the file in append mode and closes
 * it again. Both text and stack-trace writes are synchronized on the instance, so writes through
 * one MessageLog never interleave.
 */
package com.pelletia.commons.log;

import com.pelletia.util.DateUtil;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.GregorianCalendar;

/**
 * MessageLog类完成Message类的XML转换和持久化（日志记录）。<br>
 * 对于消息的分类采用在项目名称之前加消息前缀的方式，们定制消息内容：
 * <ol>
 * <li>项目名称：项目名称定制为projectName.subprojectName.systemName的形式，
 *    做为消息的名称，系统的唯一标识。
 * <li>消息名称：消息名称由projectName.subprojectName.sysName.messageType.描述等共同组成。
 * </ol><br>
 * 这样定制之后：<br>
 * 1） 可以方便的区分消息来源。<br>
 * 2） 可以映射到源代码的唯一位置。<br>
 *  
 */
public class MessageLog {
	
	private String fileNamePrefix;
	
	public MessageLog(String prefix){
		fileNamePrefix = prefix;
		
	}
	
	public String getFileName(){
		// Matches the name the writers use; the date string needs at least ten characters or
		// substring throws.
		return fileNamePrefix + DateUtil.getFormatedCurDateString("-").substring(0,10) + ".log";
		
	}
	
	public synchronized void writeToLog(Throwable t){

		GregorianCalendar calendar = new GregorianCalendar();
		String date = DateUtil.getFormatedCurDateString("-");
	
		FileWriter out = null;
		try{
			out=new FileWriter(fileNamePrefix + date.substring(0,10) +".log",true);
			PrintWriter pw = new PrintWriter(out,true);
			pw.println(date + "  :");
			t.printStackTrace(pw);
			// Closing the PrintWriter also closes the FileWriter beneath it.
			pw.close();
		}catch(IOException e){
			// If the file cannot be opened, the stack trace goes to standard error instead.
			t.printStackTrace();
		}
		
	}
	
	/**
	 * 把不能以XML格式写到日志文件的信息以文本或二进制格式保存在日志文件中。
	 * 
	 * @param msg
	 */
	public synchronized void writeToLog(String msg){
		GregorianCalendar calendar = new GregorianCalendar();
		String date = DateUtil.getFormatedCurDateString("-");
	
		FileWriter out = null;
		try{
			out=new FileWriter(fileNamePrefix + date.substring(0,10) +".log",true);
			PrintWriter pw = new PrintWriter(out,true);
			pw.println(date + "  :" + msg);
			pw.close();
		}catch(IOException e){
			System.err.println(date+":"+msg);
		}
		
	}
	
	public void writeToLog(MessageSummary msgList){
		// Writes the whole list as one entry, in Vector's bracketed, comma-separated toString
		// form.
		writeToLog(msgList.getMessageList().toString());	
	}
}
