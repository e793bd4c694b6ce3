package com.torneno.core.monitoring;

import com.torneno.common.monitoring.LoggingData;

import java.util.Optional;

/**
 * One timed call of a function, rule or smart service made while evaluating an expression.
 */
public class ExpressionLoggingData extends LoggingData {
  private final String name;
  private final ExpressionType type;
  private final String ruleUuid;
  private final long individualTime;
  private final String currentUser;
  private final String parentRuleName;

  /**
   * @param name The name of the function, rule or smart service.
   * @param type The kind of call.
   * @param ruleUuid The uuid of the rule, for a {@link ExpressionType#RULE}; else null.
   * @param totalTime The time of the call in ms, its parameters included.
   * @param individualTime The time of the call in ms without the evaluation of its parameters.
   * @param currentUser The user the call ran for, or null if unknown.
   * @param parentRuleName The name of the rule that made the call, or null if none.
   */
  public ExpressionLoggingData(String name, ExpressionType type, String ruleUuid, long totalTime, long individualTime,
      String currentUser, String parentRuleName) {
    // The total time goes to the superclass and the individual time is kept here; nothing checks
    // one against the other. E.g. a 120 ms call whose parameters took 80 ms has an individual time
    // of 40 ms.
    super(totalTime);
    this.name = name;
    this.type = type;
    this.ruleUuid = ruleUuid;
    this.individualTime = individualTime;
    this.currentUser = currentUser;
    this.parentRuleName = parentRuleName;
  }

  public String getName() {
    return name;
  }

  public ExpressionType getType() {
    return type;
  }

  /**
   * Returned as is; null except for rules.
   */
  public String getRuleUuid() {
    return ruleUuid;
  }

  public long getIndividualTime() {
    return individualTime;
  }

  /**
   * A null user becomes an empty Optional.
   */
  public Optional<String> getCurrentUser() {
    return Optional.ofNullable(currentUser);
  }

  public Optional<String> getParentRuleName() {
    return Optional.ofNullable(parentRuleName);
  }
}
