package com.torneno.common.query;

import com.torneno.suiteapi.common.paging.PagingInfo;
import com.torneno.suiteapi.common.paging.ReadOnlySortInfo;
import com.torneno.suiteapi.common.paging.SortInfo;
import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.List;

/**
 * Each builder stage returns an interface that allows only the calls valid from there on, in the
 * order select, filter, group, aggregate, page, sort.
 */
public interface QueryBuilder<T> {

    /**
     * Builds the final {@code Query}
     */
    Query<T> build();

    interface Selecting<T> extends FilteringCriteria<T>, Grouping<T> {
        /**
         * Selects a list of columns by their raw names.
         *
         * @param columns columns to include in the result
         */
        Filtering<T> select(String... columns);

        /**
         * @see #select(String...)
         */
        Filtering<T> select(Collection<String> columns);

        /**
         * Selects a list of columns providing an alias with it.
         *
         * @param columns
         *            columns to include in the result
         */
        Filtering<T> select(ColumnAlias... columns);

        /**
         * Selects a list of columns.
         *
         * @param columns
         *            columns to include in the result
         */
        Filtering<T> select(Column... columns);

        /**
         * @see #select(Column...)
         */
        Filtering<T> select(List<Column> column);

        /**
         * Selects columns with aliases
         *
         * @param s the selection to retrieve the list of columns from
         */
        Filtering<T> project(Selection s);
    }

    /**
     * Filtering after select skips grouping, so a selection can't also be grouped through this
     * chain.
     */
    interface Filtering<T> extends Paging<T> {
        Paging<T> criteria(final Criteria criteria);

        Paging<T> and(final Criteria... criteria);

        Paging<T> or(final Criteria... criteria);
    }

    /**
     * Filtering without a selection can still go on to grouping and aggregation.
     */
    interface FilteringCriteria<T> extends Paging<T> {
        /**
         * Adds a filter to the Query based on the given {@link Criteria}.
         * <p>
         * This method replaces filter criteria that exist, if any.
         * </p>
         */
        Grouping<T> criteria(final Criteria criteria);

        /**
         * Logically ANDs the specified criteria with the existing criteria, if any, and the other specified criteria
         * <p>
         * Nulls are ignored.
         * </p>
         */
        Grouping<T> and(final Criteria... criteria);

        /**
         * Logically ORs the specified criteria with the existing criteria, if any, and the other specified criteria
         * <p>
         * Nulls are ignored.
         * </p>
         */
        Grouping<T> or(final Criteria... criteria);
    }

    /**
     * Grouping columns and aggregate calls can alternate, since each returns the other stage.
     */
    interface Grouping<T> extends Aggregating<T> {
        /**
         * Groups the records by the specified columns
         *
         * @param columns raw column names to group records on
         */
        Aggregating<T> groupBy(final String... columns);

        /**
         * Groups by the specified columns
         *
         * @param columns a list of columns to group records on
         */
        Aggregating<T> groupBy(final ColumnAlias... columns);

        /**
         * Groups by the specified columns
         *
         * @param columns a list of columns to group records on
         */
        Aggregating<T> groupBy(final Column... columns);
    }

    interface Aggregating<T> extends Paging<T> {
        /**
         * Specifies aggregations to be used for a group by.
         *
         * @param aggregationColumns the aggregation columns
         */
        Grouping<T> aggregate(final AggregationColumn... aggregationColumns);

        /**
         * Specifies aggregations to be used for a group by.
         *
         * @param aggregationColumns the aggregation columns
         */
        Grouping<T> aggregate(final List<AggregationColumn> aggregationColumns);

        /**
         * Specifies aggregate projection to be used for a group by.
         *
         * @param a the aggregation to retrieve the list of columns from
         */
        Grouping<T> project(final Aggregation a);
    }

    /**
     * The PagingInfo form also sets the sort, so it skips the sorting stage.
     */
    interface Paging<T> extends Sorting<T> {
        /**
         * Sets the range of records that will be returned.
         *
         * @param startIndex the start index of the range
         * @param batchSize the number of records
         */
        Sorting<T> page(int startIndex, int batchSize);

        /**
         * Sets the range of records and the sort from the given paging info.
         *
         * @param pagingInfo the start index, batch size and sort to use
         */
        QueryBuilder<T> page(PagingInfo pagingInfo);

    }

    interface Sorting<T> extends QueryBuilder<T> {
        /**
         * Sorts records by one or more columns, where the first column is the primary sort, followed by any columns
         * after the first as secondary sort, and so on.
         */
        QueryBuilder<T> sortBy(final SortInfo... sortInfos);

        /**
         * @see #sortBy(SortInfo...)
         */
        QueryBuilder<T> sortBy(final List<SortInfo> sortInfos);

        /**
         * Sorts records by the given read-only sort infos.
         *
         * @see #sortBy(SortInfo...)
         */
        QueryBuilder<T> sortBy(final ReadOnlySortInfo... sortInfos);

        /**
         * Sorts records by the given list of read-only sort infos.
         *
         * @see #sortBy(SortInfo...)
         */
        QueryBuilder<T> sortBy(final ImmutableList<ReadOnlySortInfo> sortInfos);

    }
}
