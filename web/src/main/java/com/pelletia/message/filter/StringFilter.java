package com.pelletia.message.filter;

/**
 * A filter of a message's text (highlighting, code markup, tag removal) that the message wrappers and tags
 * apply by name (see FilterFactory).
 */
public interface StringFilter {

    /** Returns the filtered text; context carries the caller's values (may be null). */
    public String filter(String input, FilterContext context);
}
