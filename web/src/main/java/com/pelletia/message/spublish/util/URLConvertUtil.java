package com.pelletia.message.spublish.util;

import java.io.File;
import java.net.URL;

/**
 * URL转换工具
 * 
 * 
 */
public class URLConvertUtil {
	/**
	 * 根据消息信息获取静态消息页面的URI
	 * 
	 * @param context
	 *            应用程序名称
	 * @param messageid
	 *            消息ID
	 * @return
	 */
	public static String getStaticMessageURI(String context, String messageid) {
		String path = "";

		return path;
	}

	/**
	 * 获取发布目录的路径
	 * 
	 * @param context
	 *            应用程序名称
	 * @param directoryid
	 *            目录ID
	 * @return
	 */
	public static String getStaticDirectoryURI(String context, String directoryid) {
		String path = "";

		return path;
	}

	// 保存messageId
	private static String messageIdKey = "messageId";

	// 保存directoryId
	private static String directoryIdKey = "directoryId";

	/**
	 * 将URL转化为本地系统上的文件路径
	 * 
	 * @param root
	 *            根目录
	 * @param u
	 *            URL
	 * @return
	 */
	public static File URLToLocalFile(File root, URL u) {
		int port = u.getPort();
		String portstr = "";
		if (port != -1)
			portstr = new StringBuffer().append(";").append(port).toString();
		String uri = new StringBuffer().append(u.getHost()).append(portstr)
				.append(u.getPath()).toString();

		return new File(root, uri);
	}
}
