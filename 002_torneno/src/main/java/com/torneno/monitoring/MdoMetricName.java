package com.torneno.monitoring;

/**
 * The kinds of operations of the entity (MDO) services that {@link MdoMetricsCollector} times.
 */
public enum MdoMetricName {
  READ("read"),
  CREATE("create"),
  UPDATE("update"),
  DELETE("delete"),
  SECURITY("security");

  private final String label;

  /**
   * The label becomes the histogram's "type" value; changing it starts a new series.
   */
  MdoMetricName(String label) {
    this.label = label;
  }

  public String getLabel() {
    return label;
  }
}
