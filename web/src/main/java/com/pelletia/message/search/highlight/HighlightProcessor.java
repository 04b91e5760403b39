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
	/**
	 * Copy of the scanned text. Token offsets index straight into it, and buildContext reads from
	 * it.
	 */
	private char[] chars = new char[0];

	public String filter(String o, FilterContext context) {

		if (o == null || o.trim().equals(""))
			return "";

		if (context == null)
			return o;

		// Keywords are the CJKAnalyzer terms of the query text stored in the context under this
		// class's name.
		String sql = (String) context.getAttribute(HighlightProcessor.class.getName());

		try {
			StringReader reader = new StringReader(sql == null ? "" : sql);
			Analyzer aly = new CJKAnalyzer();
			TokenStream stream = aly.tokenStream("",reader);
			ArrayList a = new ArrayList();
			Token f = stream.next();
			while(f!=null){
				a.add(f.termText());
				f = stream.next();
			}
			keywords = new String[a.size()];
			for(int i=0; i<a.size(); i++){
				keywords[i] = (String) a.get(i);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		int sourceSize = o.length();

		String s = o;

		analyzer = new HighlightAnalyzer(keywords);

		HighlightFilterConfig filterConfig = (HighlightFilterConfig) getFilterConfig();
		// Longer text is cut to exactly maxBufferSize chars before scanning. For example, 3000
		// chars with the default keeps the first 2560.
		if (sourceSize >= filterConfig.getMaxBufferSize()) {
			s = s.substring(0, filterConfig.getMaxBufferSize());
			sourceSize = filterConfig.getMaxBufferSize();
		}

		// With no query terms, return a plain prefix without highlight markup.
		if (keywords.length == 0)
			return s.substring(0, Math.min(s.length(), filterConfig.getMaxReturnSize()));

		try {
			// A StringReader fills the whole array in one read, so chars matches s index for
			// index.
			chars = new char[sourceSize];
			StringReader scanReader = new StringReader(s);
			scanReader.read(chars);
			StringReader sr = new StringReader(s);

			TokenStream stream = analyzer.tokenStream(null, sr);

			int lastOffset = 0;
			StringBuffer buffer = new StringBuffer();
			String currTerm = "";
			Token f = stream.next();
			while (f != null) {
				buffer.append(buildContext(lastOffset, f.startOffset()));

				buffer.append(filterConfig.getHighlightPrefix());
				for (int lastPos = f.startOffset(); lastPos < f.endOffset(); lastPos++) {
					buffer.append(chars[lastPos]);
				}
				buffer.append(filterConfig.getHighlightSuffix());
				lastOffset = f.endOffset();

				// The check runs only after a whole context and match are appended, so the result
				// can exceed maxReturnSize by that last piece.
				if(buffer.length()>filterConfig.getMaxReturnSize()){
				  break;
                }
				
				f = stream.next();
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

			// After the last match, trailing source text is appended until maxReturnSize or the
			// end of the text. No "..." is added here.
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
			// Keeps the head up to and including the last non-letter-or-digit in the first
			// maxContextLen/2 chars. With the default 48 and start 10, chars 10..33 are scanned. A
			// break at 20 keeps 10..20; no break keeps 10..34.
			int begin =
				findLastBreak(start, start + filterConfig.getMaxContextLen() / 2)
					+ 1;
			for (int i = start; i < begin; i++) {
				context.append(chars[i]);
			}
			context.append("...");

			// The tail starts after the first break in the last maxContextLen/2 chars. With end
			// 100, a break at 80 keeps 81..99; no break keeps 77..99.
			int a =
				findFirstBreak(end - filterConfig.getMaxContextLen() / 2,
					end);
			for (int i = a + 1; i < end; i++) {
				context.append(chars[i]);
			}

		}
		return context.toString();
	}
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
