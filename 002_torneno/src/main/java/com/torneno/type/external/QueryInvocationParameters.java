/*
 * Carries everything needed to run one named query: query options, paging start and batch size,
 * filters and orderings. Instances are built directly or through the nested Builder. The Builder
 * starts from configured default options, start index 0, batch size -1, no filters, no orderings
 * and an empty name, and hands its current values to the constructor on build. The object itself
 * has only getters.
 */
package com.torneno.type.external;

import com.torneno.suiteapi.common.exceptions.AppianException;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * Holds the parameters used to invoke a query rule.
 */
public class QueryInvocationParameters {
  private final QueryOptions opts;
  private final int startIndex;
  private final int batchSize;
  private final List<AppliedFilter> filters;
  private final List<Ordering> orderings;
  private final String queryName;

  public QueryInvocationParameters(QueryOptions opts, int startIndex, int batchSize, Iterable<AppliedFilter> filters, List<Ordering> orderings, String queryName) {
    this.opts = opts;
    this.startIndex = startIndex;
    this.batchSize = batchSize;
    // Filters are copied into a new ArrayList, so later changes to the passed iterable do not show
    // here, while orderings and options are kept as the same references the caller passed.
    this.filters = Lists.newArrayList(filters);
    this.orderings = orderings;
    this.queryName = queryName;
  }
  
  public String getQueryName() {
    return queryName;
  }

  public List<Ordering> getOrderings() throws AppianException {
    return orderings;
  }

  public Iterable<AppliedFilter> getFilters() throws AppianException {
    return filters;
  }

  public int getBatchSize() {
    return batchSize;
  }

  public int getStartIndex() {
    return startIndex;
  }

  public QueryOptions getQueryOptions() {
    return opts;
  }

  public static class Builder {
    /**
     * Builds default options once per Builder, reading memory cap and timeout from configuration
     * when the Builder is created.
     */
    private QueryOptions opts = new QueryOptionsBuilder().build();
    private int startIndex = 0;
    private int batchSize = -1;
    private List<AppliedFilter> filters = ImmutableList.of();
    private List<Ordering> orderings = ImmutableList.of();
    private String queryName = "";

    /**
     * Can be called more than once; each call copies the filters anew, but every result shares the
     * builder's orderings list and options object.
     */
    public QueryInvocationParameters build() {
      return new QueryInvocationParameters(opts, startIndex, batchSize, filters, orderings, queryName);
    }

    public QueryOptions getQueryOptions() {
      return opts;
    }

    public Builder setQueryOptions(QueryOptions opts) {
      this.opts = opts;

      return this;
    }

    public int getStartIndex() {
      return startIndex;
    }

    public Builder setStartIndex(int startIndex) {
      this.startIndex = startIndex;

      return this;
    }

    public int getBatchSize() {
      return batchSize;
    }

    public Builder setBatchSize(int batchSize) {
      this.batchSize = batchSize;

      return this;
    }

    public List<AppliedFilter> getFilters() {
      return filters;
    }

    public Builder setFilters(List<AppliedFilter> filters) {
      this.filters = filters;

      return this;
    }

    public List<Ordering> getOrderings() {
      return orderings;
    }

    public Builder setOrderings(List<Ordering> orderings) {
      this.orderings = orderings;

      return this;
    }

    public String getQueryName() {
      return queryName;
    }

    public Builder setQueryName(String queryName) {
      this.queryName = queryName;

      return this;
    }
  }
}
