/*
 * Object that can be indexed: it supplies an id and a map of content to index.
 */
package com.pelletia.message.search;

import java.util.Map;

public interface Searchable {

    public String getId();

    public Map getIndexContent();
}
