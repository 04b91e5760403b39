package com.pelletia.message.spublish.util;

import com.pelletia.message.MessageException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * HTML文本的一些操作包装
 * 
 */
public class HtmlUtil {
	/**
	 * 在HTML文本中取出来所有的连接地址，包含连接属性里面的，也包含IMG的src属性里面的
	 * 
	 * @param html
	 *            输入的html文本
	 * @return 返回的String型列表，每个元素为一个链接
	 */
	public static List getAllLinks(String html) {

		Pattern pattern = Pattern
				.compile(
						"(href|src)\\s*=\\s*[\\\"\\/']\\s*((http:\\/\\/|\\.\\/|\\/)?\\w+(\\.\\w+)*(\\/\\w+(\\.\\w+)?)*(\\/|\\?\\w*=\\w*(&(amp;)?\\w*=\\w*)*)?)[\\\"\\']",
						Pattern.CASE_INSENSITIVE);

		Matcher matcher = pattern.matcher(html);

		List list = new ArrayList();

		while (matcher.find()) {
			try {
				list.add(matcher.group(2));

			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		}

		return list;
	}

	/**
	 * 转化一个字符串为URL对象
	 * 
	 * @param baseurl
	 *            基准URL
	 * @param u
	 *            链接
	 * @return 转化的URL对象
	 * @exception MessageException
	 *                URL不对将抛出该异常
	 */
	public static URL getURL(URL baseurl, String u) throws MessageException {
		String url = u;

		try {
			// Links starting with '/' or '\' keep the base's protocol, host and port, and replace
			// its path.
			if (url.startsWith("/") || url.startsWith("\\"))
				// 绝对URL
				return new URL(baseurl.getProtocol(), baseurl.getHost(), baseurl
						.getPort(), u);
			else if (url.toLowerCase().startsWith("http")) {
				// Any link starting with "http" in any case, https included, is taken as absolute.
				return new URL(u);
			} else {
				// 相对URL
				return new URL(baseurl.getProtocol(), baseurl.getHost(), baseurl
						.getPort(), new StringBuffer().append(baseurl.getPath().substring(0, Math.max(0, baseurl.getPath().lastIndexOf("/"))))
						.append("/").append(u).toString());
			}

		} catch (MalformedURLException ex) {
			throw new MessageException(ex);
		}
	}

	/**
	 * 将HTML文本中匹配的链接地址替换为新的链接地址
	 * 
	 * @param link
	 *            原始链接
	 * @param newlink
	 *            新的链接
	 * @param html
	 *            输入的HTML原始文本
	 * @return 返回替换链接地址后的HTML文本
	 */
	public static String replaceLink(String link, String newlink, String html) {
		// Only the link as a whole href or src value (as getAllLinks finds it) is replaced, each such
		// occurrence once: a link inside a longer one, a link already rewritten and the page's text stay.
		String l = "((href|src)\\s*=\\s*[\\\"\\/']\\s*)" + Pattern.quote(link) + "([\\\"\\'])";
		return Pattern.compile(l, Pattern.CASE_INSENSITIVE).matcher(html)
				.replaceAll("$1" + Matcher.quoteReplacement(newlink) + "$3");
	}
}
