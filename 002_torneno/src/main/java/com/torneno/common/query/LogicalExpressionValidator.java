package com.torneno.common.query;

/**
 * Names the logical operators a query may use.
 */
public interface LogicalExpressionValidator {

  /**
   * Operators missing from the array are not valid in the query.
   */
  LogicalOperator[] getValidLogicalOperators();
}
