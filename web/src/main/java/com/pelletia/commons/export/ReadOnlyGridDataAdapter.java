/*
 * Forward-only cursor: next advances a row, get reads a named column.
 */
package com.pelletia.commons.export;

	public interface ReadOnlyGridDataAdapter {
		public Object get(String pColumnName) throws ExportException;
		
		public boolean next() throws ExportException;
	}
