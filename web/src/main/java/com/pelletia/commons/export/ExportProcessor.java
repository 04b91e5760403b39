/*
 * Contract for writers that render rows, from beans or a ResultSet, into a stream, given an
 * optional template, name-to-label map and row cap.
 */
package com.pelletia.commons.export;

import java.io.InputStream;
import java.io.OutputStream;
import java.sql.ResultSet;
import java.util.Iterator;
import java.util.Map;

	public interface ExportProcessor {
		public void export(InputStream pTemplateStream,OutputStream pOutputStream,Map pNameAndLabels,Iterator pObjects,int pPageMaxRows) throws ExportException;
		
		public void export(InputStream pTemplateStream,OutputStream pOutputStream,Map pNameAndLabels, ResultSet pResutSet,int pPageMaxRows) throws ExportException;
	}
