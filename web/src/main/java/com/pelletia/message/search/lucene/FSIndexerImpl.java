package com.pelletia.message.search.lucene;

import com.pelletia.message.search.SearchException;
import com.pelletia.message.search.SearchUtil;
import com.pelletia.message.search.Searchable;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;

/**
 * One instance per lowercased path, held in a static map.
 */
public class FSIndexerImpl extends BaseIndexerImpl {
	private String indexPath = null;

	private static Map indexers = new HashMap();

	private static Set staleLockChecked = Collections.synchronizedSet(new HashSet());

	/**
	 * How many buffers from getIndexer hold this indexer and have not released it.
	 */
	private int users = 0;

	private FSIndexerImpl(String indexPath) {
		this.indexPath = indexPath;
	}

	protected synchronized Directory createDirectory() throws IOException {
		FSDirectory directory = null;

		// A missing index is created empty, so readers and writers can open it without create.
		if (IndexReader.indexExists(indexPath)) {
			directory = FSDirectory.getDirectory(indexPath, false);
		} else {
			directory = FSDirectory.getDirectory(indexPath, true);
			new IndexWriter(directory, null, true).close();
		}

		// A lock left by an earlier run is cleared the first time the path is opened in this run,
		// not by a later instance on the same path, whose lock may be live.
		if (staleLockChecked.add(indexPath.toLowerCase()) && IndexReader.isLocked(directory)) {
			IndexReader.unlock(directory);
		}

		return (Directory) directory;
	}
	
	public static final BaseIndexerImpl getIndexer(String indexPath){
		// Paths differing only in case share one indexer, and the path as first given is the
		// one opened on disk.
		String key = indexPath.toLowerCase();
		synchronized (indexers) {
			FSIndexerImpl indexer = (FSIndexerImpl) indexers.get(key);
			if (indexer == null) {
				indexer = new FSIndexerImpl(indexPath);
				indexers.put(key, indexer);
			}
			indexer.users++;
			return indexer;
		}
	}
	
	/**
	 * While other holders remain, this only flushes. The last release removes the entry, which
	 * lets the next getIndexer call build a fresh instance.
	 */
	public synchronized void realese()throws SearchException {
		flush();		
		synchronized (indexers) {
			if (--users > 0) {
				return;
			}
			indexers.remove(indexPath.toLowerCase());
		}
		super.realese();
	}
	
	public synchronized void unIndex(Searchable obj) throws SearchException {

		if (!(obj instanceof Searchable))
			return;

		try {
			Term term =
				new Term("identifier", SearchUtil.getIdentifier(obj));

			// Deletion needs the reader, which closes the writer first. Every document with this
			// identifier is removed.
			getIndexReader().delete(term);

		} catch (IOException e) {
			try {
				getIndexReader();
				IndexReader.unlock(getDirectory());
			} catch (IOException e2) {
				throw new SearchException(e);
			}

			throw new SearchException(e);
		}
	}

}
