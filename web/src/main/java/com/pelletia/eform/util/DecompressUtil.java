/*
 * Unpacks a zip file into a directory and returns the names of the file entries it extracted.
 * Directory entries only create folders. File entries get their parent folders created and their
 * bytes copied across. Every entry path is resolved through entryFile, which rejects any entry
 * that lands outside the output directory. Any failure, including that rejection, is rethrown as a
 * RuntimeException wrapping the cause.
 */
package com.pelletia.eform.util;

import com.pelletia.exception.ExceptionUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

public class DecompressUtil {
	/** 默认的解压目录 */
	public static final String DEFAULT_DECOMPRESS_DIRECTORY = new StringBuffer("c:").append(File.separator).toString();
	
	/**
	 * 解压缩zip文件
	 * @param zipFileFullName zip文件全名称
	 * @param outputDirectory 解压缩输出目录
	 * @return 返回解压文件名的列表
	 */
	public static List decompressZip(String zipFileFullName, String outputDirectory){
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(zipFileFullName, "zipFileName");

		// A null or blank directory falls back to the default location.
		if(outputDirectory==null||outputDirectory.trim().equals("")){
			outputDirectory = DEFAULT_DECOMPRESS_DIRECTORY;
		}

		List fileNames = new ArrayList();
		try {
			ZipFile zipFile = new ZipFile(zipFileFullName);
			try {
			Enumeration enumeration = zipFile.getEntries();
			ZipEntry zipEntry = null;
			for(;enumeration.hasMoreElements();){
				zipEntry = (ZipEntry)enumeration.nextElement();
				if(zipEntry.isDirectory()){
					String name = zipEntry.getName();
					// Directory entry names end in a slash, which is removed before the folder is
					// resolved.
					name = name.substring(0, name.length()-1);
					File outputDirectoryFile = new File(new StringBuffer(outputDirectory).append(File.separator).toString());
					outputDirectoryFile.mkdir();
					File subDirFile = entryFile(outputDirectory, name);
					subDirFile.mkdir();					
				}else{
					File file = entryFile(outputDirectory, zipEntry.getName());
					// Only file entries are recorded, and they are recorded by their name inside
					// the zip, not by their full output path.
					fileNames.add(zipEntry.getName());
					file.getParentFile().mkdirs();
					file.createNewFile();
					InputStream inputStream = zipFile.getInputStream(zipEntry);
					try {
						FileOutputStream fileOutputStream = new FileOutputStream(file);
						try {
							// Copies the entry in 1024-byte chunks until read returns -1.
							byte[] bytes = new byte[1024];
							int readLen ;
							while((readLen = inputStream.read(bytes))!=-1){
								fileOutputStream.write(bytes, 0 ,readLen);
							}
						} finally {
							fileOutputStream.close();
						}
					} finally {
						inputStream.close();
					}
				}
			}
			// The zip is closed in the finally block after the list is returned.
			return fileNames;	
			} finally {
				zipFile.close();
			}
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * Resolves an entry name against the output directory and compares canonical paths, so a name
	 * such as "../x.txt" or an absolute path that escapes the directory causes an IOException. The
	 * prefix ends with a separator so that a sibling such as "c:\temp2" does not pass for
	 * "c:\temp".
	 */
	private static File entryFile(String outputDirectory, String entryName) throws IOException {
		String basePath = new File(outputDirectory).getCanonicalPath();
		File file = new File(new StringBuffer(outputDirectory).append(File.separator).append(entryName).toString());
		String filePath = file.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if(!filePath.equals(basePath) && !filePath.startsWith(prefix)){
			throw new IOException("zip entry is outside the output directory: " + entryName);
		}
		return file;
	}
	
	public static void main(String[] args){
		
		String zipFileFullName = new StringBuffer("c:").append(File.separator).append("temp").append(File.separator).append("xsns.zip").toString();
		String outputDirectory = new StringBuffer("c:").append(File.separator).append("temp").toString();
		
		DecompressUtil.decompressZip(zipFileFullName, outputDirectory);
	}

}
