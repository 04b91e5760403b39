/*
 * Runs query-parser searches against the index at indexPath and returns the identifier field of
 * each hit, either as one page or as an iterator over all hits. Each search opens a fresh
 * IndexSearcher on the cached directory and closes it in finally; a null or blank query returns no
 * hits without touching the index.
 */
package com.pelletia.message.search.lucene;

import com.pelletia.message.search.SearchException;
import com.pelletia.message.search.Searcher;
import com.pelletia.message.search.lucene.analyzer.CJKAnalyzer;
import com.pelletia.util.page.Page;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.queryParser.MultiFieldQueryParser;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;

public class SearcherImpl implements Searcher {

	private Analyzer analyzer = new CJKAnalyzer();

	private String[] defaultFields;

	private Directory directory = null;

	private String indexPath = null;

	public SearcherImpl(String indexPath) {
		this.indexPath = indexPath;
	}

	protected Directory getDirectory() throws IOException {
		if (directory == null) {
			// The directory is cached after the first call. When no index exists yet, it is opened
			// in create mode and an empty index is written to it.
			if (IndexReader.indexExists(indexPath)) {
				directory = FSDirectory.getDirectory(indexPath, false);
			} else {
				Directory created = FSDirectory.getDirectory(indexPath, true);
				// An empty index is written so that the searcher has an index to open on a path
				// that had none.
				new IndexWriter(created, analyzer, true).close();
				directory = created;
			}
		}
		return directory;
	}

	public IndexSearcher getSearcher() throws SearchException {
		try {
			return new IndexSearcher(getDirectory());
		} catch (IOException e) {
			throw new SearchException(e);
		}
	}

	public void search(String[] searchAttributes, String query, Page page)
		throws SearchException {
		List result = new ArrayList();
		// A blank query returns before setData, so the page keeps whatever rows and total it had.
		if (query == null || query.trim().length() < 1)
			return;
		IndexSearcher searcher = null;
		try {
			searcher = getSearcher();
			Query queryObj = null;
			// One field is parsed as that field's default; more fields go through
			// MultiFieldQueryParser so the terms are sought in each of them.
			if (searchAttributes.length == 1)
				queryObj =
					new QueryParser(searchAttributes[0], analyzer).parse(query);
			else {
				queryObj =
					MultiFieldQueryParser.parse(query, searchAttributes, analyzer);
			}
			Hits hits = searcher.search(queryObj);
			page.setTotalRows(hits.length());
			// end is clamped to the hit count: with rows 10 to 20 and 15 hits, identifiers 10 to
			// 14 are added and totalRows is 15.
			int end = page.getEndRows() > hits.length()?hits.length():page.getEndRows();
			for (int i = page.getStartRows(); i < end; i++) {
				result.add(hits.doc(i).get("identifier"));
			}
			page.setData(result);
		} catch (IOException e) {
			throw new SearchException(e);
		} catch (ParseException e) {
			throw new SearchException(e);
		} finally {
			if (searcher != null) {
				try {
					searcher.close();

				} catch (IOException e) {
					throw new SearchException(e); 
				}
			}
		}
	}
	public Iterator search(String[] searchAttributes, String query)
		throws SearchException {
		List result = new ArrayList();
		if (query == null || query.trim().length() < 1)
			return result.iterator();
		IndexSearcher searcher = null;
		try {
			searcher = getSearcher();
			Query queryObj = null;
			if (searchAttributes.length == 1)
				queryObj =
					new QueryParser(searchAttributes[0], analyzer).parse(query);
			else {
				queryObj =
					MultiFieldQueryParser.parse(query, searchAttributes, analyzer);
			}

			Hits hits = searcher.search(queryObj);
			// Every hit is loaded, so the cost grows with the total hit count rather than with a
			// page size.
			for (int i = 0; i < hits.length(); i++) {
				result.add(hits.doc(i).get("identifier"));
			}

		} catch (IOException e) {
			throw new SearchException(e);
		} catch (ParseException e) {
			throw new SearchException(e);
		} finally {
			if (searcher != null) {
				try {
					searcher.close();

				} catch (IOException e) {
					throw new SearchException(e);
				}
			}
		}
		return result.iterator();
	}

	/**
	 * Uses the fields from setDefaultFields, which must be called first, since a null array fails
	 * at its length check.
	 */
	public Iterator search(String query) throws SearchException {
		return search(defaultFields, query);
	}

	public void setAnalyzer(Analyzer analyzer) {

		this.analyzer = analyzer;
	}

	public void setDefaultFields(String[] fields) {
		this.defaultFields = fields;
	}

}
