/*
 * Export failure exception, built from a message, a wrapped cause, or nothing.
 */
package com.pelletia.commons.export;

import com.pelletia.exception.XException;

	public class ExportException extends XException{
		public ExportException(String pMessage) {
			super(pMessage);
		}

		public ExportException(Throwable pCause) {
			super(pCause);
		}

		public ExportException() {
			super();
		}
	}
