package com.torneno.rules.xray;

/**
 * One execution of an expression rule: the rule, who ran it, when it finished and how long it took.
 */
public class RuleExecutionInfo {
  private final String ruleUuid;
  private final String ruleName;
  private final String username;
  /**
   * Set by the caller and stored as given; the class says it is when the execution finished.
   */
  private final long timestamp;
  private final long durationMs;

  /**
   * Nothing is checked: a null name or a negative duration is stored as it comes.
   */
  public RuleExecutionInfo(String ruleUuid, String ruleName, String username, long timestamp, long durationMs) {
    this.ruleUuid = ruleUuid;
    this.ruleName = ruleName;
    this.username = username;
    this.timestamp = timestamp;
    this.durationMs = durationMs;
  }
}
