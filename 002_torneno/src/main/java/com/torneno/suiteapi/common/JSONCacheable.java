package com.torneno.suiteapi.common;

/**
 * Marker interface extending {@link JSONable}.
 */
public interface JSONCacheable extends JSONable { }
