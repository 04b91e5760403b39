/*
 * Passes on only those tokens of the wrapped stream whose text is one of the given keywords, and
 * joins matches that overlap or touch into one token spanning their offsets. next keeps the
 * current run in buffer, with bufferStart and lastEnd as its offsets, and returns it once a later
 * match starts past lastEnd or the input ends.
 */
package com.pelletia.message.search.highlight;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.TokenFilter;
import org.apache.lucene.analysis.TokenStream;

public final class HighlightFilter extends TokenFilter {

	private ArrayList stopTable = new ArrayList();
	private StringBuffer buffer = new StringBuffer();
	private int bufferStart = 0;
	private int lastEnd = 0;

	public HighlightFilter(TokenStream in, ArrayList stopTable) {
		super(in);
		this.stopTable = stopTable;
	}

	public HighlightFilter(TokenStream in, String[] stopWords) {
		super(in);

		this.stopTable = makeStopTable(stopWords);
	}

	private final void appendToBuffer(Token token) {
		String term = token.termText();
		// Drops the part of the term that the run already covers: for a term at 0–2 followed by
		// one at 1–3, lastEnd is 2, so substring(1) adds only the last char and the run ends at 3;
		// a touching term at 2–4 is added whole.
		term = term.substring(lastEnd - token.startOffset(), term.length());
		buffer.append(term);
		lastEnd = token.endOffset();
		return;
	}

	private final void startBuffer(Token token) {
		buffer = new StringBuffer();
		buffer.append(token.termText());
		bufferStart = token.startOffset();
		lastEnd = token.endOffset();
		return;
	}

	public static final ArrayList makeStopTable(
			String[] highlight) {

		ArrayList ct = new ArrayList(highlight.length);
		for (int i = 0; i < highlight.length; i++) {
			ct.add(highlight[i]);
		}

		return ct;
	}

	// Returns only matching tokens, merging overlapping or adjacent matches into one token.
	public final Token next() throws IOException {
		for (Token t = input.next(); t != null; t = input.next()) {
			if (buffer.length() == 0) {
				if (stopTable.indexOf(t.termText()) != -1)
					startBuffer(t);

			} else {
				if (stopTable.indexOf(t.termText()) != -1) {
					if (t.startOffset() > lastEnd) {
						Token run =
							new Token(buffer.toString(), bufferStart, lastEnd);
						startBuffer(t);
						return run;

					} else
						appendToBuffer(t);
				}

			}

		}
		// When the input ends, a pending run is returned and the buffer is reset so that run is
		// not returned again.
		if (buffer.length() > 0) {
			Token run = new Token(buffer.toString(), bufferStart, lastEnd);
			buffer = new StringBuffer();
			return run;
		}
		return null;

	}
}
