/*
 * Provides an untyped query whose criteria binds in XML as one of three elements: a logical
 * expression, a filter or a search. builder() returns a GenericBuilder whose newQuery hook creates
 * a GenericQuery from projection, criteria and paging info, and whose newLogicalOperation hook
 * creates a GenericLogicalExpression. LogicalOp wraps criteria in AND, OR or NOT expressions.
 * FilterOpLiteral creates a GenericFilter for each FilterOperator; long and short names delegate
 * to the same method, and between joins two bound filters under AND.
 */
package com.torneno.common.query;

import com.torneno.suiteapi.common.HiddenFromJavadocs;
import com.torneno.suiteapi.common.HiddenType;
import com.torneno.suiteapi.common.Preview;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.torneno.suiteapi.type.Hidden;
import com.google.common.annotations.GwtCompatible;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Untyped query class.
 */
@Hidden
@XmlRootElement(namespace = "http://www.appian.com/ae/types/2009", name = "query")
@XmlType(namespace = "http://www.appian.com/ae/types/2009", name = "Query", propOrder = { "projection", "criteria", "pagingInfo" })
@XmlAccessorType(XmlAccessType.NONE)
@XmlSeeAlso({ GenericFilter.class, GenericLogicalExpression.class })
@Preview
@GwtCompatible
public final class GenericQuery extends Query<Object> {
  // Held here so the annotated getter can choose the XML element name from the runtime class of
  // the criteria.
  private Criteria criteria;

  private GenericQuery() {}

  private GenericQuery(Projection<? extends Column> projection, Criteria criteria, PagingInfo pagingInfo) {
    super(projection, criteria, pagingInfo);
  }

  // On unmarshalling, the element name selects the class: logicalExpression gives
  // GenericLogicalExpression, filter gives GenericFilter and search gives Search.
  @XmlElements({ @XmlElement(name="logicalExpression", namespace="http://www.appian.com/ae/types/2009", type=GenericLogicalExpression.class),
                 @XmlElement(name="filter", namespace="http://www.appian.com/ae/types/2009", type=GenericFilter.class),
                 @XmlElement(name="search", namespace="http://www.appian.com/ae/types/2009", type=Search.class)} )
  @Override
  public Criteria getCriteria() {
    return criteria;
  }

  @Override
  protected void setCriteria(Criteria criteria) {
    this.criteria = criteria;
  }

  // Starts at the Selecting stage, so the caller begins by choosing the projection.
  public static QueryBuilder.Selecting<Object> builder() {
    return new GenericBuilder();
  }


  public static Query.Builder<Object> builder(Query<Object> query) {
    // Starts from an existing query, which is handed to the Query.Builder constructor.
    return new GenericBuilder(query);
  }

  /**
   * Builder for {@link GenericQuery}, with static factories for the items of the query tree (selections, filters,
   * logical expressions, ordering).
   */
  public static final class GenericBuilder extends Query.Builder<Object> implements QueryBuilderTools {

    protected GenericBuilder() {}

    protected GenericBuilder(Query<Object> query) {
      super(query);
    }

    @Override
    @HiddenFromJavadocs(type = HiddenType.METHOD)
    protected Query<Object> newQuery(Projection<? extends Column> projection, Criteria criteria, PagingInfo pagingInfo, boolean fetchTotalCount, boolean supportsFieldReferences, boolean doBatchConvertRows,
        QuerySourceRule querySourceRule) {
      // Only projection, criteria and paging info reach the new query; fetchTotalCount,
      // supportsFieldReferences, doBatchConvertRows and querySourceRule are not passed on.
      return new GenericQuery(projection, criteria, pagingInfo);
    }

    @Override
    protected LogicalExpression<?> newLogicalOperation(LogicalOperator lo, List<Criteria> conditions) {
      // Routes through LogicalOp, so builder-made and hand-made logical expressions are both
      // GenericLogicalExpression.
      return LogicalOp.operation(lo, conditions);
    }

    /**
     * For usage
     * 
     * <pre>import static Selector.*;
     *  .select(sum(field("id")).as("COUNT"));
     * </pre>
     */
    public static final class Selector extends QueryBuilderTools.Selector {
    };

    /**
     * Like Selector, these empty subclasses expose QueryBuilderTools' static helpers under
     * GenericBuilder, so they can be statically imported from here.
     */
    public static final class Aggregator extends QueryBuilderTools.Aggregator {
    };

    public static final class Order extends QueryBuilderTools.Order {
    };

    public static final class SearchOp extends QueryBuilderTools.SearchOp {
    };

    public static final class LogicalOp {
      public static LogicalExpression<Object> operation(LogicalOperator operator, Criteria... conditions) {
        return new GenericLogicalExpression(operator, conditions);
      }

      public static LogicalExpression<Object> operation(LogicalOperator operator, List<? extends Criteria> conditions) {
        return new GenericLogicalExpression(operator, conditions);
      }

      /**
       * A one-criterion AND; the single condition is wrapped in a list.
       */
      public static LogicalExpression<Object> and(Criteria c1) {
        List<Criteria> criterias = Lists.newArrayList(c1);
        return and(criterias);
      }

      /**
       * c1 comes first and the varargs follow in order, so and(a, b, c) yields AND over [a, b, c].
       */
      public static LogicalExpression<Object> and(Criteria c1, Criteria... c) {
        List<Criteria> criterias = Lists.newArrayList(c1);
        criterias.addAll(Arrays.asList(c));

        return and(criterias);
      }

      public static LogicalExpression<Object> and(Criteria[] c) {
        // Arrays.asList gives a fixed-size view over the caller's array.
        return and(Arrays.asList(c));
      }

      public static LogicalExpression<Object> and(List<? extends Criteria> c) {
        return new GenericLogicalExpression(LogicalOperator.AND, c);
      }

      public static LogicalExpression<Object> or(Criteria c1) {
        List<Criteria> criterias = Lists.newArrayList(c1);
        return or(criterias);
      }

      public static LogicalExpression<Object> or(Criteria c1, Criteria... c) {
        List<Criteria> criterias = Lists.newArrayList(c1);
        criterias.addAll(Arrays.asList(c));

        return or(criterias);
      }

      public static LogicalExpression<Object> or(Criteria[] c) {
        return or(Arrays.asList(c));
      }

      public static LogicalExpression<Object> or(List<? extends Criteria> c) {
        return new GenericLogicalExpression(LogicalOperator.OR, c);
      }

      public static LogicalExpression<Object> not(Criteria c) {
        // NOT takes one criteria, unlike and and or, which take lists.
        return new GenericLogicalExpression(LogicalOperator.NOT, c);
      }
    }

    public static final class FilterOpLiteral {
      /**
       * Single construction point for every literal-operand filter in this class except in and
       * notIn, which build GenericFilter directly.
       */
      private static Filter<Object> newFilter(final String c, final FilterOperator fo, final Object v) {
        return new GenericFilter(c, fo, v);
      }

      public static Filter<Object> filter(String c, FilterOperator fo, Object v) {
        return newFilter(c, fo, v);
      }

      public static Filter<Object> equal(final String c, final Object v) {
        return eq(c, v);
      }

      public static Filter<Object> eq(final String c, final Object v) {
        return newFilter(c, FilterOperator.EQUALS, v);
      }

      public static Filter<Object> isNull(final String c) {
        // IS_NULL and NOT_NULL carry a null operand, and Filter.toString prints nothing after
        // their symbol.
        return newFilter(c, FilterOperator.IS_NULL, null);
      }

      public static Filter<Object> startsWith(final String c, final String prefix) {
        return newFilter(c, FilterOperator.STARTS_WITH, prefix);
      }

      public static Filter<Object> endsWith(final String c, final String sufix) {
        return newFilter(c, FilterOperator.ENDS_WITH, sufix);
      }

      public static Filter<Object> includes(final String c, final String infix) {
        return newFilter(c, FilterOperator.INCLUDES, infix);
      }

      public static Filter<Object> in(final String c, Object v) {
        // Chosen when the static type of the argument is Object: in("f", 5) wraps 5 in a
        // one-element list, while a Collection argument goes to the Collection overload instead.
        return in(c, Arrays.asList(v));
      }

      @SafeVarargs
      public static <T> Filter<Object> in(final String c, T... values) {
        // Chosen for two or more loose values: in("f", 1, 2, 3) yields an IN filter over [1, 2,
        // 3].
        return in(c, Arrays.asList(values));
      }

      public static Filter<Object> in(final String c, Collection<?> values) {
        // The collection itself becomes the operand, without copying.
        return new GenericFilter(c, FilterOperator.IN, values);
      }

      public static Filter<Object> notEquals(final String c, final Object v) {
        return neq(c, v);
      }

      public static Filter<Object> neq(final String c, final Object v) {
        return newFilter(c, FilterOperator.NOT_EQUALS, v);
      }

      public static Filter<Object> notNull(final String c) {
        return newFilter(c, FilterOperator.NOT_NULL, null);
      }

      public static Filter<Object> notStartsWith(final String c, final String prefix) {
        return newFilter(c, FilterOperator.NOT_STARTS_WITH, prefix);
      }

      public static Filter<Object> notEndsWith(final String c, final String sufix) {
        return newFilter(c, FilterOperator.NOT_ENDS_WITH, sufix);
      }

      public static Filter<Object> notIncludes(final String c, final String infix) {
        return newFilter(c, FilterOperator.NOT_INCLUDES, infix);
      }

      public static Filter<Object> notIn(final String c, Object v) {
        // Same overload rules as in: a single Object becomes a one-element list.
        return notIn(c, Arrays.asList(v));
      }

      @SafeVarargs
      public static <T> Filter<Object> notIn(final String c, T... values) {
        return notIn(c, Arrays.asList(values));
      }

      public static Filter<Object> notIn(final String c, Collection<?> values) {
        return new GenericFilter(c, FilterOperator.NOT_IN, values);
      }

      public static Criteria between(String c, Object lowBound, Object highBound) {
        // Both bounds are inclusive: between("age", 18, 65) yields AND(age >= 18, age <= 65). The
        // result is a logical expression, which is why the return type is Criteria rather than
        // Filter.
        return LogicalOp.and(gte(c, lowBound), lte(c, highBound));
      }

      public static Filter<Object> greaterThan(final String c, final Object v) {
        return gt(c, v);
      }

      public static Filter<Object> gt(final String c, final Object v) {
        return newFilter(c, FilterOperator.GREATER_THAN, v);
      }

      public static Filter<Object> greaterThanOrEqual(final String c, final Object v) {
        return gte(c, v);
      }

      public static Filter<Object> gte(final String c, final Object v) {
        // GREATER_EQUALS_THAN is the operator that between uses for its low bound.
        return newFilter(c, FilterOperator.GREATER_EQUALS_THAN, v);
      }

      public static Filter<Object> lessThan(final String c, final Object v) {
        return lt(c, v);
      }

      public static Filter<Object> lt(final String c, final Object v) {
        return newFilter(c, FilterOperator.LESS_THAN, v);
      }

      public static Filter<Object> lessThanOrEqual(final String c, final Object v) {
        return lte(c, v);
      }

      public static Filter<Object> lte(final String c, final Object v) {
        // LESS_EQUALS_THAN is the operator that between uses for its high bound.
        return newFilter(c, FilterOperator.LESS_EQUALS_THAN, v);
      }
    };
  }
}
