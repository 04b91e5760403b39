package com.pelletia.message.spublish.util;

import com.pelletia.message.spublish.config.SPublishConfig;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * 将HTMl内容存储到系统中
 * 
 * 
 */
public class HtmlWriter {
	/**
	 * 将HTml文本写到相应的文件上去
	 * 
	 * @param fileName
	 *            存储文件的名字
	 * @param content
	 *            HTML文本内容
	 * @exception IOException
	 */
	public static final void write(String fileName, String content)
			throws IOException {
		// Files go under the folder of the setting targetPath, which must already exist. FileWriter
		// uses the platform default charset.
		FileWriter fw = new FileWriter(SPublishConfig.getSPublishConfig().getTargetPath() + "/" + fileName);
		PrintWriter pw = new PrintWriter(fw);

		// println adds a line separator after the content.
		pw.println(content);

		pw.flush();
		pw.close();

		fw.close();
	}
}
