/*
 * Replacement for LitePal's fluent query (org.litepal, not served): order and limit, then find
 * the matching rows of one mapped class through LitePal.
 */
package org.litepal;

import java.util.List;

/**
 * LitePal's FluentQuery also offers where, select and offset, which are absent here.
 */
public class FluentQuery {
    private String order;
    private String limit;

    public FluentQuery order(String column) {
        order = column;
        return this;
    }

    public FluentQuery limit(int value) {
        limit = String.valueOf(value);
        return this;
    }

    public <T> List<T> find(Class<T> type) {
        return LitePal.query(type, null, null, order, limit);
    }
}
