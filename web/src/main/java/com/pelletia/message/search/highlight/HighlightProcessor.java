/*
 * Turns a text into a short excerpt with the query's words marked: the query stored in the context
 * under this class's name is split by CJKAnalyzer into keywords, and a HighlightAnalyzer built on
 * them yields the matching runs of the text. Each run is wrapped in the configured prefix and
 * suffix, buildContext shortens the text between runs, and text after the last run fills the
 * result up to maxReturnSize. keywords, analyzer and chars are set during filter, and buildContext
 * and the break finders read chars.
 */
package com.pelletia.message.search.highlight;

import com.pelletia.message.filter.ConfigSupportStringFilter;
import com.pelletia.message.filter.FilterContext;
import com.pelletia.message.search.lucene.analyzer.CJKAnalyzer;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.TokenStream;

/**
 * 根据上下文中的查询语句对内容中的关键字进行高亮，并截取关键字附近的上下文。
 */
public final class HighlightProcessor extends ConfigSupportStringFilter {
	private HighlightAnalyzer analyzer = null;
	private String[] keywords = null;
	private char[] chars = new char[0];

	public String filter(String source, FilterContext context) {

		if (source == null || source.trim().equals(""))
			return "";

		if (context == null)
			return source;

		String query = (String) context.getAttribute(HighlightProcessor.class.getName());

		try {
			StringReader reader = new StringReader(query == null ? "" : query);
			Analyzer queryAnalyzer = new CJKAnalyzer();
			TokenStream stream = queryAnalyzer.tokenStream("",reader);
			ArrayList terms = new ArrayList();
			Token token = stream.next();
			while(token!=null){
				terms.add(token.termText());
				token = stream.next();
			}
			keywords = new String[terms.size()];
			for(int i=0; i<terms.size(); i++){
				keywords[i] = (String) terms.get(i);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		int sourceSize = source.length();

		String text = source;

		analyzer = new HighlightAnalyzer(keywords);

		HighlightFilterConfig filterConfig = (HighlightFilterConfig) getFilterConfig();
		// Only the first maxBufferSize characters are scanned; with the default 2560, a 3000-char
		// source is cut to 2560 and sourceSize follows.
		if (sourceSize >= filterConfig.getMaxBufferSize()) {
			text = text.substring(0, filterConfig.getMaxBufferSize());
			sourceSize = filterConfig.getMaxBufferSize();
		}

		// A null or blank query gives no keywords, so the plain head of the text is returned.
		if (keywords.length == 0)
			return text.substring(0, Math.min(text.length(), filterConfig.getMaxReturnSize()));

		try {
			// A StringReader fills the whole array in one read, so chars matches text index for
			// index.
			chars = new char[sourceSize];
			StringReader scanReader = new StringReader(text);
			scanReader.read(chars);
			StringReader sr = new StringReader(text);

			TokenStream stream = analyzer.tokenStream(null, sr);

			int lastOffset = 0;
			StringBuffer buffer = new StringBuffer();
			String currTerm = "";
			Token token = stream.next();
			while (token != null) {
				buffer.append(buildContext(lastOffset, token.startOffset()));

				buffer.append(filterConfig.getHighlightPrefix());
				for (int lastPos = token.startOffset(); lastPos < token.endOffset(); lastPos++) {
					buffer.append(chars[lastPos]);
				}
				buffer.append(filterConfig.getHighlightSuffix());
				lastOffset = token.endOffset();

				// The limit is checked after a whole match is added, so the result can pass
				// maxReturnSize by one context and one highlighted run.
				if(buffer.length()>filterConfig.getMaxReturnSize()){
				  break;
                }
				
				token = stream.next();
			}
			stream.close();
			// 如果没有关键字在内容中
			if (buffer.length() == 0) {
				// 长度超出
				if (sourceSize > filterConfig.getMaxReturnSize())
					buffer.append(chars,0,filterConfig.getMaxReturnSize());
				else
					buffer.append(chars,0,sourceSize);
				return buffer.toString();
			}

			// Pads with the text after the last match; with maxReturnSize 256, a 200-char buffer
			// and lastOffset 300, chars 300 to 355 are added.
			while (buffer.length() < filterConfig.getMaxReturnSize()
				&& lastOffset < sourceSize) {
			    buffer.append(chars[lastOffset]);
				lastOffset++;
			}
			return buffer.toString();
			
		} catch (Exception e1) {

			e1.printStackTrace();
		}
		return "";
	}

	// Text between two highlights; shortened with "..." when longer than maxContextLen.
	private String buildContext(int start, int end) {
		if (end > chars.length) {
			end = chars.length;
		}

		if (end <= start)
			return "";

		StringBuffer context = new StringBuffer();
		int len = end - start;
		HighlightFilterConfig filterConfig = (HighlightFilterConfig) getFilterConfig();
		if (len <= filterConfig.getMaxContextLen()) {
			for (int i = start; i < end; i++) {
				context.append(chars[i]);
			}
		} else {
			// Keeps the head up to the last break in its first maxContextLen/2 chars and the tail
			// after the first break in its last half; with the default 48, start 0, end 100 and no
			// break, chars 0–24 are kept, then the dots, then chars 77–99.
			int begin =
				findLastBreak(start, start + filterConfig.getMaxContextLen() / 2)
					+ 1;
			for (int i = start; i < begin; i++) {
				context.append(chars[i]);
			}
			context.append("...");

			int tailBreak =
				findFirstBreak(end - filterConfig.getMaxContextLen() / 2,
					end);
			for (int i = tailBreak + 1; i < end; i++) {
				context.append(chars[i]);
			}

		}
		return context.toString();
	}
	/**
	 * A break is any char that is not a letter or digit; when none is found, findFirstBreak
	 * returns start and findLastBreak returns end.
	 */
	private int findFirstBreak(int start, int end) {
		for (int i = start; i < end; i++) {
			if (!Character.isLetterOrDigit(chars[i])) {
				return i;
			}
		}
		return start;
	}
	private int findLastBreak(int start, int end) {
		int lastBreak = end;
		for (int i = start; i < end; i++) {
			if (!Character.isLetterOrDigit(chars[i])) {
				lastBreak = i;
			}
		}
		return lastBreak;
	}
}
