package com.torneno.common.query;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.function.BiFunction;

/**
 * Operations on criteria trees used by the query builders.
 */
public class CriteriaService {

  /**
   * Removes redundant logical expressions: a double NOT around a criteria collapses to the
   * criteria, an AND or OR with a single condition is replaced by that condition, and conditions
   * that are expressions with the same operator as their parent (other than NOT) are lifted into
   * the parent, for example AND(a, AND(b, c)) becomes AND(a, b, c). The new expressions are made
   * with the given function.
   *
   * @param c criteria to remove redundant expressions from
   * @param newLogicalOperation makes a logical expression of an operator and conditions
   * @return criteria
   */
  public Criteria removeRedundantNesting(final Criteria c,
      final BiFunction<LogicalOperator, List<Criteria>, ? extends LogicalExpression<?>> newLogicalOperation) {
    if (!(c instanceof LogicalExpression<?>)) {
      return c;
    }
    LogicalExpression<?> le = (LogicalExpression<?>) c;
    // NOT(NOT(x)) collapses to x, which is simplified further. A NOT around any other expression
    // is kept.
    if (le.getOperator() == LogicalOperator.NOT && le.getConditions().size() == 1
        && le.getConditions().get(0) instanceof LogicalExpression<?>) {
      LogicalExpression<?> nestedLe = (LogicalExpression<?>) le.getConditions().get(0);
      if (nestedLe.getOperator() == LogicalOperator.NOT && nestedLe.getConditions().size() == 1) {
        return removeRedundantNesting(nestedLe.getConditions().get(0), newLogicalOperation);
      }
    }
    // A NOT always stays an expression, even over one condition. An AND or OR with zero or several
    // conditions is rebuilt.
    if (le.getOperator() == LogicalOperator.NOT || le.getConditions().size() != 1) {
      List<Criteria> newConditions = Lists.newArrayList();
      for (Criteria cond : le.getConditions()) {
        if (cond instanceof LogicalExpression<?>) {
          LogicalExpression<?> nestedLe = (LogicalExpression<?>) cond;
          // Children with the same operator are flattened one level, and their conditions are
          // simplified. A NOT child is never flattened into a NOT parent.
          if (nestedLe.getOperator() != LogicalOperator.NOT && nestedLe.getOperator() == le.getOperator()) {
            for (Criteria nestedCond : nestedLe.getConditions()) {
              newConditions.add(removeRedundantNesting(nestedCond, newLogicalOperation));
            }
          } else {
            newConditions.add(removeRedundantNesting(nestedLe, newLogicalOperation));
          }
        } else {
          // Conditions that are not logical expressions are kept as they are.
          newConditions.add(cond);
        }
      }
      return newLogicalOperation.apply(le.getOperator(), newConditions);
    }
    // An AND or OR with a single condition is replaced by that condition, simplified.
    return removeRedundantNesting(le.getConditions().get(0), newLogicalOperation);
  }

  /**
   * The existing criteria (when not null) followed by the non-null given criteria.
   */
  public List<Criteria> mergeNonNullCriteria(final Criteria existing, final Criteria[] criteria) {
    // Order is kept: the existing criteria first, then the given ones in array order. A null array
    // adds nothing.
    List<Criteria> conditions = Lists.newArrayList();
    if (existing != null) {
      conditions.add(existing);
    }
    if (criteria != null) {
      for (Criteria c : criteria) {
        if (c != null) {
          conditions.add(c);
        }
      }
    }
    return conditions;
  }
}
