package com.torneno.common.query;

/**
 * The settings a record query carries besides its projection, criteria and paging.
 */
public interface SupportsRecordQuery {

  /**
   * Whether the query may reference fields outside of its data type.
   */
  boolean supportsFieldReferences();

  /**
   * Whether the total number of records should be fetched.
   */
  boolean fetchTotalCount();

  /**
   * The rule the query's source was given through, or null.
   */
  QuerySourceRule getQuerySourceRule();

  /**
   * Whether all columns aggregate and none groups.
   */
  boolean isAggregationQueryWithoutGroupings();
}
