/*
 * Splits a character stream into Lucene tokens for mixed Latin and CJK text. Runs of ASCII
 * letters, digits, '_', '+' and '#', with fullwidth forms folded to ASCII first, become lowercase
 * "single" tokens, and other letters become overlapping two-letter "double" tokens. State carries
 * across next() calls: bufferIndex and dataLen hold the read position in ioBuffer, offset holds
 * the absolute position used for token offsets, and preIsTokened records whether the pending
 * letter already ended the last pair.
 */
package com.pelletia.message.search.lucene.analyzer;

import java.io.IOException;
import java.io.Reader;

import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.Tokenizer;

public final class CJKTokenizer extends Tokenizer {
	//最大的词长度
	private static final int MAX_WORD_LEN = 255;
	//IO缓冲区大小
	private static final int IO_BUFFER_SIZE = 256;
	//Token缓冲区大小，单位是char 
	private final char[] termBuffer = new char[MAX_WORD_LEN];
	// I/O缓冲 
	private final char[] ioBuffer = new char[IO_BUFFER_SIZE];
	// ioBuffer中当前读取的位置  
	private int bufferIndex = 0;
	// ioBuffer中数据的结尾  
	private int dataLen = 0;
	// 当前Token在整个文本中的开始位置
	private int offset = 0;
	// Token类型： "double", "single"和"word"  
	private String tokenType = "word";
	// 上次分析处理结果是否已Token化
	private boolean preIsTokened = false;
	public CJKTokenizer(Reader in) {
		input = in;
	}
	/*  
	 * 返回scan到的下一个Token
	 */
	public final Token next() throws IOException {
		int length = 0; // Token字符的个数  
		int start = offset; // Token字符在整个文本中的开始位置  
		while (true) {
			char c;
			offset++;
			if (bufferIndex >= dataLen) {
				dataLen = input.read(ioBuffer);
				bufferIndex = 0;
			}
			if (dataLen == -1) {
				if (length > 0) {
					if (preIsTokened == true) {
						length = 0;
						preIsTokened = false;
					}
					break;
				} else {
					return null;
				}
			} else {
				//get current character  
				c = ioBuffer[bufferIndex++];
			}
			//get the UnicodeBlock  
			Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
			//if the current character is ASCII or Extend ASCII  
			if ((ub == Character.UnicodeBlock.BASIC_LATIN) ||
				(ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS)) {
				// Fullwidth ASCII forms lie 65248 above their ASCII forms, so 'Ａ' (U+FF21) becomes
				// 'A' (U+0041).
				if (ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
					//convert HALFWIDTH_AND_FULLWIDTH_FORMS character to BASIC_LATIN character  
					c = (char) (c - 65248);
				}
				//if the current character is a letter, a digit or "_" "+" "#"  
				if (Character.isLetterOrDigit(c)
					|| ((c == '_') || (c == '+') || (c == '#'))) {
					if (length == 0) {
						// offset already counts c, so the token starts one position back.
						start = offset - 1;
					} else if (tokenType == "double") {
						// A Latin character after one CJK letter is pushed back to start the next
						// token; the letter is emitted alone, or dropped if it already ended the
						// last pair.
						offset--;
						bufferIndex--;
						tokenType = "single";
						if (preIsTokened == true) {
							length = 0;
							preIsTokened = false;
							continue;
						}
						break;
					}
					tokenType = "single";
					termBuffer[length++] = Character.toLowerCase(c);
					// Longer runs are split: a 300-character run gives a 255-character token, and
					// the rest starts the next call.
					if (length == MAX_WORD_LEN) {
						break;
					}
				} else if (length > 0) {
					if (preIsTokened == true) {
						length = 0;
						preIsTokened = false;
					} else {
						break;
					}
				}
			} else {
				//non-ASCII letter (eg."Ｃ１")  
				if (Character.isLetter(c)) {
					if (length == 0) {
						start = offset - 1;
						termBuffer[length++] = c;
						tokenType = "double";
					} else {
						if (tokenType == "single") {
							offset--;
							bufferIndex--;
							break;
						} else {
							termBuffer[length++] = c;
							tokenType = "double";
							if (length == 2) {
								// Step back so the next pair starts with this letter: "中文字" gives
								// "中文" (0-2) and "文字" (1-3), and the trailing "字" is dropped
								// through preIsTokened.
								offset--;
								bufferIndex--;
								preIsTokened = true;
								break;
							}
						}
					}
				} else if (length > 0) {
					if (preIsTokened == true) {
						length = 0;
						preIsTokened = false;
					} else {
						break;
					}
				}
			}
		}
		if (length == 0) {
			// the text ended on a character that the last pair already holds
			return null;
		}
		return new Token(new String(termBuffer, 0, length),
				start, start + length, tokenType);
	}
}
