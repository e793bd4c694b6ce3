package com.torneno.common.query;

import com.google.common.collect.ImmutableList;

/**
 * Supplies the validators {@link CriteriaValidator} applies to the criteria of a query.
 */
public interface CriteriaValidatorProvider {

  /**
   * The validator for the operator's category.
   */
  FilterValidator getFilterValidator(FilterOperator filterOperator);

  /**
   * The validator for logical expressions of criteria.
   */
  LogicalExpressionValidator getLogicalExpressionValidator();

  /**
   * The operator symbols, for error messages.
   */
  ImmutableList<String> getValidOperators();

  /**
   * The criteria classes allowed in a query.
   */
  ImmutableList<Class> getValidCriteriaTypes();
}
