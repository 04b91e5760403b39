/*
 * Turns Java source into marked-up text in one pass, left to right. At each position the first one
 * or two characters choose the kind of token. The matching branch finds where that token ends,
 * appends it either wrapped in that kind's start and end markup or copied as is, and the scan
 * resumes at that end. The markup strings and the two flags are per-instance fields that are read
 * at each call, so setters change the output of every later javaCodeFilter call on the same
 * instance.
 */
package com.pelletia.message.filter;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Marks up Java source for JavaCodeHighlighter: each comment, string, character literal, reserved word,
 * method name (when filterMethod), number (when filterNumber) and bracket is put between its start and end
 * markup; the rest is copied unchanged.
 */
public class JavaCodeViewer {
    /**
     * Each scanned identifier is matched whole and case-sensitively, so "If" or "format" stay
     * plain, while true, false and null get reserved-word markup.
     */
    private static final Set RESERVED_WORDS = new HashSet(Arrays.asList(new String[] {"abstract", "assert",
            "boolean", "break", "byte", "case", "catch", "char", "class", "const", "continue", "default", "do",
            "double", "else", "enum", "extends", "false", "final", "finally", "float", "for", "goto", "if",
            "implements", "import", "instanceof", "int", "interface", "long", "native", "new", "null", "package",
            "private", "protected", "public", "return", "short", "static", "strictfp", "super", "switch",
            "synchronized", "this", "throw", "throws", "transient", "true", "try", "void", "volatile", "while"}));

    /**
     * Each start and end pair is appended verbatim around every token of its kind.
     */
    private String commentStart = "<font color=\"#808080\"><i>";
    private String commentEnd = "</i></font>";
    private String stringStart = "<font color=\"#008000\">";
    private String stringEnd = "</font>";
    private String reservedWordStart = "<b><font color=\"#000080\">";
    private String reservedWordEnd = "</font></b>";
    private String methodStart = "<font color=\"#660066\">";
    private String methodEnd = "</font>";
    private String characterStart = "<font color=\"#008000\">";
    private String characterEnd = "</font>";
    private String bracketStart = "<font color=\"#000000\"><b>";
    private String bracketEnd = "</b></font>";
    private String numberStart = "<font color=\"#0000ff\">";
    private String numberEnd = "</font>";
    /**
     * When this is false, a name followed by '(' is copied plain; filterNumber does the same for
     * numbers.
     */
    private boolean filterMethod = true;
    private boolean filterNumber = true;

    /**
     * Null input returns null and empty input returns "". Every branch sets end past i, so the
     * loop always moves forward.
     */
    public String javaCodeFilter(String code) {
        if (code == null) {
            return null;
        }
        StringBuffer out = new StringBuffer(code.length() * 2);
        int n = code.length();
        int i = 0;
        while (i < n) {
            char c = code.charAt(i);
            int end;
            // A line comment stops before its '\n', which the last branch then copies plain; for
            // "// a\nx" the marked text is "// a".
            if (c == '/' && i + 1 < n && code.charAt(i + 1) == '/') {
                end = code.indexOf('\n', i);
                end = end < 0 ? n : end;
                mark(out, code.substring(i, end), commentStart, commentEnd);
            } else if (c == '/' && i + 1 < n && code.charAt(i + 1) == '*') {
                end = code.indexOf("*/", i + 2);
                end = end < 0 ? n : end + 2;
                mark(out, code.substring(i, end), commentStart, commentEnd);
            } else if (c == '"' || c == '\'') {
                end = i + 1;
                // The opening quote character also closes the literal. A backslash skips the next
                // character, so \" stays inside, and a newline stops an unclosed literal. Example:
                // for "a\"b" the loop stops at the closing quote at index 5, and six characters
                // are marked.
                while (end < n && code.charAt(end) != c && code.charAt(end) != '\n') {
                    end += code.charAt(end) == '\\' ? 2 : 1;
                }
                // The +1 takes in the closing quote, or the newline when the literal is unclosed;
                // Math.min keeps end within the code when a final backslash has stepped past it.
                end = Math.min(n, end + 1);
                mark(out, code.substring(i, end), c == '"' ? stringStart : characterStart,
                        c == '"' ? stringEnd : characterEnd);
            } else if (Character.isJavaIdentifierStart(c)) {
                end = i + 1;
                while (end < n && Character.isJavaIdentifierPart(code.charAt(end))) {
                    end++;
                }
                String word = code.substring(i, end);
                int next = end;
                // Only spaces and tabs may sit between a name and '(' for method markup, so "foo
                // (" counts and "foo\n(" does not. These blanks are not consumed here; the last
                // branch copies them later.
                while (next < n && (code.charAt(next) == ' ' || code.charAt(next) == '\t')) {
                    next++;
                }
                // This is checked before the method test, so "if (" and "while(" get reserved-word
                // markup.
                if (RESERVED_WORDS.contains(word)) {
                    mark(out, word, reservedWordStart, reservedWordEnd);
                } else if (filterMethod && next < n && code.charAt(next) == '(') {
                    mark(out, word, methodStart, methodEnd);
                } else {
                    out.append(word);
                }
            } else if (Character.isDigit(c)) {
                end = i + 1;
                // Letters and dots are taken too, so "0x1F", "3.14f" and "10L" are each one token,
                // but "1e-3" stops at '-'.
                while (end < n && (Character.isLetterOrDigit(code.charAt(end)) || code.charAt(end) == '.')) {
                    end++;
                }
                if (filterNumber) {
                    mark(out, code.substring(i, end), numberStart, numberEnd);
                } else {
                    out.append(code.substring(i, end));
                }
            } else if ("(){}[]".indexOf(c) >= 0) {
                end = i + 1;
                mark(out, String.valueOf(c), bracketStart, bracketEnd);
            } else {
                end = i + 1;
                out.append(c);
            }
            i = end;
        }
        return out.toString();
    }

    private static void mark(StringBuffer out, String text, String start, String end) {
        out.append(start).append(text).append(end);
    }

    /**
     * A setter takes effect on the next javaCodeFilter call; a null stored here is appended by
     * StringBuffer as the text "null".
     */
    public String getCommentStart() { return commentStart; }
    public void setCommentStart(String s) { commentStart = s; }
    public String getCommentEnd() { return commentEnd; }
    public void setCommentEnd(String s) { commentEnd = s; }
    public String getStringStart() { return stringStart; }
    public void setStringStart(String s) { stringStart = s; }
    public String getStringEnd() { return stringEnd; }
    public void setStringEnd(String s) { stringEnd = s; }
    public String getReservedWordStart() { return reservedWordStart; }
    public void setReservedWordStart(String s) { reservedWordStart = s; }
    public String getReservedWordEnd() { return reservedWordEnd; }
    public void setReservedWordEnd(String s) { reservedWordEnd = s; }
    public String getMethodStart() { return methodStart; }
    public void setMethodStart(String s) { methodStart = s; }
    public String getMethodEnd() { return methodEnd; }
    public void setMethodEnd(String s) { methodEnd = s; }
    public String getCharacterStart() { return characterStart; }
    public void setCharacterStart(String s) { characterStart = s; }
    public String getCharacterEnd() { return characterEnd; }
    public void setCharacterEnd(String s) { characterEnd = s; }
    public String getBracketStart() { return bracketStart; }
    public void setBracketStart(String s) { bracketStart = s; }
    public String getBracketEnd() { return bracketEnd; }
    public void setBracketEnd(String s) { bracketEnd = s; }
    public String getNumberStart() { return numberStart; }
    public void setNumberStart(String s) { numberStart = s; }
    public String getNumberEnd() { return numberEnd; }
    public void setNumberEnd(String s) { numberEnd = s; }
    public boolean getFilterMethod() { return filterMethod; }
    public void setFilterMethod(boolean b) { filterMethod = b; }
    public boolean getFilterNumber() { return filterNumber; }
    public void setFilterNumber(boolean b) { filterNumber = b; }
}
