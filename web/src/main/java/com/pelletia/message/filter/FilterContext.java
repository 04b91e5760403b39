package com.pelletia.message.filter;

import java.util.HashMap;
import java.util.Map;

/**
 * The values a caller hands to a StringFilter, by name (the highlight filter reads the query text under its
 * class name).
 */
public class FilterContext {
    private Map attributes = new HashMap();

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }
}
