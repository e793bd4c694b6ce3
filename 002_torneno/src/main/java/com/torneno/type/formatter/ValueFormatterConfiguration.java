package com.torneno.type.formatter;

import com.torneno.common.config.AbstractConfiguration;

import java.util.Optional;

public class ValueFormatterConfiguration extends AbstractConfiguration {

  private static final String ERD_COLLAPSIBLE_RESOURCE_BUNDLE = "conf.erd";
  private static final String NODE_LIMIT_KEY = "testResultsPane.collapsible.nodeLimit";

  public ValueFormatterConfiguration() {
    super(ERD_COLLAPSIBLE_RESOURCE_BUNDLE, true);
  }

  /**
   * Amount of tree nodes the output formatter can create
   *
   * @return empty if no value is defined
   */
  public Optional<Double> getNodeLimit() {
    // NaN is the sentinel for an unset key, so a configured NaN also reads as undefined.
    double configurationNodeLimit = getDouble(NODE_LIMIT_KEY, Double.NaN);
    return Double.isNaN(configurationNodeLimit) ? Optional.empty() : Optional.of(configurationNodeLimit);
  }
}
