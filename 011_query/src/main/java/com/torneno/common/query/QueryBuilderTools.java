/*
 * Groups static factories for the values a QueryBuilder chain takes. Selector makes ColumnAlias
 * and plain Column values. Aggregator makes AggregationColumn values either for grouping, with no
 * function, or with SUM, AVG, COUNT, MIN or MAX. Order makes ascending or descending SortInfo, and
 * SearchOp makes a Search criteria. Each method only forwards its arguments to a constructor or
 * SortInfo factory, filling what was not given with a null alias and visible set to true. The
 * Builder uses Selector.column and Aggregator.group to convert the strings, aliases and columns
 * passed to select and groupBy.
 */
package com.torneno.common.query;

import com.torneno.suiteapi.common.paging.SortInfo;

/**
 * The enclosing interface is package-private, so code outside this package cannot reach these
 * nested factories through it.
 */
interface QueryBuilderTools {
  public static class Selector {

    /**
     * Creates an alias for a field.
     */
    public static ColumnAlias as(String field, String alias) {
      return new ColumnAlias(field, alias);
    }

    /**
     * Without alias or visibility arguments a column is visible and carries a null alias.
     */
    public static Column column(String field) {
      return new Column(field, null, true);
    }

    public static Column column(ColumnAlias a) {
      // Splits a ColumnAlias into its field and alias; the resulting column is visible.
      return new Column(a.getField(), a.getAlias(), true);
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
   * Grouping columns use the three-argument AggregationColumn constructor and so carry no
   * function, while aggregation columns pass the function as a fourth argument.
   */
  public static class Aggregator {

    /**
     * Creates an aggregation column used for grouping.
     */
    public static AggregationColumn group(String field) {
      return new AggregationColumn(field, null, true);
    }

    public static AggregationColumn group(String field, String alias) {
      return new AggregationColumn(field, alias, true);
    }

    public static AggregationColumn group(String field, boolean visible) {
      return new AggregationColumn(field, null, visible);
    }

    public static AggregationColumn group(ColumnAlias a) {
      return new AggregationColumn(a.getField(), a.getAlias(), true);
    }

    public static AggregationColumn group(String field, String alias, boolean visible) {
      return new AggregationColumn(field, alias, visible);
    }

    public static AggregationColumn group(Column c) {
      // Converts a selection column into a grouping column, keeping its field, alias and
      // visibility; groupBy(Column...) goes through here.
      return new AggregationColumn(c.getField(), c.getAlias(), c.isVisible());
    }

    public static AggregationColumn aggregation(String field, AggregationFunction function) {
      return new AggregationColumn(field, null, true, function);
    }

    public static AggregationColumn aggregation(String field, String alias, boolean visible, AggregationFunction function) {
      return new AggregationColumn(field, alias, visible, function);
    }

    /**
     * The shortcuts below differ only in the function passed. String forms default to a null alias
     * and visible unless given, ColumnAlias forms take field and alias from the alias object, and
     * Column forms copy field, alias and visibility from the column.
     */
    public static AggregationColumn sum(String c) {
      return new AggregationColumn(c, null, true, AggregationFunction.SUM);
    }
    public static AggregationColumn avg(String c) {
      return new AggregationColumn(c, null, true, AggregationFunction.AVG);
    }
    public static AggregationColumn count(String c) {
      return new AggregationColumn(c, null, true, AggregationFunction.COUNT);
    }
    public static AggregationColumn min(String c) {
      return new AggregationColumn(c, null, true, AggregationFunction.MIN);
    }
    public static AggregationColumn max(String c) {
      return new AggregationColumn(c, null, true, AggregationFunction.MAX);
    }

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

    public static AggregationColumn sum(String c, String alias) {
      return new AggregationColumn(c, alias, true, AggregationFunction.SUM);
    }
    public static AggregationColumn avg(String c, String alias) {
      return new AggregationColumn(c, alias, true, AggregationFunction.AVG);
    }
    public static AggregationColumn count(String c, String alias) {
      return new AggregationColumn(c, alias, true, AggregationFunction.COUNT);
    }
    public static AggregationColumn min(String c, String alias) {
      return new AggregationColumn(c, alias, true, AggregationFunction.MIN);
    }
    public static AggregationColumn max(String c, String alias) {
      return new AggregationColumn(c, alias, true, AggregationFunction.MAX);
    }

    public static AggregationColumn sum(String c, String alias, boolean visibility) {
      return new AggregationColumn(c, alias, visibility, AggregationFunction.SUM);
    }
    public static AggregationColumn avg(String c, String alias, boolean visibility) {
      return new AggregationColumn(c, alias, visibility, AggregationFunction.AVG);
    }
    public static AggregationColumn count(String c, String alias, boolean visibility) {
      return new AggregationColumn(c, alias, visibility, AggregationFunction.COUNT);
    }
    public static AggregationColumn min(String c, String alias, boolean visibility) {
      return new AggregationColumn(c, alias, visibility, AggregationFunction.MIN);
    }
    public static AggregationColumn max(String c, String alias, boolean visibility) {
      return new AggregationColumn(c, alias, visibility, AggregationFunction.MAX);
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

    public static AggregationColumn sum(Column c) {
      return new AggregationColumn(c.getField(), c.getAlias(), c.isVisible(), AggregationFunction.SUM);
    }
    public static AggregationColumn avg(Column c) {
      return new AggregationColumn(c.getField(), c.getAlias(), c.isVisible(), AggregationFunction.AVG);
    }
    public static AggregationColumn count(Column c) {
      return new AggregationColumn(c.getField(), c.getAlias(), c.isVisible(), AggregationFunction.COUNT);
    }
    public static AggregationColumn min(Column c) {
      return new AggregationColumn(c.getField(), c.getAlias(), c.isVisible(), AggregationFunction.MIN);
    }
    public static AggregationColumn max(Column c) {
      return new AggregationColumn(c.getField(), c.getAlias(), c.isVisible(), AggregationFunction.MAX);
    }

    }

  /**
   * The Column and ColumnAlias forms pass getAlias(), not the field, to SortInfo, while the String
   * forms pass the name through as given. For example asc(column("amount", "total")) sorts by
   * total.
   */
  public static class Order {

    public static SortInfo asc(Column a) {
      return SortInfo.asc(a.getAlias());
    }
    public static SortInfo desc(Column a) {
      return SortInfo.desc(a.getAlias());
    }
    public static SortInfo asc(ColumnAlias a) {
      return SortInfo.asc(a.getAlias());
    }
    public static SortInfo desc(ColumnAlias a) {
      return SortInfo.desc(a.getAlias());
    }
    public static SortInfo asc(String c) {
        return SortInfo.asc(c);
    }
    public static SortInfo desc(String c) {
        return SortInfo.desc(c);
    }
  }

  public static class SearchOp {

    public static Search searchQuery(String searchQuery) {
      // Uses the one-argument Search constructor, which leaves the field null.
      return new Search(searchQuery);
    }
  }
}
