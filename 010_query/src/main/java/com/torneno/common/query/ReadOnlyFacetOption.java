package com.torneno.common.query;

/**
 * <p>
 *     A read-only option of a {@link ReadOnlyFacet}.
 * </p>
 */
public interface ReadOnlyFacetOption<T> {
}
