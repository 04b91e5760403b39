/*
 * Resolves a filter name through the message configuration and builds it. A plain config becomes
 * one instance created by reflection. A collection config becomes a chain whose members are built
 * recursively, each from a nested config or by another name lookup.
 */
package com.pelletia.message.filter;

import com.pelletia.message.MessageException;
import com.pelletia.message.config.MessageConfig;
import com.pelletia.message.filter.config.CollectionFilterConfig;
import com.pelletia.message.filter.config.FilterConfig;

import java.util.Iterator;
import java.util.List;

/**
 * Creates the filter that the setting <code>filters</code> of the bean <code>message</code> names: a new
 * instance on each call (filters keep state while they run). A CollectionFilterConfig chains the filters of
 * its list (names or configs) in order.
 */
public class FilterFactory {

    public static StringFilter getFilter(String name) throws MessageException {
        FilterConfig config = MessageConfig.getMessageConfig().getFilters() == null ? null
                : MessageConfig.getMessageConfig().getFilters().get(name);
        // A missing filters setting and an unknown name both end here with MessageException.
        if (config == null) {
            throw new MessageException("no filter named " + name);
        }
        return getFilter(config);
    }

    private static StringFilter getFilter(FilterConfig config) throws MessageException {
        if (config instanceof CollectionFilterConfig) {
            final List list = ((CollectionFilterConfig) config).getFilters();
            // A null or empty list gives a chain of no filters that returns its input unchanged;
            // the iterator is then null, so the list is never read.
            final StringFilter[] filters = new StringFilter[list == null ? 0 : list.size()];
            int i = 0;
            for (Iterator it = filters.length == 0 ? null : list.iterator(); it != null && it.hasNext(); i++) {
                Object o = it.next();
                // Names are resolved again by recursion with no cycle check, so a collection must
                // not refer back to one that is being built.
                filters[i] = o instanceof FilterConfig ? getFilter((FilterConfig) o) : getFilter((String) o);
            }
            return new StringFilter() {
                public String filter(String input, FilterContext context) {
                    // Each member receives the previous member's output and the same context: with
                    // members A then B, B filters A's result.
                    for (int j = 0; j < filters.length; j++) {
                        input = filters[j].filter(input, context);
                    }
                    return input;
                }
            };
        }
        try {
            // The class needs an accessible no-argument constructor. Any failure, including a
            // class that is not a StringFilter, is rethrown as MessageException.
            StringFilter filter = (StringFilter) Class.forName(config.getClassName()).newInstance();
            if (filter instanceof ConfigSupportStringFilter) {
                ((ConfigSupportStringFilter) filter).setFilterConfig(config);
            }
            return filter;
        } catch (Exception e) {
            throw new MessageException(e);
        }
    }
}
