package com.pelletia.message;

import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;

import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.TokenStream;

import com.pelletia.message.filter.FilterContext;
import com.pelletia.message.search.Indexer;
import com.pelletia.message.search.SearchEngine;
import com.pelletia.message.search.Searchable;
import com.pelletia.message.search.config.SearchConfig;
import com.pelletia.message.search.highlight.HighlightFilterConfig;
import com.pelletia.message.search.highlight.HighlightProcessor;
import com.pelletia.message.search.lucene.BaseIndexerImpl;
import com.pelletia.message.search.lucene.BufferIndexerImpl;
import com.pelletia.message.search.lucene.FSIndexerImpl;
import com.pelletia.message.search.lucene.SearcherImpl;
import com.pelletia.message.search.lucene.analyzer.CJKAnalyzer;

import junit.framework.TestCase;

/**
 * The search's rules: how text is cut into terms, the windows the highlight keeps around the words found, and the
 * index left to the indexer in use, buffers sharing one.
 */
public class SearchRulesTest extends TestCase {

	private static String terms(String text) throws Exception {
		TokenStream stream = new CJKAnalyzer().tokenStream("content", new StringReader(text));
		StringBuffer out = new StringBuffer();
		for (Token t = stream.next(); t != null; t = stream.next()) {
			out.append('[').append(t.termText()).append(']');
		}
		return out.toString();
	}

	public void testTokenizer() throws Exception {
		// Chinese in overlapping pairs, Latin words lower-cased, English stop words dropped, full-width letters folded
		assertEquals("[北京][京的][的天][天气][weather][ｏｋ]".replace("ｏｋ", "ok"), terms("北京的天气, The Weather ＯＫ"));
		// a word alone (a query) is one term, with nothing after it
		assertEquals("[天气]", terms("天气"));
		assertEquals("[天]", terms("天"));
	}

	public void testTokenizerGoesOnAfterPair() throws Exception {
		// a pair of Chinese letters right before Latin letters or digits: the text after it is still cut into terms
		assertEquals("[天气][2008][年]", terms("天气2008年"));
	}

	public void testSearchBeforeAnyIndex() throws Exception {
		// nothing indexed yet on the path: no hits
		String path = new File(System.getProperty("java.io.tmpdir"), "index" + System.nanoTime()).getPath();
		assertFalse(new SearcherImpl(path).search(new String[] { "content" }, "text").hasNext());
	}

	public void testHighlightWindows() throws Exception {
		HighlightFilterConfig config = new HighlightFilterConfig();
		config.setMaxBufferSize(2560);
		config.setMaxReturnSize(40);
		config.setMaxContextLen(20);
		config.setHighlightPrefix("<u>");
		config.setHighlightSuffix("</u>");
		HighlightProcessor highlight = new HighlightProcessor();
		highlight.setFilterConfig(config);
		FilterContext context = new FilterContext();
		context.setAttribute(HighlightProcessor.class.getName(), "天气");

		assertEquals("今天<u>天气</u>好", highlight.filter("今天天气好", context));
		// a long stretch before the word keeps its head and tail around "..."
		assertEquals("aaaa bbbb ...dddd <u>天气</u>", highlight.filter("aaaa bbbb cccc cccc cccc dddd 天气", context));
		// without the word: the text's first maxReturnSize characters
		String plain = "abcdefghij abcdefghij abcdefghij abcdefghij abcdefghij";
		assertEquals(plain.substring(0, 40), highlight.filter(plain, context));
		assertEquals(plain, highlight.filter(plain, null));
	}

	private static Searchable text(final String id) {
		return new Searchable() {
			public String getId() {
				return id;
			}

			public Map getIndexContent() {
				return Collections.singletonMap("content", "text " + id);
			}
		};
	}

	/** A released indexer that the collector finalizes leaves the index to the one in use on its path. */
	public void testFinalizedIndexer() throws Exception {
		SearchConfig config = new SearchConfig();
		config.setIndexPath(new File(System.getProperty("java.io.tmpdir"), "index" + System.nanoTime()).getPath());
		SearchEngine released = SearchEngine.getSearchEngine(config);
		Indexer old = released.getIndexer();
		old.index(text("1"));
		released.realese();

		BaseIndexerImpl inUse = FSIndexerImpl.getIndexer(config.getIndexPath());
		inUse.index(text("2"));
		Method finalize = BaseIndexerImpl.class.getDeclaredMethod("finalize");
		finalize.setAccessible(true);
		finalize.invoke(old);
		assertSame(inUse, FSIndexerImpl.getIndexer(config.getIndexPath()));
		inUse.realese();
	}

	/** Buffers of one path share its indexer: one released leaves it to the others and to a buffer taken later. */
	public void testBuffersOfOnePath() throws Exception {
		SearchConfig config = new SearchConfig();
		config.setIndexPath(new File(System.getProperty("java.io.tmpdir"), "index" + System.nanoTime()).getPath());
		Indexer first = SearchEngine.getSearchEngine(config).getIndexer();
		Indexer second = SearchEngine.getSearchEngine(config).getIndexer();
		first.index(text("one"));
		first.realese();
		Indexer third = SearchEngine.getSearchEngine(config).getIndexer();
		third.index(text("three"));
		third.flush();
		second.index(text("two"));
		second.realese();
		third.realese();
		for (String id : new String[] { "one", "two", "three" }) {
			assertTrue(id, new SearcherImpl(config.getIndexPath()).search(new String[] { "content" }, id).hasNext());
		}
	}

	/** A buffer flushed once takes more documents and brings them to the index at its next flush. */
	public void testBufferFlushedTwice() throws Exception {
		String path = new File(System.getProperty("java.io.tmpdir"), "index" + System.nanoTime()).getPath();
		BufferIndexerImpl buffer = new BufferIndexerImpl(FSIndexerImpl.getIndexer(path));
		buffer.index(text("one"));
		buffer.flush();
		buffer.index(text("two"));
		buffer.flush();
		assertTrue(new SearcherImpl(path).search(new String[] { "content" }, "two").hasNext());
		buffer.realese();
	}
}
