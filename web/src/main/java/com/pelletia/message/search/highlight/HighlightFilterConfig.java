package com.pelletia.message.search.highlight;

import com.pelletia.message.filter.config.FilterConfig;

/**
 * With the defaults, input is cut to 2560 chars and output stops growing near 256 chars. Gaps
 * longer than 48 chars between matches are elided, and matches are wrapped in <u>...</u>.
 */
public class HighlightFilterConfig extends FilterConfig {
	/**
	 * Limit on source chars scanned: 10 * 256 = 2560.
	 */
	private int maxBufferSize = 10 * 256;
	private int maxReturnSize = 256;

	public HighlightFilterConfig() {

	}
	private String highlightPrefix = "<u>";

	private String highlightSuffix = "</u>";

	/**
	 * 回溯上下文字数
	 */
	private int maxContextLen = 3 * 16;

	/**
	 * @return Returns the maxContextLen.
	 */
	public int getMaxContextLen() {
		return maxContextLen;
	}

	/**
	 * @param maxContextLen
	 *          The maxContextLen to set.
	 */
	public void setMaxContextLen(int maxContextLen) {
		this.maxContextLen = maxContextLen;
	}

	public String getHighlightPrefix() {
		return highlightPrefix;
	}

	public String getHighlightSuffix() {
		return highlightSuffix;
	}

	public void setHighlightPrefix(String c) {
		highlightPrefix = c;
	}

	public void setHighlightSuffix(String c) {
		highlightSuffix = c;
	}
	public int getMaxReturnSize() {
		return maxReturnSize;
	}

	/**
	 * @param maxBufferSize
	 *          The maxBufferSize to set.
	 */
	public void setMaxBufferSize(int maxBufferSize) {
		this.maxBufferSize = maxBufferSize;
	}

	/**
	 * @param maxReturnSize
	 *          The maxReturnSize to set.
	 */
	public void setMaxReturnSize(int maxReturnSize) {
		this.maxReturnSize = maxReturnSize;
	}

	/**
	 * @return Returns the maxBufferSize.
	 */
	public int getMaxBufferSize() {
		return maxBufferSize;
	}
}
