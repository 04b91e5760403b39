package com.pelletia.message.filter;

import com.pelletia.message.util.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

/**
 * String filter that highlights Java code found between [code] and [/code]
 * tags, using a JavaCodeViewer for the actual markup.
 */
public class JavaCodeHighlighter implements StringFilter
{
    /**
     * Loop state: code blocks are being processed.
     */
    private final static int STATE_ON = 1;
    /**
     * Loop state: code blocks are no longer processed.
     */
    private final static int STATE_OFF = 0;
    /**
     * Platform line separator.
     */
    private final static String LINE_SEPARATOR = System.getProperty ("line.separator");
    /**
     * The JavaCodeViewer instance that does the actual filtering
     */
    private JavaCodeViewer viewer = null;
	private boolean applyTableSurround;
	/**
	 * Override to add HTML color code around brackets
	 */
	private String bracketEnd;
	/**
	 * Override to add HTML color code around brackets
	 */
	private String bracketStart;
	/**
	 * Override to add HTML color code around character literals
	 */
	private String characterEnd;
	/**
	 * Override to add HTML color code around character literals
	 */
	private String characterStart;
	/**
	 * Override to add HTML color code around comments
	 */
	private String commentEnd;
	/**
	 * Override to add HTML color code around comments
	 */
	private String commentStart;
	/**
	 * Turn on/off method filtering.
	 */
	private boolean filterMethod ;
	/**
	 * Turn on/off number filtering.
	 */
	private boolean filterNumber ;
	private String lineNumberColor ;
	/**
	 * Override to add HTML color code around methods
	 */
	private String methodEnd;
	/**
	 * Override to add HTML color code around methods
	 */
	private String methodStart;
	/**
	 * Override to add HTML color code around number literals
	 */
	private String numberEnd;
	/**
	 * Override to add HTML color code around number literals
	 */
	private String numberStart;
	/**
	 * Override to add HTML color code around reserved Java language keywords
	 */
	private String reservedWordEnd;
	/**
	 * Override to add HTML color code around reserved Java language keywords
	 */
	private String reservedWordStart;
	private boolean showLineCount ;
	/**
	 * Override to add HTML color code around string literals
	 */
	private String stringEnd;
	/**
	 * Override to add HTML color code around string literals
	 */
	private String stringStart;
	private String tableBorderColor ;
	private String tableCodePanelBackgroundColor ;
	private String tableLinePanelBackgroundColor ;
	/**
	 * Creates the highlighter with the viewer's default markup settings.
	 */
	public JavaCodeHighlighter()
	{
		super();

		// The fields copy the viewer's defaults so the getters report what the viewer uses. Each
		// markup setter updates both the field and the viewer.
		viewer = new JavaCodeViewer();

		this.commentStart = viewer.getCommentStart();
		this.commentEnd = viewer.getCommentEnd();
		this.stringStart = viewer.getStringStart();
		this.stringEnd = viewer.getStringEnd();
		this.reservedWordStart = viewer.getReservedWordStart();
		this.reservedWordEnd = viewer.getReservedWordEnd();
		this.methodStart = viewer.getMethodStart();
		this.methodEnd = viewer.getMethodEnd();
		this.characterStart = viewer.getCharacterStart();
		this.characterEnd = viewer.getCharacterEnd();
		this.bracketStart = viewer.getBracketStart();
		this.bracketEnd = viewer.getBracketEnd();
		this.numberStart = viewer.getNumberStart();
		this.numberEnd = viewer.getNumberEnd();
		this.filterMethod = viewer.getFilterMethod();
		this.filterNumber = viewer.getFilterNumber();
		
		// Table settings are kept only here and never passed to the viewer. Only wrapInTable reads
		// them.
		this.applyTableSurround = false ;
		this.showLineCount = false ;
		this.tableBorderColor = "#999999" ;
		this.tableLinePanelBackgroundColor = "#dddddd" ;
		this.tableCodePanelBackgroundColor = "#ffffff" ;
		this.lineNumberColor = "#555555" ;
	}
	/**
	 * Count lines in a string using a buffered reader.
	 */
	private final int countLines(String str)
	{
		// Lines are counted as readLine sees them: "a\nb" and "a\nb\n" both give 2, and an empty
		// string gives 0.
		final BufferedReader reader = new BufferedReader(new StringReader(str));
		int linecount = 0;
		String line = null;
		try
		{
			while ((line = reader.readLine()) != null)
			{
				linecount++;
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return linecount;
	}
	/**
	 * Remove carriage returns from a string.
	 */
	private final String removeCarriageReturns(String str)
	{
		// Every \r is dropped, so \r\n becomes \n and a lone \r vanishes. The viewer sees only \n
		// line breaks.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < str.length(); i++)
		{
			char ch = str.charAt (i);
			if (ch == '\r')
			{
				continue;
			}
			sb.append(ch);
		}
		return sb.toString();
	}
	/**
	 * Implement filter().
	 * <P>
	 * Highlights the Java code found between [code] and [/code] tags.
	 */
	public String filter (String input, FilterContext c)
	{
		// code blocks are wrapped in a table when applyTableSurround is set, else in plain <pre> tags
		boolean tableSurround = this.applyTableSurround;
		if (input == null || input.length() == 0)
		{
			// Null and empty input are returned unchanged.
			return input;
		}
		
		// The tags are 6 and 7 characters long.
		final int LEN_START = "[code]".length();
		final int LEN_END = "[/code]".length();

		int state = STATE_ON;
		StringBuffer sb = new StringBuffer(input.length());

		int last = 0;
		int startCodeIndex;
		int endCodeIndex = -1;
		// This becomes false only when no close tag remains, which is always the last pass of the
		// loop.
		boolean foundCloseTag = true;
		String codeStr = null;
		StringBuffer temp;

		while ((startCodeIndex = input.indexOf ("[code]", last)) >= 0)
		{
			// The close tag is searched for only after the open tag, so a "[/code]" before it is
			// ignored. A second "[code]" inside a block is treated as code.
			endCodeIndex = input.indexOf("[/code]", startCodeIndex + LEN_START);

			if (endCodeIndex < 0)
			{
				// Only the input "[code]" on its own fails this test. It switches state off, so
				// nothing is appended and the result is an empty string.
				if (input.length() > "[code]".length())
				{
					// With no closing tag, endCodeIndex is set so that endCodeIndex + LEN_END
					// equals input.length(). The code then runs to the end of the input, and the
					// next search starts past the end. For example, "[code]abc" (length 9) gives
					// endCodeIndex 2, code "abc" and last 9.
					endCodeIndex = input.length() - LEN_END;
					state = STATE_ON;
				}
				else
				{
					startCodeIndex = -1;
					endCodeIndex = startCodeIndex + LEN_START;
					state = STATE_OFF;
				}
				foundCloseTag = false;
			}
			if (state == STATE_ON)
			{
				sb.append(input.substring(last, startCodeIndex));
				if(!tableSurround)
				{
					sb.append("<pre>");
				}
				// This holds all output so far plus the opening <pre>, and each branch below
				// builds the new output on top of it.
				String startStr = sb.toString();
				temp = new StringBuffer();
				// get intermediate string found between [code]...[/code]
				if (foundCloseTag)
				{
					codeStr = input.substring(startCodeIndex + LEN_START, endCodeIndex);
				}
				else
				{
					codeStr = input.substring(startCodeIndex + LEN_START, endCodeIndex + LEN_END);
				}
				// adjust for newline, always keep \n at the end

				int length = codeStr.length();
				boolean endCR = false;
				boolean startCR = false;
				
				if(length > 0)
				{
					// A trailing \r or \n means the code already ends a line. Otherwise a "\n" is
					// appended below, so the highlighted code always ends in a newline before
					// </pre>.
					endCR = codeStr.charAt(length - 1) == '\r' || codeStr.charAt(length - 1) == '\n';
					startCR = codeStr.charAt(0) == '\r' || codeStr.charAt(0) == '\n';
					int skip = codeStr.startsWith("\r\n") ? 2 : 1;

					String jcsStr = "";
					
					if (endCR)
					{
						if (startCR)
						{
							// skip the leading line break
							jcsStr = removeCarriageReturns(codeStr.substring(skip));
							if(tableSurround)
							{
								temp.append(startStr).append(wrapInTable (this.viewer.javaCodeFilter(jcsStr), countLines (jcsStr)));
							}
							else
							{
								temp.append(startStr).append(this.viewer.javaCodeFilter(jcsStr));
							}
						}
						else
						{
							jcsStr = removeCarriageReturns(codeStr);
							if(tableSurround)
							{
								temp.append(startStr).append(wrapInTable (this.viewer.javaCodeFilter(jcsStr), countLines (jcsStr)));
							}
							else
							{
								temp.append(startStr).append(this.viewer.javaCodeFilter(jcsStr));
							}
						}
					}
					// else no \n at end
					else if (startCR)
					{
						jcsStr = removeCarriageReturns(codeStr.substring(skip) + "\n");
						if(tableSurround)
						{
							temp.append (startStr).append(wrapInTable (this.viewer.javaCodeFilter(jcsStr), countLines (jcsStr)));
						}
						else
						{
							temp.append (startStr).append(this.viewer.javaCodeFilter(jcsStr));
						}
					}
					else
					{
						jcsStr = removeCarriageReturns(codeStr + "\n");
						if(tableSurround)
						{
							temp.append (startStr).append(wrapInTable (this.viewer.javaCodeFilter(jcsStr), countLines (jcsStr)));
						}
						else
						{
							temp.append (startStr).append(this.viewer.javaCodeFilter(jcsStr));
						}
					}
				}
				else
				{
					// for empty lines, i.e. [code][/code]
					temp.append(startStr);
				}
				
				// Every bracket in the output built so far is escaped, including earlier blocks
				// and plain text before this tag, so the highlighted output carries no literal [
				// or ]. Text appended after the loop is not escaped.
				temp = new StringBuffer(StringUtils.replace(StringUtils.replace(temp.toString(), "[", "&#91;"), "]", "&#93;"));

				// temp already begins with startStr, so replacing sb here keeps everything emitted
				// so far.
				sb = new StringBuffer().append(temp);
				if(!tableSurround)
				{
					sb.append("</pre>");
				}

				// check for a <BR> right after the [/code]
				int tempIdx = endCodeIndex + LEN_END;
				if (input.length() >= tempIdx + 4 && input.charAt(tempIdx) == '<' && input.charAt(tempIdx + 1) == 'B'
						&& input.charAt(tempIdx + 2) == 'R' && input.charAt(tempIdx + 3) == '>')
				{
					int afterBrIdx = tempIdx + 4;
				}
			}
			// Searching resumes after the close tag. After an unclosed block this equals
			// input.length(), which ends the loop.
			last = endCodeIndex + LEN_END;
		}
		
		// State is off only for the bare "[code]" input, which then yields nothing.
		if (state == STATE_ON)
		{
			sb.append(input.substring(last, input.length()));
		}
		return sb.toString();
	}
	/**
	 * @return Returns the applyTableSurround.
	 */
	public boolean getApplyTableSurround()
	{
		return applyTableSurround;
	}
	/**
	 * @return Returns the bracketEnd.
	 */
	public String getBracketEnd()
	{
		return bracketEnd;
	}
	/**
	 * @return Returns the bracketStart.
	 */
	public String getBracketStart()
	{
		return bracketStart;
	}
	/**
	 * @return Returns the characterEnd.
	 */
	public String getCharacterEnd()
	{
		return characterEnd;
	}
	/**
	 * @return Returns the characterStart.
	 */
	public String getCharacterStart()
	{
		return characterStart;
	}
	/**
	 * @return Returns the commentEnd.
	 */
	public String getCommentEnd()
	{
		return commentEnd;
	}
	/**
	 * @return Returns the commentStart.
	 */
	public String getCommentStart()
	{
		return commentStart;
	}
	/**
	 * @return Returns the filterMethod.
	 */
	public boolean getFilterMethod()
	{
		return filterMethod;
	}
	/**
	 * @return Returns the filterNumber.
	 */
	public boolean getFilterNumber()
	{
		return filterNumber;
	}
	/**
	 * @return Returns the lineNumberColor.
	 */
	public String getLineNumberColor()
	{
		return lineNumberColor;
	}
	/**
	 * @return Returns the methodEnd.
	 */
	public String getMethodEnd()
	{
		return methodEnd;
	}
	/**
	 * @return Returns the methodStart.
	 */
	public String getMethodStart()
	{
		return methodStart;
	}
	/**
	 * @return Returns the numberEnd.
	 */
	public String getNumberEnd()
	{
		return numberEnd;
	}
	/**
	 * @return Returns the numberStart.
	 */
	public String getNumberStart()
	{
		return numberStart;
	}
	/**
	 * @return Returns the reservedWordEnd.
	 */
	public String getReservedWordEnd()
	{
		return reservedWordEnd;
	}
	/**
	 * @return Returns the reservedWordStart.
	 */
	public String getReservedWordStart()
	{
		return reservedWordStart;
	}
	/**
	 * @return Returns the showLineCount.
	 */
	public boolean getShowLineCount()
	{
		return showLineCount;
	}
	/**
	 * @return Returns the stringEnd.
	 */
	public String getStringEnd()
	{
		return stringEnd;
	}
	/**
	 * @return Returns the stringStart.
	 */
	public String getStringStart()
	{
		return stringStart;
	}
	/**
	 * @return Returns the tableBorderColor.
	 */
	public String getTableBorderColor()
	{
		return tableBorderColor;
	}
	/**
	 * @return Returns the tableCodePanelBackgroundColor.
	 */
	public String getTableCodePanelBackgroundColor()
	{
		return tableCodePanelBackgroundColor;
	}

	
	/**
	 * @return Returns the tableLinePanelBackgroundColor.
	 */
	public String getTableLinePanelBackgroundColor()
	{
		return tableLinePanelBackgroundColor;
	}
	/**
	 * Each number gets its own line, padded with spaces: numLines 2 gives " 1 \n 2 \n", and 0
	 * gives "".
	 */
	private String lineNumbers (int numLines)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 1; i <= numLines; i++)
		{
			sb.append (new StringBuffer().append (" ").append(i).append (" \n").toString());
		}
		return sb.toString();
	}
	/**
	 * @param applyTableSurround
	 *            The applyTableSurround to set.
	 */
	public void setApplyTableSurround(boolean applyTableSurround)
	{
		this.applyTableSurround = applyTableSurround;
	}
	/**
	 * @param bracketEnd
	 *            The bracketEnd to set.
	 */
	public void setBracketEnd(String bracketEnd)
	{
		this.bracketEnd = bracketEnd;
		this.viewer.setBracketEnd(bracketEnd);
	}
	/**
	 * @param bracketStart
	 *            The bracketStart to set.
	 */
	public void setBracketStart(String bracketStart)
	{
		this.bracketStart = bracketStart;
		this.viewer.setBracketStart(bracketStart);
	}
	/**
	 * @param characterEnd
	 *            The characterEnd to set.
	 */
	public void setCharacterEnd(String characterEnd)
	{
		this.characterEnd = characterEnd;
		this.viewer.setCharacterEnd(characterEnd);
	}
	/**
	 * @param characterStart
	 *            The characterStart to set.
	 */
	public void setCharacterStart(String characterStart)
	{
		this.characterStart = characterStart;
		this.viewer.setCharacterStart(characterStart);
	}
	/**
	 * @param commentEnd
	 *            The commentEnd to set.
	 */
	public void setCommentEnd(String commentEnd)
	{
		this.commentEnd = commentEnd;
		this.viewer.setCommentEnd(commentEnd);
	}
	/**
	 * @param commentStart
	 *            The commentStart to set.
	 */
	public void setCommentStart(String commentStart)
	{
		this.commentStart = commentStart;
		this.viewer.setCommentStart(commentStart);
	}
	/**
	 * @param filterMethod
	 *            The filterMethod to set.
	 */
	public void setFilterMethod(boolean filterMethod)
	{
		this.filterMethod = filterMethod;
		this.viewer.setFilterMethod(filterMethod);
	}
	/**
	 * @param filterNumber
	 *            The filterNumber to set.
	 */
	public void setFilterNumber(boolean filterNumber)
	{
		this.filterNumber = filterNumber;
		this.viewer.setFilterNumber(filterNumber);
	}
	/**
	 * @param lineNumberColor
	 *            The lineNumberColor to set.
	 */
	public void setLineNumberColor(String lineNumberColor)
	{
		this.lineNumberColor = lineNumberColor;
	}
	/**
	 * @param methodEnd
	 *            The methodEnd to set.
	 */
	public void setMethodEnd(String methodEnd)
	{
		this.methodEnd = methodEnd;
		this.viewer.setMethodEnd(methodEnd);
	}
	/**
	 * @param methodStart
	 *            The methodStart to set.
	 */
	public void setMethodStart(String methodStart)
	{
		this.methodStart = methodStart;
		this.viewer.setMethodStart(methodStart);
	}
	/**
	 * @param numberEnd
	 *            The numberEnd to set.
	 */
	public void setNumberEnd(String numberEnd)
	{
		this.numberEnd = numberEnd;
		this.viewer.setNumberEnd(numberEnd);
	}
	/**
	 * @param numberStart
	 *            The numberStart to set.
	 */
	public void setNumberStart(String numberStart)
	{
		this.numberStart = numberStart;
		this.viewer.setNumberStart(numberStart);
	}
	/**
	 * @param reservedWordEnd
	 *            The reservedWordEnd to set.
	 */
	public void setReservedWordEnd(String reservedWordEnd)
	{
		this.reservedWordEnd = reservedWordEnd;
		this.viewer.setReservedWordEnd(reservedWordEnd);
	}
	/**
	 * @param reservedWordStart
	 *            The reservedWordStart to set.
	 */
	public void setReservedWordStart(String reservedWordStart)
	{
		this.reservedWordStart = reservedWordStart;
		this.viewer.setReservedWordStart(reservedWordStart);
	}
	/**
	 * @param showLineCount
	 *            The showLineCount to set.
	 */
	public void setShowLineCount(boolean showLineCount)
	{
		this.showLineCount = showLineCount;
	}
	/**
	 * @param stringEnd
	 *            The stringEnd to set.
	 */
	public void setStringEnd(String stringEnd)
	{
		this.stringEnd = stringEnd;
		this.viewer.setStringEnd(stringEnd);
	}
	/**
	 * @param stringStart
	 *            The stringStart to set.
	 */
	public void setStringStart(String stringStart)
	{
		this.stringStart = stringStart;
		this.viewer.setStringStart(stringStart);
	}
	/**
	 * @param tableBorderColor
	 *            The tableBorderColor to set.
	 */
	public void setTableBorderColor(String tableBorderColor)
	{
		this.tableBorderColor = tableBorderColor;
	}
	/**
	 * @param tableCodePanelBackgroundColor
	 *            The tableCodePanelBackgroundColor to set.
	 */
	public void setTableCodePanelBackgroundColor(String tableCodePanelBackgroundColor)
	{
		this.tableCodePanelBackgroundColor = tableCodePanelBackgroundColor;
	}

	
	/**
	 * @param tableLinePanelBackgroundColor
	 *            The tableLinePanelBackgroundColor to set.
	 */
	public void setTableLinePanelBackgroundColor(String tableLinePanelBackgroundColor)
	{
		this.tableLinePanelBackgroundColor = tableLinePanelBackgroundColor;
	}
	
	/**
	 * This builds a one-row table, and the line-number cell appears only when showLineCount is
	 * set. numLines should match the lines in str so the numbers line up with the code.
	 */
	private String wrapInTable(String str, int numLines)
	{
		StringBuffer sb = new StringBuffer();
		sb.append(new StringBuffer().append("<table border=\"0\" cellspacing=\"1\" cellpadding=\"0\" width=\"100%\" bgcolor=\"").append(this.tableBorderColor).append("\">").toString()).append ("\n");
		sb.append(("<tr>"));
		if(this.showLineCount)
		{
			sb.append(new StringBuffer().append("<td width=\"1%\" align=\"left\" bgcolor=\"").append(this.tableLinePanelBackgroundColor).append("\">\n").toString());
			sb.append(new StringBuffer().append("<font color=\"").append(this.lineNumberColor).append("\">").toString());
			sb.append(("<pre>\n"));
			sb.append(lineNumbers (numLines));
			sb.append(("</pre>\n"));
			sb.append(("</font>"));
			sb.append(("</td>"));
		}
		sb.append(new StringBuffer().append("<td width=\"99%\" align=\"left\" bgcolor=\"").append(this.tableCodePanelBackgroundColor).append("\">\n").toString());
		sb.append(("<pre>\n"));
		sb.append(str);
		sb.append(("</pre>\n"));
		sb.append("</td>").append("</tr>\n");
		sb.append(("</table>\n"));
		return sb.toString();
	}
}
