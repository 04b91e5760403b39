/*
 * File helpers used when publishing: copying a stream into a file and clearing a folder's files.
 * writeToDisk creates missing parent folders, copies in 1024-byte chunks and returns the number of
 * bytes written. It swallows I/O errors, so a failed copy returns the count reached so far.
 */
package com.pelletia.message.spublish.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件部分相关的方法
 * 
 */
public class FileUtil {
	/*
	 * 准备目录：不存在则创建，已存在且clean为真时删除其中的所有文件
	 * 
	 */
	private static void prepareDirectory(String dir, boolean clean)
			throws IOException {
		File tmpDir = new File(dir);
		if (tmpDir.exists()) {
			if (clean)
				deleteRecursively(tmpDir);
		} else
			tmpDir.mkdir();
	}

	/**
	 * 递归删除目录下的所有文件（目录本身保留），参数为文件时直接删除该文件
	 * 
	 * @param directory
	 *            要清理的目录或文件
	 */
	private static void deleteRecursively(File directory) throws IOException {

		if (!directory.exists()) {
			return;
		}

		// Only files are removed: subfolders, and the folder itself, remain but end up without
		// files.
		if (directory.isDirectory()) {
			File[] entries = directory.listFiles();
			if (entries != null) {
				for (int i = 0; i < entries.length; i++) {
					deleteRecursively(entries[i]);
				}
			} else {
				// listFiles gives null on an I/O error, and then nothing is deleted.
				return;
			}
		} else {
			directory.delete();
		}

	}

	/*
	 * 取得输入流中的数据写入到磁盘,并且返回写入的字节数
	 */
	public static long writeToDisk(InputStream istream, File writeFile) {
		long nwrite = 0;
		FileOutputStream fos = null;
		try {
			// A null stream creates no file and returns 0.
			if (istream == null) {
				System.out.print("inputstream is null: " + writeFile);
				return 0;
			} else {
				writeFile.getParentFile().mkdirs();
				fos = new FileOutputStream(writeFile);

				int bytesRead = 0, size = 1024;
				byte[] b = new byte[size];
				while ((bytesRead = istream.read(b)) >= 0) {
					fos.write(b, 0, bytesRead);
					nwrite += bytesRead;
				}
				fos.close();
				istream.close();
			}
		} catch (FileNotFoundException ex1) {

		} catch (IOException ex2) {

		} finally {
			// Runs on every path, including a failed read or write; closeQuietly swallows any
			// error from closing a second time after a normal copy.
			closeQuietly(fos);
			closeQuietly(istream);
		}
		return nwrite;
	}

	private static void closeQuietly(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException e) {
		}
	}
}
