package com.torneno.rules.xray;

/**
 * Keeps track of the executions of expression rules.
 */
public interface RuleExecutionXrayService {

  /**
   * Records one execution of a rule.
   */
  void recordExecution(RuleExecutionInfo ruleExecutionInfo);
}
