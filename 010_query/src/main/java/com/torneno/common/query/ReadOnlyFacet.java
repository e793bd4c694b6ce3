package com.torneno.common.query;

import com.google.common.collect.ImmutableList;

/**
 * <p>
 *     A read-only facet: a named filter with a list of options, each of which can carry a data count.
 * </p>
 */
public interface ReadOnlyFacet<T> {

    String getName();

    boolean isVisible();

    String getDefaultOption();

    int getNumOmittedOptions();

    int getOmittedOptionsDataCount();

    boolean isExclusiveOptions();

    String getFacetType();

    String getSourceRef();

    ImmutableList<ReadOnlyFacetOption<T>> getOptionsReadOnly();

    /**
     * Looks up an option by id, though the parameter is named name.
     */
    ReadOnlyFacetOption<T> findOptionByIdReadOnly(String name);
}
