/*
 * Static factory helpers for assembling query parts, grouped into nested classes. Selector builds
 * plain Column objects and ColumnAlias pairs, Aggregator builds AggregationColumn objects for
 * grouping or for SUM, AVG, COUNT, MIN and MAX, Order turns columns or names into SortInfo, and
 * SearchOp wraps a search string in a Search criterion. Each method only forwards its arguments to
 * a constructor or to SortInfo, so no state is shared and calls can come in any order. A
 * ColumnAlias made by as() can feed column(), group(), the aggregation helpers and Order alike.
 */
package com.torneno.common.query;

import com.torneno.suiteapi.common.paging.SortInfo;

/**
 * Provides utility methods (for building queries) that can simplify a query
 * 
 */
public interface QueryBuilderTools {

  /**
   * The Selector overloads differ only in which of field, alias and visibility the caller
   * supplies. A missing alias becomes null and a missing visibility becomes true, so
   * column("price") equals column("price", null, true).
   */
  static class Selector {

    public static ColumnAlias as(String field, String alias) {
      return new ColumnAlias(field, alias);
    }

    public static Column column(String field) {
      return new Column(field, null, true);
    }

    /**
     * Copies field and alias out of the pair, so as("t.price", "p") passed here gives a visible
     * column with field "t.price" and alias "p".
     */
    public static Column column(ColumnAlias columnAlias) {
      return new Column(columnAlias.getField(), columnAlias.getAlias(), true);
    }

    public static Column column(String field, String alias) {
      return new Column(field, alias, true);
    }

    public static Column column(String field, boolean visible) {
      return new Column(field, null, visible);
    }

    public static Column column(String field, String alias, boolean visible) {
      return new Column(field, alias, visible);
    }
  }

  /**
   * The group overloads use the three-argument AggregationColumn constructor with no function. The
   * aggregation, sum, avg, count, min and max overloads use the four-argument constructor with an
   * AggregationFunction. Each named function accepts a ColumnAlias or a field and alias, with or
   * without a visibility flag, or a Column.
   */
  static class Aggregator {

    public static AggregationColumn group(String field) {
      return new AggregationColumn(field, null, true);
    }

    public static AggregationColumn group(String field, String alias) {
      return new AggregationColumn(field, alias, true);
    }

    public static AggregationColumn group(String field, boolean visible) {
      return new AggregationColumn(field, null, visible);
    }

    public static AggregationColumn group(ColumnAlias columnAlias) {
      return new AggregationColumn(columnAlias.getField(), columnAlias.getAlias(), true);
    }

    public static AggregationColumn group(String field, String alias, boolean visible) {
      return new AggregationColumn(field, alias, visible);
    }

    /**
     * Grouping column whose field is first passed through the grouping function (a null function
     * groups by the field as it is).
     */
    public static AggregationColumn group(String field, String alias, GroupingFunction groupingFunction, boolean visible) {
      // Only this overload reaches the six-argument constructor; the grouping function travels
      // alongside field, alias and visibility.
      return new AggregationColumn(field, alias, visible, true, null, groupingFunction);
    }

    /**
     * Keeps the column's own visibility instead of defaulting to true, so a column built with
     * column("x", false) stays invisible when grouped.
     */
    public static AggregationColumn group(Column column) {
      return new AggregationColumn(column.getField(), column.getAlias(), column.isVisible());
    }

    /**
     * Alias is null and visibility true here; the sum to max helpers below are this call with the
     * function fixed.
     */
    public static AggregationColumn aggregation(String field, AggregationFunction function) {
      return new AggregationColumn(field, null, true, function);
    }

    public static AggregationColumn aggregation(String field, String alias, boolean visible,
        AggregationFunction function) {
      return new AggregationColumn(field, alias, visible, function);
    }

    /**
     * ColumnAlias overloads without a flag always produce a visible column, whatever the alias
     * came from.
     */
    public static AggregationColumn sum(ColumnAlias alias) {
      return new AggregationColumn(alias.getField(), alias.getAlias(), true, AggregationFunction.SUM);
    }

    public static AggregationColumn avg(ColumnAlias alias) {
      return new AggregationColumn(alias.getField(), alias.getAlias(), true, AggregationFunction.AVG);
    }

    public static AggregationColumn count(ColumnAlias alias) {
      return new AggregationColumn(alias.getField(), alias.getAlias(), true, AggregationFunction.COUNT);
    }

    public static AggregationColumn min(ColumnAlias alias) {
      return new AggregationColumn(alias.getField(), alias.getAlias(), true, AggregationFunction.MIN);
    }

    public static AggregationColumn max(ColumnAlias alias) {
      return new AggregationColumn(alias.getField(), alias.getAlias(), true, AggregationFunction.MAX);
    }

    public static AggregationColumn sum(String field, String alias) {
      return new AggregationColumn(field, alias, true, AggregationFunction.SUM);
    }

    public static AggregationColumn avg(String field, String alias) {
      return new AggregationColumn(field, alias, true, AggregationFunction.AVG);
    }

    public static AggregationColumn count(String field, String alias) {
      return new AggregationColumn(field, alias, true, AggregationFunction.COUNT);
    }

    public static AggregationColumn min(String field, String alias) {
      return new AggregationColumn(field, alias, true, AggregationFunction.MIN);
    }

    public static AggregationColumn max(String field, String alias) {
      return new AggregationColumn(field, alias, true, AggregationFunction.MAX);
    }

    public static AggregationColumn sum(String field, String alias, boolean visibility) {
      return new AggregationColumn(field, alias, visibility, AggregationFunction.SUM);
    }

    public static AggregationColumn avg(String field, String alias, boolean visibility) {
      return new AggregationColumn(field, alias, visibility, AggregationFunction.AVG);
    }

    public static AggregationColumn count(String field, String alias, boolean visibility) {
      return new AggregationColumn(field, alias, visibility, AggregationFunction.COUNT);
    }

    public static AggregationColumn min(String field, String alias, boolean visibility) {
      return new AggregationColumn(field, alias, visibility, AggregationFunction.MIN);
    }

    public static AggregationColumn max(String field, String alias, boolean visibility) {
      return new AggregationColumn(field, alias, visibility, AggregationFunction.MAX);
    }

    public static AggregationColumn sum(ColumnAlias alias, boolean visibility) {
      return new AggregationColumn(alias.getField(), alias.getAlias(), visibility, AggregationFunction.SUM);
    }

    public static AggregationColumn avg(ColumnAlias alias, boolean visibility) {
      return new AggregationColumn(alias.getField(), alias.getAlias(), visibility, AggregationFunction.AVG);
    }

    public static AggregationColumn count(ColumnAlias alias, boolean visibility) {
      return new AggregationColumn(alias.getField(), alias.getAlias(), visibility, AggregationFunction.COUNT);
    }

    public static AggregationColumn min(ColumnAlias alias, boolean visibility) {
      return new AggregationColumn(alias.getField(), alias.getAlias(), visibility, AggregationFunction.MIN);
    }

    public static AggregationColumn max(ColumnAlias alias, boolean visibility) {
      return new AggregationColumn(alias.getField(), alias.getAlias(), visibility, AggregationFunction.MAX);
    }

    /**
     * Column overloads carry over column.isVisible(), unlike the ColumnAlias and field overloads,
     * which use true unless a flag is passed.
     */
    public static AggregationColumn sum(Column column) {
      return new AggregationColumn(column.getField(), column.getAlias(), column.isVisible(), AggregationFunction.SUM);
    }

    public static AggregationColumn avg(Column column) {
      return new AggregationColumn(column.getField(), column.getAlias(), column.isVisible(), AggregationFunction.AVG);
    }

    public static AggregationColumn count(Column column) {
      return new AggregationColumn(column.getField(), column.getAlias(), column.isVisible(), AggregationFunction.COUNT);
    }

    public static AggregationColumn min(Column column) {
      return new AggregationColumn(column.getField(), column.getAlias(), column.isVisible(), AggregationFunction.MIN);
    }

    public static AggregationColumn max(Column column) {
      return new AggregationColumn(column.getField(), column.getAlias(), column.isVisible(), AggregationFunction.MAX);
    }
  }

  /**
   * The Column and ColumnAlias overloads sort by the alias, never the field. For example,
   * asc(as("t.price", "p")) sorts on "p", while asc(column("price")) hands SortInfo.asc the null
   * alias that column() stored.
   */
  static class Order {

    public static SortInfo asc(Column column) {
      return SortInfo.asc(column.getAlias());
    }

    public static SortInfo desc(Column column) {
      return SortInfo.desc(column.getAlias());
    }

    public static SortInfo asc(ColumnAlias alias) {
      return SortInfo.asc(alias.getAlias());
    }

    public static SortInfo desc(ColumnAlias alias) {
      return SortInfo.desc(alias.getAlias());
    }

    /**
     * These pass the string unchanged, so the caller picks whether it names a field or an alias.
     */
    public static SortInfo asc(String field) {
      return SortInfo.asc(field);
    }

    public static SortInfo desc(String field) {
      return SortInfo.desc(field);
    }
  }

  /**
   * Wraps the given query string in a Search criterion. SearchAndCriteria accepts a Search only as
   * the whole criteria or as a direct condition of a top-level AND. With several Search conditions
   * in that AND, the last one is kept and the others are dropped. A Search anywhere else makes it
   * throw UnsupportedOperationException.
   */
  static class SearchOp {

    public static Search searchQuery(String searchQuery) {
      return new Search(searchQuery);
    }
  }
}
