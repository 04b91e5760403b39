package com.pelletia.message.search.lucene.analyzer;

import java.io.Reader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.StopAnalyzer;
import org.apache.lucene.analysis.StopFilter;
import org.apache.lucene.analysis.TokenStream;

/**
 * The analyzer of the message indexes and queries: CJKTokenizer's terms (Latin words and pairs of CJK
 * characters), without the English stop words.
 */
public class CJKAnalyzer extends Analyzer {

    public TokenStream tokenStream(String fieldName, Reader reader) {
        return new StopFilter(new CJKTokenizer(reader), StopAnalyzer.ENGLISH_STOP_WORDS);
    }
}
