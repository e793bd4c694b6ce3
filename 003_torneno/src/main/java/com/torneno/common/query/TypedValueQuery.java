/*
 * Builds TypedValue queries and the filter and logical-expression criteria they carry, in a shape
 * JAXB can write to and read from XML. TypedValueQuery stores its own criteria and tells JAXB
 * which element name to use for each criteria class. TypedValueBuilder inherits how settings are
 * gathered from Query.Builder and supplies the concrete query through newQuery. Its nested helpers
 * create criteria: LogicalOp combines conditions with AND, OR or NOT; FilterOpLiteral compares a
 * column with a TypedValue; FilterOpExpr compares it with an expression string. between in both
 * filter helpers is built from LogicalOp.and, so the filter helpers depend on LogicalOp.
 */
package com.torneno.common.query;

import com.torneno.suiteapi.common.HiddenFromJavadocs;
import com.torneno.suiteapi.common.HiddenType;
import com.torneno.suiteapi.common.Preview;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.torneno.suiteapi.type.Hidden;
import com.torneno.suiteapi.type.TypedValue;
import com.google.common.annotations.GwtCompatible;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@Hidden
@XmlRootElement(namespace = "http://www.appian.com/ae/types/2009", name = "query")
@XmlType(namespace = "http://www.appian.com/ae/types/2009",
         name = "Query",
         propOrder = { "projection", "criteria", "pagingInfo" })
@XmlAccessorType(value = XmlAccessType.NONE)
@XmlSeeAlso(value = { TypedValueFilter.class, TypedValueLogicalExpression.class })
@Preview
@GwtCompatible
public final class TypedValueQuery extends Query<TypedValue> {

  // No initializer on purpose. If the superclass constructor stores criteria through the
  // overridden setCriteria, an initializer here would run after that and overwrite the stored
  // value.
  private Criteria criteria;

  // JAXB unmarshalling creates instances through a no-argument constructor, and it can reach one
  // that is private.
  private TypedValueQuery() {
    super();
  }

  private TypedValueQuery(Projection<? extends Column> projection, Criteria criteria, PagingInfo pagingInfo) {
    super(projection, criteria, pagingInfo);
  }

  // The only constructor called in this file, from TypedValueBuilder.newQuery; every builder
  // setting is handed unchanged to Query.
  private TypedValueQuery(final Projection<? extends Column> projection, final Criteria criteria,
      final PagingInfo pagingInfo, final boolean fetchTotalCount, final boolean supportsFieldReferences,
      final boolean doBatchConvertRows, final QuerySourceRule querySourceRule) {
    super(projection, criteria, pagingInfo, fetchTotalCount, supportsFieldReferences, doBatchConvertRows,
        querySourceRule);
  }

  // Because access type is NONE, this annotated getter is what puts criteria into the XML. The
  // element name follows the runtime class: a TypedValueLogicalExpression is written as
  // logicalExpression, a TypedValueFilter as filter and a Search as search.
  @Override
  @XmlElements(value = {
      @XmlElement(name = "logicalExpression", namespace = "http://www.appian.com/ae/types/2009", type = TypedValueLogicalExpression.class),
      @XmlElement(name = "filter", namespace = "http://www.appian.com/ae/types/2009", type = TypedValueFilter.class),
      @XmlElement(name = "search", namespace = "http://www.appian.com/ae/types/2009", type = Search.class) })
  public Criteria getCriteria() {
    return criteria;
  }

  // Override through which Query hands over the criteria; the value lives in this class's field.
  @Override
  protected void setCriteria(final Criteria critertia) {
    this.criteria = critertia;
  }

  // Starts an empty builder; settings are added through the Query.Builder methods before build.
  public static TypedValueBuilder builder() {
    return new TypedValueBuilder();
  }

  /**
   * Creates a builder initialized from an existing query, so that the query can be extended.
   * 
   * @param query
   *          an existing query to chain
   */
  public static TypedValueBuilder builder(Query<TypedValue> query) {
    return new TypedValueBuilder(query);
  }

  // Adds no settings of its own. It fixes the row type to TypedValue and makes newQuery return
  // TypedValueQuery.
  public static final class TypedValueBuilder extends Query.Builder<TypedValue> {

    protected TypedValueBuilder() {
      super();
    }

    protected TypedValueBuilder(Query<TypedValue> query) {
      super(query);
    }

    /**
     * The cast holds when the base build obtains its query through newQuery below, which returns a
     * TypedValueQuery.
     */
    @Override
    public TypedValueQuery build() {
      return (TypedValueQuery) super.build();
    }

    /**
     * Factory hook for the base builder: the seven gathered settings, including the total-count,
     * field-reference, batch-conversion and source-rule flags, go unchanged to the private
     * constructor.
     */
    @Override
    @HiddenFromJavadocs(type = HiddenType.METHOD)
    protected TypedValueQuery newQuery(Projection<? extends Column> projection, Criteria criteria, PagingInfo pagingInfo,
        boolean fetchTotalCount, boolean supportsFieldReferences, boolean doBatchConvertRows,
        QuerySourceRule querySourceRule) {
      return new TypedValueQuery(projection, criteria, pagingInfo, fetchTotalCount, supportsFieldReferences,
          doBatchConvertRows, querySourceRule);
    }

    /**
     * These empty subclasses expose the QueryBuilderTools helpers under this builder's name.
     * Order, unlike the others, is not final and can be extended.
     */
    public static final class Selector extends QueryBuilderTools.Selector {

    }

    public static final class Aggregator extends QueryBuilderTools.Aggregator {

    }

    public static class Order extends QueryBuilderTools.Order {
    }

    public static final class SearchOp extends QueryBuilderTools.SearchOp {

    }
    
    /**
     * Logical expressions that the base builder assembles go through LogicalOp, so they come out
     * as TypedValueLogicalExpression like those built by hand.
     */
    @Override
    protected LogicalExpression<?> newLogicalOperation(LogicalOperator lo, List<Criteria> conditions) {
        return LogicalOp.operation(lo, conditions);
    }

    /**
     * Logical Operator Operation builder class. Removes the need for generics.
     */
    public static final class LogicalOp {

      /**
       * Takes conditions as varargs or as an array, for callers that already hold the operator as
       * a value rather than choosing and, or or not.
       */
      public static LogicalExpression<TypedValue> operation(final LogicalOperator operator,
          final Criteria... conditions) {
        return new TypedValueLogicalExpression(operator, conditions);
      }

      /**
       * List form of operation, for conditions already collected in a list.
       */
      public static LogicalExpression<TypedValue> operation(final LogicalOperator operator,
          final List<? extends Criteria> conditions) {
        return new TypedValueLogicalExpression(operator, conditions);
      }

      /**
       * A call such as and(f) with one argument resolves to this overload rather than the varargs
       * one, because Java prefers non-varargs matches. It yields an AND over the one-element list
       * [f].
       */
      public static LogicalExpression<TypedValue> and(final Criteria c1) {
        List<Criteria> criterias = Lists.newArrayList((Criteria)c1);
        return and(criterias);
      }

      /**
       * Requiring c1 means a varargs call passes at least one condition. The conditions are copied
       * in argument order into a new mutable list, so and(a, b, c) yields AND over [a, b, c].
       */
      public static LogicalExpression<TypedValue> and(final Criteria c1, final Criteria... c) {
        List<Criteria> criterias = Lists.newArrayList((Criteria)c1);
        for (Criteria criteria : c) {
          criterias.add(criteria);
        }
        return and(criterias);
      }

      /**
       * Arrays.asList wraps the caller's array as a fixed-size view rather than copying it, and a
       * null array raises NullPointerException here.
       */
      public static LogicalExpression<TypedValue> and(final Criteria[] c) {
        return and(Arrays.asList(c));
      }

      /**
       * Every and overload ends here; the list is passed as given to TypedValueLogicalExpression.
       */
      public static LogicalExpression<TypedValue> and(final List<? extends Criteria> c) {
        return new TypedValueLogicalExpression(LogicalOperator.AND, c);
      }

      /**
       * Mirrors the single-argument and: or(f) yields OR over [f].
       */
      public static LogicalExpression<TypedValue> or(final Criteria c1) {
        List<Criteria> criterias = Lists.newArrayList((Criteria)c1);
        return or(criterias);
      }

      /**
       * Same copying as the two-or-more-argument and, with OR: or(a, b) yields OR over [a, b].
       */
      public static LogicalExpression<TypedValue> or(final Criteria c1, final Criteria... c) {
        List<Criteria> criterias = Lists.newArrayList((Criteria)c1);
        for (Criteria criteria : c) {
          criterias.add(criteria);
        }
        return or(criterias);
      }

      /**
       * Same view-not-copy rule as the array form of and.
       */
      public static LogicalExpression<TypedValue> or(final Criteria[] c) {
        return or(Arrays.asList(c));
      }

      public static LogicalExpression<TypedValue> or(final List<? extends Criteria> c) {
        return new TypedValueLogicalExpression(LogicalOperator.OR, c);
      }

      /**
       * NOT takes exactly one condition, so there is no list or varargs form.
       */
      public static LogicalExpression<TypedValue> not(final Criteria c) {
        return new TypedValueLogicalExpression(LogicalOperator.NOT, c);
      }

    }

    /**
     * Filter Operations using literal value operand.
     */
    public static final class FilterOpLiteral {

      /**
       * Every FilterOpLiteral method builds its filter through this call. The other methods only
       * fix the operator.
       */
      public static Filter<TypedValue> newFilter(final String c, final FilterOperator fo, final TypedValue v) {
        return new TypedValueFilter(c, fo, v);
      }

      public static Filter<TypedValue> filter(final String c, final FilterOperator fo, final TypedValue v) {
        return newFilter(c, fo, v);
      }

      public static Filter<TypedValue> equal(final String c, final TypedValue v) {
        return eq(c, v);
      }

      public static Filter<TypedValue> eq(final String c, final TypedValue v) {
        return newFilter(c, FilterOperator.EQUALS, v);
      }

      /**
       * Null checks take no operand, so the value is null. isNotNull and notNull produce the same
       * NOT_NULL filter.
       */
      public static Filter<TypedValue> isNull(final String c) {
        return newFilter(c, FilterOperator.IS_NULL, null);
      }

      public static Filter<TypedValue> isNotNull(final String c) {
        return newFilter(c, FilterOperator.NOT_NULL, null);
      }

      public static Filter<TypedValue> startsWith(final String c, final TypedValue prefix) {
        return newFilter(c, FilterOperator.STARTS_WITH, prefix);
      }

      public static Filter<TypedValue> endsWith(final String c, final TypedValue suffix) {
        return newFilter(c, FilterOperator.ENDS_WITH, suffix);
      }

      public static Filter<TypedValue> includes(String c, TypedValue infix) {
        return newFilter(c, FilterOperator.INCLUDES, infix);
      }

      public static Filter<TypedValue> search(String c, TypedValue searchString) {
        return newFilter(c, FilterOperator.SEARCH, searchString);
      }

      public static Filter<TypedValue> in(String c, TypedValue value) {
        return newFilter(c, FilterOperator.IN, value);
      }

      public static Filter<TypedValue> notEquals(final String c, final TypedValue v) {
        return neq(c, v);
      }

      public static Filter<TypedValue> neq(final String c, final TypedValue v) {
        return newFilter(c, FilterOperator.NOT_EQUALS, v);
      }

      public static Filter<TypedValue> notNull(final String c) {
        return newFilter(c, FilterOperator.NOT_NULL, null);
      }

      public static Filter<TypedValue> notStartsWith(final String c, final TypedValue prefix) {
        return newFilter(c, FilterOperator.NOT_STARTS_WITH, prefix);
      }

      public static Filter<TypedValue> notEndsWith(final String c, final TypedValue sufix) {
        return newFilter(c, FilterOperator.NOT_ENDS_WITH, sufix);
      }

      public static Filter<TypedValue> notIncludes(String c, TypedValue infix) {
        return newFilter(c, FilterOperator.NOT_INCLUDES, infix);
      }

      public static Filter<TypedValue> notIn(String c, TypedValue value) {
        return newFilter(c, FilterOperator.NOT_IN, value);
      }

      /**
       * Inclusive on both ends. between("age", 18, 65) becomes AND(age >= 18, age <= 65), with the
       * lower bound first. It returns Criteria because the result is a logical expression, not a
       * single filter.
       */
      public static Criteria between(final String c, final TypedValue a, final TypedValue b) {
        return LogicalOp.and(gte(c, a), lte(c, b));
      }

      public static Filter<TypedValue> greaterThan(final String c, final TypedValue v) {
        return gt(c, v);
      }

      public static Filter<TypedValue> gt(final String c, final TypedValue v) {
        return newFilter(c, FilterOperator.GREATER_THAN, v);
      }

      public static Filter<TypedValue> greaterThanOrEqual(final String c, final TypedValue v) {
        return gte(c, v);
      }

      public static Filter<TypedValue> gte(final String c, final TypedValue v) {
        return newFilter(c, FilterOperator.GREATER_EQUALS_THAN, v);
      }

      public static Filter<TypedValue> lessThan(final String c, final TypedValue v) {
        return lt(c, v);
      }

      public static Filter<TypedValue> lt(final String c, final TypedValue v) {
        return newFilter(c, FilterOperator.LESS_THAN, v);
      }

      public static Filter<TypedValue> lessThanOrEqual(final String c, final TypedValue v) {
        return lte(c, v);
      }

      public static Filter<TypedValue> lte(final String c, final TypedValue v) {
        return newFilter(c, FilterOperator.LESS_EQUALS_THAN, v);
      }
    }

    /**
     * Filter Operations using expr operand.
     */
    public static final class FilterOpExpr {

      /**
       * Here the third argument is an expression string. Within FilterOpExpr, the literal null
       * passed by isNull and notNull can only match this three-argument overload.
       */
      public static Filter<TypedValue> newFilter(final String c, final FilterOperator fo, final String expr) {
        return new TypedValueFilter(c, fo, expr);
      }
      
      /**
       * Builds the filter from the expression first, then attaches value, so the filter carries
       * both the expression and the literal.
       */
      public static Filter<TypedValue> newFilter(final String c, final FilterOperator fo, final String expr, final TypedValue value) {
        TypedValueFilter filter = new TypedValueFilter(c, fo, expr);
        filter.setValue(value);
        return filter;
      }

      /**
       * Alias of the three-argument newFilter, matching the name used in FilterOpLiteral.
       */
      public static Filter<TypedValue> filter(final String c, final FilterOperator fo, final String expr) {
        return newFilter(c, fo, expr);
      }

      public static Filter<TypedValue> equal(final String c, final String x) {
        return eq(c, x);
      }

      public static Filter<TypedValue> eq(final String c, final String x) {
        return newFilter(c, FilterOperator.EQUALS, x);
      }

      public static Filter<TypedValue> isNull(final String c) {
        return newFilter(c, FilterOperator.IS_NULL, null);
      }

      public static Filter<TypedValue> startsWith(final String c, final String x) {
        return newFilter(c, FilterOperator.STARTS_WITH, x);
      }

      public static Filter<TypedValue> endsWith(final String c, final String x) {
        return newFilter(c, FilterOperator.ENDS_WITH, x);
      }

      public static Filter<TypedValue> includes(String c, String x) {
        return newFilter(c, FilterOperator.INCLUDES, x);
      }

      public static Filter<TypedValue> in(String c, String x) {
        return newFilter(c, FilterOperator.IN, x);
      }

      public static Filter<TypedValue> notEquals(final String c, final String x) {
        return neq(c, x);
      }

      public static Filter<TypedValue> neq(final String c, String x) {
        return newFilter(c, FilterOperator.NOT_EQUALS, x);
      }

      public static Filter<TypedValue> notNull(final String c) {
        return newFilter(c, FilterOperator.NOT_NULL, null);
      }

      public static Filter<TypedValue> notStartsWith(final String c, final String x) {
        return newFilter(c, FilterOperator.NOT_STARTS_WITH, x);
      }

      public static Filter<TypedValue> notEndsWith(final String c, final String x) {
        return newFilter(c, FilterOperator.NOT_ENDS_WITH, x);
      }

      public static Filter<TypedValue> notIncludes(String c, String x) {
        return newFilter(c, FilterOperator.NOT_INCLUDES, x);
      }

      public static Filter<TypedValue> notIn(String c, String x) {
        return newFilter(c, FilterOperator.NOT_IN, x);
      }

      /**
       * Expression form of between. between("d", "lo", "hi") gives AND(d >= lo, d <= hi), with
       * both expressions kept as strings.
       */
      public static Criteria between(final String c, final String a, final String b) {
        return LogicalOp.and(gte(c, a), lte(c, b));
      }

      public static Filter<TypedValue> greaterThan(final String c, final String x) {
        return gt(c, x);
      }

      public static Filter<TypedValue> gt(final String c, final String x) {
        return newFilter(c, FilterOperator.GREATER_THAN, x);
      }

      public static Filter<TypedValue> greaterThanOrEqual(final String c, final String x) {
        return gte(c, x);
      }

      public static Filter<TypedValue> gte(final String c, final String x) {
        return newFilter(c, FilterOperator.GREATER_EQUALS_THAN, x);
      }

      public static Filter<TypedValue> lessThanOrEqual(final String c, final String x) {
        return lte(c, x);
      }

      public static Filter<TypedValue> lte(final String c, final String x) {
        return newFilter(c, FilterOperator.LESS_EQUALS_THAN, x);
      }

      public static Filter<TypedValue> lessThan(final String c, final String x) {
        return lt(c, x);
      }

      public static Filter<TypedValue> lt(final String c, final String x) {
        return newFilter(c, FilterOperator.LESS_THAN, x);
      }
    }
  }
}
