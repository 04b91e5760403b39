/*
 * Publishes one directory as a static HTML file. process fetches the directory's inner page
 * templet from the source host and rewrites each link found in it to an absolute URL. It then
 * writes the result as "directory<id>.html" under the target folder of SPublishConfig. Failures
 * reported as MessageException or IOException are logged rather than thrown, so one failing
 * directory does not stop a traversal over many.
 */
package com.pelletia.message.spublish;

import com.pelletia.message.spublish.config.SPublishConfig;
import com.pelletia.message.Directory;
import com.pelletia.message.MessageException;
import com.pelletia.message.spublish.util.HtmlUtil;
import com.pelletia.message.spublish.util.HtmlWriter;
import com.pelletia.message.util.MessageLogger;

import java.io.IOException;
import java.net.URL;
import java.util.List;

/**
 * 目录模板处理器
 * 
 */
public class DirectoryTempletProcessor {
	/**
	 * 处理内部页
	 * 
	 * @param directory
	 * @throws MessageException
	 */
	public void process(Directory directory) throws MessageException {
		directory.getPath(true);

		// 首先将URL接起来
		String url = new StringBuffer().append(
				directory.getInnerPageTemplet().getUri()).append(
				"?directoryId=").append(directory.getId()).toString();
		SPublishConfig config = SPublishConfig.getSPublishConfig();
		// For example, with context root "/", templet uri "dir.jsp" and id 7, the page is fetched
		// from srcHost + "/dir.jsp?directoryId=7".
		String strBase = new StringBuffer().append(config.getSrcHost()).append(config.getSrcContextRoot())
				.append(url).toString();

		String html = "";
		// 取父路径
		String parentUrl = "";
		int p = url.lastIndexOf("/");
		if (p < 0) {
			p = url.lastIndexOf("\\");
		}

		if (p > 0) {
			parentUrl = url.substring(0, p + 1);
		}
		try {
			// 取主页面URL的HTML内容
			html = HttpHtmlClient.fetchHtmlContent(new URL(strBase));

			// 解析主HTML, 取出所有链接
			List linkList = HtmlUtil.getAllLinks(html);
			String sUrl, sLink;
			// Each replacement rewrites every href or src value that is this link, and nothing else.
			for (int i = 0; i < linkList.size(); i++) {
				sLink = (String) (linkList.get(i));
				System.out.println(sLink);

				// 将sLink转化为URL对象
				sUrl = HtmlUtil.getURL(new URL(strBase), sLink).toString();

				// 用转化后的URL替换原HTML中的sLink
				html = HtmlUtil.replaceLink(sLink, sUrl, html);

			}

			// 将HTML保存到本地磁盘上
			HtmlWriter.write("directory" + directory.getId() + ".html", html);
		} catch (MessageException ex) {
			MessageLogger.getMessageLogger().writeToLog(ex);
		} catch (IOException ex) {
			MessageLogger.getMessageLogger().writeToLog(ex);
		}
	}
}
