/*
 * Shared base for indexers that add documents through an IndexWriter and remove them through an
 * IndexReader over one Directory that a subclass creates. getIndexWriter closes any open reader
 * and getIndexReader closes any open writer first, so at most one of the two is open, and
 * indexerStatus records which. Closing either one also closes and drops the directory, so the next
 * access calls createDirectory again. realese closes whatever is open, clears the directory's lock
 * and prints failures instead of throwing them.
 */
package com.pelletia.message.search.lucene;

import com.pelletia.message.search.Indexer;
import com.pelletia.message.search.SearchException;
import com.pelletia.message.search.SearchUtil;
import com.pelletia.message.search.Searchable;
import com.pelletia.message.search.lucene.analyzer.CJKAnalyzer;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.store.Directory;

public abstract class BaseIndexerImpl implements Indexer {
	/**
	 * NOT_START means neither reader nor writer is open, INDEX means a writer is open, UNINDEX a
	 * reader.
	 */
	public final static int INDEXER_STATUS_NOT_START = 0;
	public final static int INDEXER_STATUS_INDEX = 1;
	public final static int INDEXER_STATUS_UNINDEX = 2;

	private Analyzer analyzer = new CJKAnalyzer();

	protected Directory directory = null;

	private int indexerStatus = INDEXER_STATUS_NOT_START;

	private IndexReader indexReader = null;

	private IndexWriter indexWriter = null;

	public BaseIndexerImpl()
	{

	}

	protected final synchronized void closeIndexReader() throws SearchException {
		if (indexReader != null) {
			try {
				indexReader.close();
				getDirectory().close();
				indexReader = null;
				directory = null;
			} catch (IOException e) {
				throw new SearchException(e);
			} finally {
				setIndexerStatus(INDEXER_STATUS_NOT_START);
			}
		}
	}
	protected final synchronized void closeIndexWriter() throws SearchException {
		if (indexWriter != null) {
			// The writer is optimized before it closes; flush reuses this open writer instead of
			// opening another.
			flush();
			try {
				indexWriter.close();
				getDirectory().close();
				indexWriter = null;
				directory = null;
			} catch (IOException e) {
				throw new SearchException(e);
			}finally{
				setIndexerStatus(INDEXER_STATUS_NOT_START);
			}
		}
	}

	protected abstract Directory createDirectory() throws IOException;

	protected Document createDocument(Searchable obj) throws SearchException {
		Document doc = new Document();
		// The identifier is an unanalyzed keyword that SearcherImpl reads back from each hit;
		// every index-content entry becomes an analyzed text field, and its value must be a String
		// or the cast fails.
		doc.add(Field.Keyword("identifier", SearchUtil.getIdentifier(obj)));

		Map attributeMap = obj.getIndexContent();
		for (Iterator iterator = attributeMap.keySet().iterator();
			iterator.hasNext();
			) {
			String name = (String) iterator.next();
			doc.add(Field.Text(name, (String) attributeMap.get(name)));
		}
		return doc;
	}

	/**
	 * Releases an indexer left open. One already released stays closed: reopened here, it cleared the lock of the
	 * indexer in use on the same path and dropped that one from the map.
	 */
	protected void finalize() throws Throwable {
		if (directory != null)
			realese();
	}

	public void flush() throws SearchException {
		try {
			// Opens a writer if none is open, which first closes any reader.
			getIndexWriter().optimize();
		} catch (IOException e) {
			throw new SearchException(e);
		}

	}

	public synchronized Directory getDirectory() throws SearchException {
		try {
			if (directory == null) {
				directory = createDirectory();
			}
			return directory;
		} catch (IOException e) {
			throw new SearchException(e);
		}

	}

	protected final synchronized IndexReader getIndexReader()
		throws SearchException {
			
		if (indexReader == null) {
			try {
				
				closeIndexWriter();
				
				indexReader = IndexReader.open(getDirectory());
				
				setIndexerStatus(INDEXER_STATUS_UNINDEX);
				
			} catch (IOException e) {
				throw new SearchException(e);
			}
		}
		
		return indexReader;
	}

	protected final synchronized IndexWriter getIndexWriter()
		throws SearchException {
			
			if (indexWriter == null) {
			try {
				
				closeIndexReader();
				
				// create is false, so the writer appends to the index that createDirectory must
				// already have made.
				indexWriter = new IndexWriter(getDirectory(), analyzer, false);
				
				setIndexerStatus(INDEXER_STATUS_INDEX);
				
			} catch (IOException e) {
				throw new SearchException(e);
			}
		}
		
		return indexWriter;
	}

	public int getIndexerStatus() {

		return indexerStatus;
	}

	public synchronized void index(Searchable obj) throws SearchException {

		// obj is already typed Searchable, so only null is skipped here.
		if (!(obj instanceof Searchable)) {

			return;
		}

		try {

			getIndexWriter().addDocument(createDocument(obj));

		} catch (IOException e) {

			throw new SearchException(e);
		}

	}

	public boolean indexExist() throws SearchException {

		try {

			return IndexReader.indexExists(getDirectory());

		} catch (IOException e) {

			throw new SearchException(e);
		}
	}

	public void realese() throws SearchException {

		if (indexReader != null) {
			try {
				indexReader.close();
				indexReader = null;
			} catch (Throwable t) {
				t.printStackTrace();
			}

		}
		
		if (indexWriter != null) {
			try {
				indexWriter.close();
				indexWriter = null;
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		
		// The lock is cleared and the directory closed even if the reader or writer failed to
		// close; the inner finally closes it even when unlock fails, and every error here is
		// printed instead of thrown.
		if (directory != null) {
			try {
				try {
					IndexReader.unlock(directory);
				} catch (IOException e1) {
					e1.printStackTrace();
				} finally {
					directory.close();
					directory = null;
				}
			} catch (IOException e) {
				
				e.printStackTrace();
			}
		}
		
	}

	public void setAnalyzer(Analyzer analyzer) {
		this.analyzer = analyzer;
	}

	public void setIndexerStatus(int indexerStatus) {
		this.indexerStatus = indexerStatus;
	}

	public abstract void unIndex(Searchable obj) throws SearchException;

}
