/*
 * Maps one query filter to a Hibernate restriction by its operator. Comparison operators pass the
 * value straight through, while BETWEEN, IN and NOT_IN first flatten the value into a list with
 * values(). The text operators build a like expression through like() with a match mode. A list
 * property is tested element by element, and an operator outside the switch is rejected.
 */
package com.torneno.rdbms.hb.query;

import com.torneno.common.query.FilterOperator;
import com.torneno.common.query.GenericFilter;
import com.torneno.rdbms.hb.AppianLikeExpression;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Restrictions;

/**
 * Builds the Hibernate restriction of a query filter on a property.
 */
public final class CriterionBuilder {
  private CriterionBuilder() {
  }

  /**
   * @param path the property, with the alias of its association
   * @param isList whether the property is a list of values, each of which the filter tests
   * @return the restriction, or null if the filter restricts nothing (NOT_IN with no values)
   */
  public static Criterion createRestriction(String path, GenericFilter filter, boolean isList) {
    // Appending .elements makes the restriction test each value of a collection property, so path
    // a.tags becomes a.tags.elements.
    String property = isList ? path + ".elements" : path;
    FilterOperator operator = filter.getOperator();
    Object value = filter.getValue();
    switch (operator) {
      case EQUALS:
        return value == null ? Restrictions.isNull(property) : Restrictions.eq(property, value);
      case NOT_EQUALS:
        // In SQL a comparison with null is unknown, so the isNull branch keeps rows whose property
        // is null; without it, NOT_EQUALS 5 would drop them.
        return value == null ? Restrictions.isNotNull(property)
            : Restrictions.or(Restrictions.ne(property, value), Restrictions.isNull(property));
      case GREATER_THAN:
        return Restrictions.gt(property, value);
      case GREATER_EQUALS_THAN:
        return Restrictions.ge(property, value);
      case LESS_THAN:
        return Restrictions.lt(property, value);
      case LESS_EQUALS_THAN:
        return Restrictions.le(property, value);
      case BETWEEN: {
        List<Object> bounds = values(value);
        // A null value gives an empty list and a scalar gives one item, so both fail here; only a
        // two-item collection or array passes.
        if (bounds.size() != 2) {
          throw new IllegalArgumentException("The BETWEEN filter on " + path + " needs two values, not " + bounds);
        }
        return Restrictions.between(property, bounds.get(0), bounds.get(1));
      }
      case IN: {
        List<Object> values = values(value);
        // An empty IN list becomes the always-false SQL 1=0, so the filter matches no row.
        return values.isEmpty() ? Restrictions.sqlRestriction("1=0") : Restrictions.in(property, values);
      }
      case NOT_IN: {
        List<Object> values = values(value);
        // An empty NOT_IN excludes nothing and returns null; otherwise null rows are kept, as in
        // NOT_EQUALS.
        return values.isEmpty() ? null : Restrictions.or(Restrictions.not(Restrictions.in(property, values)), Restrictions.isNull(property));
      }
      case IS_NULL:
        return Restrictions.isNull(property);
      case NOT_NULL:
        return Restrictions.isNotNull(property);
      case STARTS_WITH:
        return like(property, value, MatchMode.START);
      case NOT_STARTS_WITH:
        return Restrictions.not(like(property, value, MatchMode.START));
      case ENDS_WITH:
        return like(property, value, MatchMode.END);
      case NOT_ENDS_WITH:
        return Restrictions.not(like(property, value, MatchMode.END));
      case INCLUDES:
      case SEARCH:
        return like(property, value, MatchMode.ANYWHERE);
      case NOT_INCLUDES:
        return Restrictions.not(like(property, value, MatchMode.ANYWHERE));
      default:
        throw new IllegalArgumentException("The filter operator " + operator + " is not supported");
    }
  }

  private static Criterion like(String property, Object value, MatchMode matchMode) {
    // A null value becomes the empty pattern.
    return new AppianLikeExpression(property, value == null ? "" : value.toString(), matchMode, true);
  }

  /**
   * @return the items of a collection or array value, or the value itself as the only item
   */
  private static List<Object> values(Object value) {
    List<Object> values = new ArrayList<>();
    if (value instanceof Collection) {
      values.addAll((Collection<?>) value);
    } else if (value != null && value.getClass().isArray()) {
      // Reflection reads primitive arrays too, boxing each item: int[]{1, 2} gives [1, 2].
      for (int i = 0; i < Array.getLength(value); i++) {
        values.add(Array.get(value, i));
      }
    } else if (value != null) {
      values.add(value);
    }
    return values;
  }
}
