package com.pelletia.message.search.lucene;

import com.pelletia.message.search.SearchException;
import com.pelletia.message.search.Searchable;

import java.io.IOException;

import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.RAMDirectory;

/**
 * Collects new documents in RAM. flush merges them into the main indexer and drops the RAM
 * directory and its writer.
 */
public class BufferIndexerImpl extends BaseIndexerImpl {

	private BaseIndexerImpl mainIndexer = null;

	public BufferIndexerImpl(BaseIndexerImpl mainIndexer) {
		this.mainIndexer = mainIndexer;

	}

	protected Directory createDirectory() throws IOException {

		Directory directory = new RAMDirectory();
		// Writes an empty index, so a later writer opened with create=false finds one.
		new IndexWriter(directory, null, true).close();

		return directory;
	}

	public void flush() throws SearchException {

		super.flush();

		try {

			// Locks the main indexer, the same monitor its synchronized methods use, so buffers
			// merge one at a time.
			synchronized (mainIndexer) {
				mainIndexer.getIndexWriter().addIndexes(
						new Directory[] { getDirectory()});

				mainIndexer.flush();
				// Drops the writer with the RAM directory, so later documents go to a new one.
				super.realese();
			}

		} catch (IOException e) {

			throw new SearchException(e);
		}

	}

	public void realese() throws SearchException {

		flush();
		mainIndexer.realese();

		super.realese();
	}

	public void unIndex(Searchable m) throws SearchException {
		// Deletions go straight to the main index and skip the buffer.
		this.mainIndexer.unIndex(m);
	}

}
