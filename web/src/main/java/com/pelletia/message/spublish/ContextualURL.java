/*
 * Describes one page address met while publishing: its URL, the page it was found in, its depth,
 * what may be done with it and what it maps to, all as public fields that callers set directly.
 */
package com.pelletia.message.spublish;

import java.net.URL;

/**
 * 上下文URL对象<br>
 * 在爬网站过程中用URL对象来唯一标识一个网页，而在发布后的本地系统中必须将URL转化，因此我们使用转化后的URL对象来唯一标识
 * 
 */
public class ContextualURL {
	/**
	 * 转化的标识对象
	 */
	public String token;

	/**
	 * URL上下文
	 */
	public URL context;

	/**
	 * 站点URL
	 */
	public URL url;

	/**
	 * URL深度，一般用从站点开始到URL为止的路径深度表示
	 */
	public int domainDepth;

	/**
	 * 是否可以扫描
	 */
	public boolean scannable;

	/**
	 * 是否需要文件转化
	 */
	public boolean renamable;

	/**
	 * 是否可以下载
	 */
	public boolean downloadable;

	/**
	 * 目标转换URL对象
	 */
	public URL transformedURL;

	/**
	 * 原始链接
	 */
	public String originalLink;

	public ContextualURL(URL context, URL url, int domainDepth) {
		this.context = context;
		this.url = url;
		this.domainDepth = domainDepth;
	}
}
