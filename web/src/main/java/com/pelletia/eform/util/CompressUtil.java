/*
 * Writes the given File objects into a new zip at the given path. Each becomes a top-level entry
 * named by its file name and stamped with its last-modified time, so folder paths are not kept.
 */
package com.pelletia.eform.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;

/**
 * Zips files, each under its own name.
 */
public class CompressUtil {
	public static void compressZip(String zipFileFullName, List files) throws IOException {
		ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(zipFileFullName));
		try {
			byte[] buf = new byte[1024];
			for (int i = 0; i < files.size(); i++) {
				File file = (File) files.get(i);
				ZipEntry zipEntry = new ZipEntry(file.getName());
				zipEntry.setTime(file.lastModified());
				zipOutputStream.putNextEntry(zipEntry);
				InputStream inputStream = new FileInputStream(file);
				try {
					for (int readLen; (readLen = inputStream.read(buf)) != -1;) {
						zipOutputStream.write(buf, 0, readLen);
					}
				} finally {
					inputStream.close();
				}
				zipOutputStream.closeEntry();
			}
		} finally {
			// Closing writes the zip's central directory and releases the file, and it runs even
			// when a copy fails.
			zipOutputStream.close();
		}
	}
}
