package com.pelletia.message.search.highlight;

import com.pelletia.message.search.lucene.analyzer.CJKTokenizer;

import java.io.Reader;
import java.util.ArrayList;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;

/**
 * Tokenizes text with CJKTokenizer and keeps only tokens found in the keyword list given at
 * construction.
 */
public final class HighlightAnalyzer extends Analyzer {
	private ArrayList stopTable;

	private static String[] stopWords = null;

	/** Constructs a {@link CJKTokenizer} filtered by a {@link HighlightFilter}
	    that keeps only the given keywords. */
	public HighlightAnalyzer(String[] stopWords) {
			// stopWords must not be null, since makeStopTable reads its length.
			stopTable = HighlightFilter.makeStopTable(stopWords);

	}
	public final TokenStream tokenStream(String fieldName, Reader reader) {
		TokenStream result = new CJKTokenizer(reader);
		result = new HighlightFilter(result, stopTable);
		return result;
	}

}
