/*
 * Holds two int settings for a query, a memory cap and a timeout, fixed at construction and read
 * back through getters.
 */
package com.torneno.type.external;

import com.google.common.annotations.GwtCompatible;

/**
 * A class for storing query options.
 */
@GwtCompatible
public class QueryOptions {
    private final int memoryCap;
    private final int timeout;

    public QueryOptions(int memoryCap, int timeout) {
        this.memoryCap = memoryCap;
        this.timeout = timeout;
    }

    public int getQueryTimeout() {
        return this.timeout;
    }

    public int getMemoryCap() {
        return this.memoryCap;
    }

}
