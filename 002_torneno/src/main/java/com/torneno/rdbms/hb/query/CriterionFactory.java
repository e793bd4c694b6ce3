package com.torneno.rdbms.hb.query;

import com.torneno.common.query.Criteria;
import com.torneno.common.query.Filter;
import com.torneno.common.query.LogicalExpression;
import com.torneno.common.query.LogicalOperator;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Junction;
import org.hibernate.criterion.Restrictions;

/**
 * Turns the criteria of a query (filters joined by logical expressions) into a Hibernate
 * restriction. The filters are turned by the converter it is given; a filter or expression that
 * gives no restriction is left out of the expression around it.
 *
 * @param <T> the values of the filters
 */
public class CriterionFactory<T> {

  /**
   * Turns one filter into a restriction.
   *
   * @param <T> the values of the filters
   */
  public interface FilterToCriterionConverter<T> {
    /**
     * @return the restriction of the filter, or null if it restricts nothing
     */
    Criterion fromFilter(org.hibernate.Criteria criteria, Filter<T> filter);
  }

  private final FilterToCriterionConverter<T> converter;

  public CriterionFactory(FilterToCriterionConverter<T> converter) {
    this.converter = converter;
  }

  /**
   * @return the restriction of the criteria, or null if they restrict nothing
   */
  @SuppressWarnings("unchecked")
  public Criterion createCriterion(org.hibernate.Criteria criteria, Criteria queryCriteria) {
    if (queryCriteria == null) {
      // Absent criteria restrict nothing.
      return null;
    }
    if (queryCriteria instanceof Filter) {
      return converter.fromFilter(criteria, (Filter<T>) queryCriteria);
    }
    if (queryCriteria instanceof LogicalExpression) {
      LogicalExpression<?> expression = (LogicalExpression<?>) queryCriteria;
      List<Criterion> conditions = new ArrayList<>();
      // A null list of conditions is treated like an empty one.
      if (expression.getConditions() != null) {
        for (Criteria condition : expression.getConditions()) {
          // Nested expressions are converted recursively, so the recursion depth follows the
          // nesting of the query criteria.
          Criterion criterion = createCriterion(criteria, condition);
          if (criterion != null) {
            conditions.add(criterion);
          }
        }
      }
      // Returning null lets the enclosing expression drop this one, instead of adding an empty
      // junction.
      if (conditions.isEmpty()) {
        return null;
      }
      // A missing operator means AND. NOT negates the AND of its conditions: NOT(a, b) becomes NOT
      // (a AND b).
      LogicalOperator operator = expression.getOperator() == null ? LogicalOperator.AND : expression.getOperator();
      Junction junction = operator == LogicalOperator.OR ? Restrictions.disjunction() : Restrictions.conjunction();
      for (Criterion condition : conditions) {
        junction.add(condition);
      }
      return operator == LogicalOperator.NOT ? Restrictions.not(junction) : junction;
    }
    throw new IllegalArgumentException("Unsupported query criteria: " + queryCriteria.getClass().getName());
  }
}
