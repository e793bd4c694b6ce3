package com.torneno.common.monitoring;

import com.torneno.core.expr.rule.RuleType;

/**
 * Records the product metrics of solutions: application imports and deletes, and rule executions.
 */
public interface SolutionMetricsRecorder {

  /**
   * Records one import of the application with this uuid.
   */
  void logSolutionsApplicationImportMetrics(String applicationUuid);

  void logSolutionsApplicationDeleteMetrics(String applicationUuid);

  /**
   * Records one execution of the rule with this uuid, by its type.
   */
  void logSolutionsRuleExecutionMetrics(RuleType ruleType, String ruleUuid);
}
