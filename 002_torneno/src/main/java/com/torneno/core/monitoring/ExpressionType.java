package com.torneno.core.monitoring;

/**
 * The kind of expression call that an {@link ExpressionLoggingData} records. The label is what the
 * expression performance logs show in their Type column.
 */
public enum ExpressionType {
  FUNCTION("Function"),
  APPIAN_FUNCTION("System Function"),
  RULE("Rule"),
  SMART_SERVICE("Smart Service");

  /**
   * The label is what the logs show; changing it changes the Type column.
   */
  private final String label;

  ExpressionType(String label) {
    this.label = label;
  }

  public String getLabel() {
    return label;
  }
}
