/*
 * Declares the staged chain a query builder follows, starting from Selecting, which offers select,
 * criteria or groupBy. Each method returns a narrower stage, moving through filtering, grouping
 * and aggregating to paging and sorting. Every stage extends QueryBuilder, so build() can be
 * called at any point. After select, criteria leads straight to Paging, so groupBy cannot follow
 * it in a typed chain.
 */
package com.torneno.common.query;

import com.torneno.suiteapi.common.paging.PagingInfo;
import com.torneno.suiteapi.common.paging.SortInfo;

import java.util.List;

public interface QueryBuilder<T> {
  static interface Selecting<T> extends FilteringCriteria<T>, Grouping<T> {
    Filtering<T> select(String...c);
    Filtering<T> select(ColumnAlias...alias);
    Filtering<T> select(Column... c);
    Filtering<T> select(List<Column> c);
  }

  static interface Filtering<T> extends Paging<T> {
    Paging<T> criteria(Criteria criteria);
  }

  static interface FilteringCriteria<T> extends Paging<T> {
    Grouping<T> criteria(Criteria criteria);
  }

  static interface Grouping<T> extends Aggregating<T> {
    Aggregating<T> groupBy(Column... c);
    Aggregating<T> groupBy(ColumnAlias... alias);
    Aggregating<T> groupBy(String... fields);
  }

  static interface Aggregating<T> extends Paging<T> {
    /**
     * aggregate returns to Grouping, so groupBy and aggregate calls may alternate.
     */
    Grouping<T> aggregate(AggregationColumn... aggregations);
    Grouping<T> aggregate(List<AggregationColumn> aggregations);
  }


  static interface Paging<T> extends Sorting<T> {
    Sorting<T> page(int startIndex, int batchSize);
    QueryBuilder<T> page(PagingInfo pagingInfo);
  }

  static interface Sorting<T> extends QueryBuilder<T> {
    QueryBuilder<T> sortBy(SortInfo... s);
    QueryBuilder<T> sortBy(List<SortInfo> s);
  }

  Query<T> build();
}
