package com.torneno.common.collect;

import com.google.common.annotations.GwtCompatible;

import java.util.Iterator;
import java.util.List;

/**
 * Interface to iterate over a list of items by pages.
 */
@GwtCompatible
public interface PageIterator<T> extends Iterator<List<T>> {

}
