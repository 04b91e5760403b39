/*
 * Query side of a search index: searches by query text, optionally limited to given fields, either
 * returning an iterator or taking a Page and returning nothing.
 */
package com.pelletia.message.search;

import com.pelletia.util.page.Page;

import java.util.Iterator;

/**
 * searcher
 * <p>
 * 
 */
public interface Searcher {
	public Iterator search(String queryString) throws SearchException;

	public Iterator search(String[] fields, String queryString)
			throws SearchException;
	public void search(String[] fields, String queryString,final Page page)
	throws SearchException;	
}
