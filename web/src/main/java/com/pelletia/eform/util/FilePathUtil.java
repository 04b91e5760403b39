/*
 * Returns the directory part of the classpath resource path for a file name, with any "%20" turned
 * back into spaces.
 */
package com.pelletia.eform.util;

import java.net.URL;

public class FilePathUtil {
	/**
	 * 根据文件名获取文件路径
	 */
	public static String getFilePath(String fileName){
		URL classesURL = Thread.currentThread()
		.getContextClassLoader().getResource(fileName);
		
		String fileFullName = classesURL.getPath().replaceAll("%20", " ");
		
		// For a resource at "/app/classes/components.xml" this returns "/app/classes/", trailing
		// separator included.
		return fileFullName.substring(0,fileFullName.indexOf(fileName));
	}
}
