package com.pelletia.message.filter;

import com.pelletia.message.filter.config.FilterConfig;

/**
 * A StringFilter that reads its settings from the FilterConfig it was created from (set by FilterFactory).
 */
public abstract class ConfigSupportStringFilter implements StringFilter {
    private FilterConfig filterConfig = null;

    public FilterConfig getFilterConfig() {
        return filterConfig;
    }

    public void setFilterConfig(FilterConfig filterConfig) {
        this.filterConfig = filterConfig;
    }
}
